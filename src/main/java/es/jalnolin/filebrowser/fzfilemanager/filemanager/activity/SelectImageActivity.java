/*
 * Shows a photo hub screen with a horizontal strip of albums, a large-photos card and a
 * duplicate-photos card, each of which opens ListImageActivity with a list of image paths. Every
 * resume starts three scans on ManagerThead's background runner: the album listing, the
 * large-image search and the duplicate search. Each scan posts its results back to the UI thread,
 * which replaces a list field and refreshes views. The click listeners read those same fields, so
 * a tap sends whatever the latest finished scan stored there, or an empty list if no scan has
 * finished yet.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.FolderAdapter;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.AlbumLoaderRunnable;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.ImageDuplicateLoaderRunnable;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.ImageLargeLoaderRunnable;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.ImageLoaderRunnable;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.AlbumImage;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Constant_filemanager;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Group;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Image;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Photo;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.ManagerThead;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SimilarPhoto;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.ShadowLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectImageActivity extends AppCompatActivity {

    /**
     * Replaced as a whole by each album load. folderAdapter is built with the initial empty list
     * and learns of later lists only through notifyData.
     */
    private ArrayList<AlbumImage> albumImages = new ArrayList<>();
    /**
     * Holds the flattened members of every similarity group that has two or more photos. It is
     * assigned on a background thread and read on the UI thread.
     */
    private ArrayList<Photo> duplicateImages = new ArrayList<>();
    /**
     * Set by the large-image loader. The same list later supplies the paths sent when the large
     * card is tapped.
     */
    private ArrayList<Photo> largeImages = new ArrayList<>();
    private RecyclerView folderImage;
    private FolderAdapter folderAdapter;
    private TextView tvLargeImage;
    private ImageView imageLarge1, imageLarge2, imageLarge3;
    private ImageView imageDuplicate1, imageDuplicate2, imageDuplicate3;
    private ShadowLayout selectLargePhoto, selectDuplicatePhoto;
    /**
     * Keeps one decimal place for the size label, so 1536 MB renders as 1.5 GB.
     */
    private DecimalFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity_select_image);
        // The action bar can be null depending on the theme, so the up arrow and title are set
        // only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.photo);
        }
        // The order matters. Views must be found and folderAdapter created before initView
        // attaches the adapter, and before initActionView registers listeners on the adapter and
        // on both cards.
        initIdView();
        initValue();
        initView();
        initActionView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume rather than once in onCreate, so coming back from
        // ListImageActivity rescans. Each resume starts three fresh scans.
        loadFolderImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow simply closes this screen instead of navigating to a declared parent.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initIdView() {
        imageLarge1 = findViewById(R.id.image_large1);
        imageLarge2 = findViewById(R.id.image_large2);
        imageLarge3 = findViewById(R.id.image_large3);
        imageDuplicate1 = findViewById(R.id.image_duplicate_1);
        imageDuplicate2 = findViewById(R.id.image_duplicate_2);
        imageDuplicate3 = findViewById(R.id.image_duplicate_3);
        folderImage = findViewById(R.id.folder_image);
        selectLargePhoto = findViewById(R.id.select_large_photo);
        selectDuplicatePhoto = findViewById(R.id.select_duplicate_photo);
        tvLargeImage = findViewById(R.id.tv_large_image);
    }

    private void initValue() {
        format = new DecimalFormat("0.0");
        folderAdapter = new FolderAdapter(this, albumImages);
    }

    /**
     * Starts the three loads independently with no ordering between them. Each one updates its own
     * part of the screen whenever its callback fires.
     */
    private void loadFolderImage() {
        AlbumLoaderRunnable albumLoaderRunnable = new AlbumLoaderRunnable(this, new AlbumLoaderRunnable.OnListennerLoadAbumble() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ArrayList<AlbumImage> results) {
                // The result arrives off the UI thread, so the list swap and adapter refresh are
                // posted to the UI thread.
                ManagerThead.getInstance().runUiThead(() -> {
                albumImages = results;
                folderAdapter.notifyData(albumImages);
                for (int i = 0; i < albumImages.size(); i++) {
                    // The index is copied into an effectively final local so the nested callback
                    // can find this album later.
                    int finalI = i;
                    ImageLoaderRunnable imageLoaderRunnable = new ImageLoaderRunnable(SelectImageActivity.this, albumImages.get(i).getName(), new ImageLoaderRunnable.OnImageLoaderRunaable() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ArrayList<Image> listImage) {
                            ManagerThead.getInstance().runUiThead(() -> {
                                // Fills this album with its images and refreshes the strip, so
                                // thumbnails appear album by album as each fetch completes.
                                albumImages.get(finalI).setImages(listImage);
                                folderAdapter.notifyData(albumImages);
                            });
                        }

                        @Override
                        public void onError() {
                        }
                    });
                    ManagerThead.getInstance().runUiThead(imageLoaderRunnable);
                }
                });
            }

            @Override
            public void onError(String error) {
            }
        });

        ManagerThead.getInstance().runOtherThead(albumLoaderRunnable);

        ImageLargeLoaderRunnable imageLargeLoaderRunnable = new ImageLargeLoaderRunnable(this, new ImageLargeLoaderRunnable.OnImageLoaderRunable() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<Photo> listImage) {
                ManagerThead.getInstance().runUiThead(() -> {
                    largeImages = listImage;
                    // An empty result hides the large-photos card entirely.
                    if (largeImages.size() == 0) {
                        selectLargePhoto.setVisibility(View.GONE);
                    } else {
                        selectLargePhoto.setVisibility(View.VISIBLE);
                        long size = 0;
                        // Sizes are summed over every large photo, but only the first three get
                        // thumbnails. The 160x160 override makes Glide decode small bitmaps rather
                        // than full-size images.
                        for (int i = 0; i < largeImages.size(); i++) {
                            size = size + largeImages.get(i).getSize();
                            if (i == 0) {
                                Uri uri = Uri.fromFile(new File(largeImages.get(i).getPath()));
                                Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageLarge1);
                            } else if (i == 1) {
                                Uri uri = Uri.fromFile(new File(largeImages.get(i).getPath()));
                                Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageLarge2);
                            } else if (i == 2) {
                                Uri uri = Uri.fromFile(new File(largeImages.get(i).getPath()));
                                Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageLarge3);
                            }
                        }
                        // 1073741824 is 1024 cubed, which means sizes are treated as bytes. For
                        // example, 536870912 bytes stays below the limit and shows 512.0 MB, while
                        // 2147483648 bytes shows 2.0 GB.
                        if (size < 1073741824) {
                            tvLargeImage.setText(getResources().getString(R.string.select_large_photo) + " " + format.format(size * 1.0 / (1024 * 1024)) + " MB large photos");
                        } else {
                            tvLargeImage.setText(getResources().getString(R.string.select_large_photo) + " " + format.format(size * 1.0 / (1024 * 1024 * 1024)) + " GB large photos");
                        }
                    }
                });

            }

            @Override
            public void onError() {

            }
        });

        ManagerThead.getInstance().runOtherThead(imageLargeLoaderRunnable);

        ImageDuplicateLoaderRunnable imageDuplicateImage = new ImageDuplicateLoaderRunnable(this, new ImageDuplicateLoaderRunnable.OnImageLoaderRunable() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<Photo> listImage) {
                // Similarity grouping runs on a background thread because SimilarPhoto.find works
                // over the whole photo list. Only the final view update is posted back to the UI
                // thread.
                ManagerThead.getInstance().runOtherThead(() -> {
                    List<Group> groups = SimilarPhoto.find(SelectImageActivity.this, listImage);
                    // Only photos in groups with more than one member count as duplicates
                    ArrayList<Photo> photos = new ArrayList<>();
                    for (Group group : groups) {
                        // Groups of sizes 1, 3 and 2 yield five photos. Single-member groups are
                        // dropped because they have no match.
                        if (group.getPhotos().size() > 1) {
                            for (Photo photo : group.getPhotos()) {
                                photos.add(photo);
                            }
                        }
                    }
                    duplicateImages = photos;
                    ManagerThead.getInstance().runUiThead(() -> {
                        // The card stays hidden when no group has at least two members.
                        if (duplicateImages.size() == 0) {
                            selectDuplicatePhoto.setVisibility(View.GONE);
                        } else {
                            selectDuplicatePhoto.setVisibility(View.VISIBLE);
                            // As with large photos, only the first three paths get thumbnails,
                            // while the full list is kept for the tap handler.
                            for (int i = 0; i < duplicateImages.size(); i++) {
                                if (i == 0) {
                                    Uri uri = Uri.fromFile(new File(duplicateImages.get(i).getPath()));
                                    Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageDuplicate1);
                                } else if (i == 1) {
                                    Uri uri = Uri.fromFile(new File(duplicateImages.get(i).getPath()));
                                    Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageDuplicate2);
                                } else if (i == 2) {
                                    Uri uri = Uri.fromFile(new File(duplicateImages.get(i).getPath()));
                                    Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageDuplicate3);
                                }

                            }
                        }
                    });
                });

            }

            @Override
            public void onError() {

            }
        });

        ManagerThead.getInstance().runOtherThead(imageDuplicateImage);
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        folderImage.setLayoutManager(linearLayoutManager);
        folderImage.setAdapter(folderAdapter);
    }

    private void initActionView() {
        // An album tap sends that album's image list and name. All three launches share one
        // request code, so a result does not tell which entry point started the list screen.
        folderAdapter.setOnItemClickListener(albumImage -> {
            Intent intent = new Intent(SelectImageActivity.this, ListImageActivity.class);
            intent.putExtra("listImage", albumImage.getListImage());
            intent.putExtra("folderName", albumImage.getName());
            startActivityForResult(intent, Constant_filemanager.REQUEST_CODE_LIST_IMAGE);
        });

        selectLargePhoto.setOnClickListener(view -> {
            // Photo objects are reduced to path strings because ListImageActivity receives its
            // images as a string list under "listImage". Before the large scan finishes, this list
            // is empty.
            ArrayList<String> photos = new ArrayList<>();
            for (Photo photo : largeImages) {
                photos.add(photo.getPath());
            }
            Intent intent = new Intent(SelectImageActivity.this, ListImageActivity.class);
            intent.putExtra("listImage", photos);
            intent.putExtra("folderName", "Large Photos");
            startActivityForResult(intent, Constant_filemanager.REQUEST_CODE_LIST_IMAGE);
        });

        selectDuplicatePhoto.setOnClickListener(view -> {
            // Works the same way as the large-photo handler, using whatever duplicateImages holds
            // at the moment of the tap.
            ArrayList<String> photos = new ArrayList<>();
            for (Photo photo : duplicateImages) {
                photos.add(photo.getPath());
            }
            Intent intent = new Intent(SelectImageActivity.this, ListImageActivity.class);
            intent.putExtra("listImage", photos);
            intent.putExtra("folderName", "Duplicate Photos");
            startActivityForResult(intent, Constant_filemanager.REQUEST_CODE_LIST_IMAGE);
        });
    }
}
