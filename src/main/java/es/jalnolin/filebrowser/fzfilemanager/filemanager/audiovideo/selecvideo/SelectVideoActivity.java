/*
 * Runs the video screen: a horizontal strip of video folders and a large-videos card that previews
 * up to three videos and their total size. onCreate finds the views and builds the folder adapter
 * over an empty list. It then wires the click handlers and starts a banner ad. Each onResume
 * queues the loaders on ManagerThead's other thread, and every result is applied on the UI thread.
 * The folder list arrives first and starts one video loader per folder, while a separate loader
 * fills the large-videos card. Tapping a folder or the card opens ListVideoActivity with a path
 * list and a folder name.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.ManagerThead;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.ShadowLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectVideoActivity extends AppCompatActivity {
    private RecyclerView folderVideo;
    private FolderVideoAdapter folderAdapter;
    /**
     * Replaced by the loader's list on each load. The adapter is updated through notifyData
     * because the reference changes.
     */
    private ArrayList<AlbumVideo> albumVideo = new ArrayList<>();
    /**
     * Latest large-video result, read by the card's click handler. Before the first load finishes,
     * that handler sends an empty list.
     */
    private ArrayList<Video> large = new ArrayList<>();
    private ImageView imageLarge1, imageLarge2, imageLarge3;
    private ImageView imageLargeIcon1, imageLargeIcon2, imageLargeIcon3;
    private ShadowLayout selectLargeVideo;
    private TextView tvLargeVideo;
    private DecimalFormat format;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity_select_video);
        // The Up arrow enabled here is handled in onOptionsItemSelected by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.video);

        // Order matters. initView and initActionView use the views from initIdView and the adapter
        // created in initValue.
        initIdView();
        initValue();
        initView();
        initActionView();
        intitAds();

    }

    /**
     * The banner becomes visible when an ad loads and is removed from the layout when loading
     * fails. The other callbacks do nothing.
     */
    void intitAds(){
        mAdView = (AdView) findViewById(R.id.adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        mAdView.loadAd(adRequest);
        // Set an AdListener.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() { }

            @Override
            public void onAdLeftApplication() { }

            @Override
            public void onAdClosed() { }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes both the folders and the large videos each time the screen
        // returns to the front, for example after ListVideoActivity closes.
        loadFolderImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initIdView() {
        imageLarge1 = findViewById(R.id.image_large1);
        imageLarge2 = findViewById(R.id.image_large2);
        imageLarge3 = findViewById(R.id.image_large3);
        imageLargeIcon1 = findViewById(R.id.image_large_icon1);
        imageLargeIcon2 = findViewById(R.id.image_large_icon2);
        imageLargeIcon3 = findViewById(R.id.image_large_icon3);
        folderVideo = findViewById(R.id.folder_video);
        selectLargeVideo = findViewById(R.id.select_large_video);
        tvLargeVideo = findViewById(R.id.tv_large_video);
    }

    private void initValue() {
        // Pattern "0.0" gives exactly one decimal digit for the MB or GB figure on the card.
        format = new DecimalFormat("0.0");
        folderAdapter = new FolderVideoAdapter(this, albumVideo);

    }

    private void loadFolderImage() {
        // Every loader result is moved onto the UI thread with runUiThead before it touches views
        // or adapter data.
        AlbumVideoLoaderRunnable albumVideoLoaderRunnable = new AlbumVideoLoaderRunnable(this, new AlbumVideoLoaderRunnable.OnListennerLoadAbumble() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<AlbumVideo> albumVideos) {
                ManagerThead.getInstance().runUiThead(new Runnable() {
                    @Override
                    public void run() {
                albumVideo = albumVideos;
                folderAdapter.notifyData(albumVideo);
                // One VideoLoaderRunnable is queued per folder, keyed by the folder's name. finalI
                // copies the loop index because the anonymous callback can only capture
                // effectively final locals.
                for (int i = 0; i < albumVideo.size(); i++) {
                    int finalI = i;
                    VideoLoaderRunnable videoLoaderRunnable = new VideoLoaderRunnable(SelectVideoActivity.this, albumVideo.get(i).getName(), new VideoLoaderRunnable.OnVideoLoaderRunable() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(ArrayList<Video> videos) {
                            ManagerThead.getInstance().runUiThead(new Runnable() {
                                @Override
                                public void run() {
                                    // The folder's videos are stored on entry finalI of the loaded
                                    // list, and the whole strip is then redrawn.
                                    albumVideos.get(finalI).setImages(videos);
                                    folderAdapter.notifyData(albumVideo);

                                }
                            });


                        }

                        @Override
                        public void onError() {

                        }

                    });
                    ManagerThead.getInstance().runOtherThead(videoLoaderRunnable);
                }
                    }
                });

            }

            @Override
            public void onError(String message) {

            }
        });
        ManagerThead.getInstance().runOtherThead(albumVideoLoaderRunnable);
        // The large-video loader is queued right after the folder loader. Its result updates only
        // the card, so it does not depend on the folder results.
        VideoLargeLoaderRunnable videoLargeLoaderRunnable = new VideoLargeLoaderRunnable(this, new VideoLargeLoaderRunnable.OnVideoLargeLoaderRunable() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<Video> videos) {
                ManagerThead.getInstance().runUiThead(new Runnable() {
                    @Override
                    public void run() {
                        large = videos;
                        // An empty result hides the whole card.
                        if (large.size() == 0) {
                            selectLargeVideo.setVisibility(View.GONE);
                        } else {
                            selectLargeVideo.setVisibility(View.VISIBLE);
                            // All three badge icons are hidden first and shown again only for
                            // filled slots. With two videos, the third slot shows no badge.
                            imageLargeIcon1.setVisibility(View.INVISIBLE);
                            imageLargeIcon2.setVisibility(View.INVISIBLE);
                            imageLargeIcon3.setVisibility(View.INVISIBLE);
                            long count = 0;
                            // Every large video adds to the size total, but only the first three
                            // get thumbnails, each decoded at 120x120.
                            for (int i = 0; i < large.size(); i++) {
                                count+=large.get(i).getSize();
                                if (i == 0) {
                                    imageLargeIcon1.setVisibility(View.VISIBLE);
                                    Uri uri = Uri.fromFile(new File(large.get(i).getPath()));
                                    Glide.with(SelectVideoActivity.this).load(uri).apply(new RequestOptions().override(120,120)).into(imageLarge1);
                                } else if (i == 1) {
                                    imageLargeIcon2.setVisibility(View.VISIBLE);
                                    Uri uri = Uri.fromFile(new File(large.get(i).getPath()));
                                    Glide.with(SelectVideoActivity.this).load(uri).apply(new RequestOptions().override(120,120)).into(imageLarge2);
                                } else if (i == 2) {
                                    imageLargeIcon3.setVisibility(View.VISIBLE);
                                    Uri uri = Uri.fromFile(new File(large.get(i).getPath()));
                                    Glide.with(SelectVideoActivity.this).load(uri).apply(new RequestOptions().override(120,120)).into(imageLarge3);
                                }
                            }
                            // The total is read as bytes. Below 1024^3 = 1073741824 it is shown in
                            // MB, so 524288000 gives "500.0 MB". Otherwise it is shown in GB, so
                            // 2147483648 gives "2.0 GB".
                            if (count < (1024 * 1024 * 1024)) {
                                tvLargeVideo.setText(getResources().getString(R.string.select_large_video) + " " + format.format(count * 1.0 / (1024 * 1024)) + " MB large videos");
                            } else {
                                tvLargeVideo.setText(getResources().getString(R.string.select_large_video) + " " + format.format(count * 1.0 / (1024L * 1024 * 1024)) + " GB large videos");
                            }

                        }
                    }
                });

            }

            @Override
            public void onError() {

            }
        });
        ManagerThead.getInstance().runOtherThead(videoLargeLoaderRunnable);
    }

    private void initView() {
        // A horizontal layout makes the folders scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        folderVideo.setLayoutManager(linearLayoutManager);
        folderVideo.setAdapter(folderAdapter);
    }

    private void initActionView() {
        folderAdapter.setOnItemClickListener(new FolderVideoAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(AlbumVideo select) {
                Intent intent = new Intent(SelectVideoActivity.this, ListVideoActivity.class);
                intent.putExtra("listImage", select.getListImage());
                intent.putExtra("folderName", select.getName());
                startActivity(intent);
            }
        });
        selectLargeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path list is built from large at click time, so it reflects the most recent
                // load.
                ArrayList<String> list = new ArrayList<>();
                for (Video video : large) {
                    list.add(video.getPath());
                }
                Intent intent = new Intent(SelectVideoActivity.this, ListVideoActivity.class);
                intent.putExtra("listImage", list);
                intent.putExtra("folderName", "Large Videos");
                startActivity(intent);
            }
        });
    }
}
