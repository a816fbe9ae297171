/*
 * Shows a screen of audio albums in a horizontal list plus a "large audios" card, both filled by
 * two loader runnables started on each resume. onCreate wires views, builds the adapter, attaches
 * click handlers and starts a banner ad, in that order, since later steps use fields set by
 * earlier ones. Each loader is handed to ManagerThead.runOtherThead and posts its result back
 * through runUiThead, where the album list replaces the adapter data and the large-audio list sets
 * the card's icons and total-size caption. Clicking an album or the card opens ListAudioActivity
 * with a list and a folder name.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.LogUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.ManagerThead;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.ShadowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectAudioActivity extends AppCompatActivity {
    /**
     * Latest album list, replaced wholesale by each successful load and handed to the adapter.
     */
    private ArrayList<AlbumAudio> albumVideo = new ArrayList<>();
    /**
     * Last large-audio result; the card's click handler reads it, so a click before any load
     * finishes sends an empty path list.
     */
    private ArrayList<Audio> large = new ArrayList<>();
    private RecyclerView folderVideo;
    private FolderAudioAdapter folderAdapter;
    AdView mAdView;
    private ImageView imageLargeIcon1;
 private ImageView imageLargeIcon2;
 private ImageView imageLargeIcon3;
    private ShadowLayout selectLargeVideo;
    private TextView tvLargeVideo;
    private DecimalFormat format;
    private RelativeLayout rel_no_file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters below: initIdView must run before initView and initActionView use the
        // views, and initValue must create folderAdapter before they attach or configure it.
        setContentView(R.layout.file_manager_activity_select_audio);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.audio);
        initIdView();
        initValue();
        initView();
        initActionView();
        intitAds();

        // Looked up here, before onResume starts the album loader, whose success callback toggles
        // this view.
        rel_no_file = (RelativeLayout) findViewById(R.id.rel_no_file);

    }

    /**
     * Banner stays hidden or shown by load outcome: visible once an ad loads, GONE on failure; the
     * other callbacks do nothing.
     */
    void intitAds() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                LogUtils.d("intitAds", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
                LogUtils.d("intitAds", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not just on create, so albums and large audios are refreshed
        // after returning from ListAudioActivity.
        loadFolderImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the action-bar up arrow is handled here, and it just closes this screen; every
        // other item goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    private void initIdView(){
        imageLargeIcon1 = (ImageView) findViewById(R.id.image_large_icon1);
        imageLargeIcon2 = (ImageView) findViewById(R.id.image_large_icon2);
        imageLargeIcon3 = (ImageView) findViewById(R.id.image_large_icon3);
        folderVideo = (RecyclerView) findViewById(R.id.folder_video);
        selectLargeVideo = (ShadowLayout) findViewById(R.id.select_large_video);
        tvLargeVideo = (TextView) findViewById(R.id.tv_large_video);
    }
    private void initValue(){
 // Pattern "0.0" gives one decimal digit for the MB/GB figure, e.g. 524288000 bytes becomes
 // "500.0".
 format = new DecimalFormat("0.0");
        folderAdapter = new FolderAudioAdapter(this, albumVideo);
    }
    private void loadFolderImage(){
        AlbumAudioLoaderRunnable albumVideoLoaderRunable  = new AlbumAudioLoaderRunnable(this, new AlbumAudioLoaderRunnable.OnListennerLoadAbumble() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<AlbumAudio> albumVideos) {
                // UI changes are applied inside runUiThead rather than in the callback itself.
                ManagerThead.getInstance().runUiThead(() -> {
                albumVideo = albumVideos;
                folderAdapter.notifyData(albumVideo);
                // A null or empty result shows the empty-state view; any album hides it.
                if (albumVideos == null || albumVideos.size() < 1) {
                    rel_no_file.setVisibility(View.VISIBLE);
                } else {
                    rel_no_file.setVisibility(View.GONE);
                }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
        ManagerThead.getInstance().runOtherThead(albumVideoLoaderRunable);
        AudioLargeLoaderRunnable audioLargeLoaderRunnable = new AudioLargeLoaderRunnable(this, new AudioLargeLoaderRunnable.OnAudioLargeLoaderRunable(){
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(ArrayList<Audio> musics) {
                ManagerThead.getInstance().runUiThead(new Runnable() {
                    @Override
                    public void run() {
                        large = musics;
                        // No large audios hides the whole card; otherwise the loop below sums
                        // sizes and reveals up to three icons.
                        if (large.size() == 0) {
                            selectLargeVideo.setVisibility(View.GONE);
                        } else {
                            selectLargeVideo.setVisibility(View.VISIBLE);
                            // total size of the large audios
                            long totalSize = 0;
                            for (int i = 0 ; i < large.size(); i++ ) {
                                totalSize += large.get(i).getSize();
                                // Only the first three items reveal an icon (one each); later
                                // items only add to the total.
                                if (i == 0) {
                                    imageLargeIcon1.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    imageLargeIcon2.setVisibility(View.VISIBLE);
                                } else if (i == 2) {
                                    imageLargeIcon3.setVisibility(View.VISIBLE);
                                }
                            }
                            // shown in MB below 1 GB, otherwise in GB
                            if (totalSize < 1024*1024*1024) {
                                tvLargeVideo.setText(getResources().getString(R.string.select_large_audio) + " " + format.format((totalSize*1.0/(1024*1024))) + " MB large audios");
                            } else {
                                tvLargeVideo.setText(getResources().getString(R.string.select_large_audio) + " " + format.format((totalSize*1.0/(1024*1024*1024))) + " GB large audios");
                            }


                        }
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
        ManagerThead.getInstance().runOtherThead(audioLargeLoaderRunnable);
    }

    private void initView(){

        // Albums scroll sideways; false keeps normal left-to-right order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        folderVideo.setLayoutManager(linearLayoutManager);
        folderVideo.setAdapter(folderAdapter);
    }
    private void initActionView(){
        folderAdapter.setOnItemClickListener(new FolderAudioAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(AlbumAudio folderVideo) {
                Intent intent = new Intent(SelectAudioActivity.this, ListAudioActivity.class);
                // Same extra keys as the large-audio click below, so ListAudioActivity reads both
                // the same way.
                intent.putExtra("listImage", folderVideo.getListAudio());
                intent.putExtra("folderName", folderVideo.getName());
                startActivity(intent);

            }
        });
        // click listener select large audio
        selectLargeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the path list from the current large field at click time.
                ArrayList<String> listAudio = new ArrayList<>();
                for (Audio audio: large) {
                    listAudio.add(audio.getPath());
                }
                Intent intent = new Intent(SelectAudioActivity.this, ListAudioActivity.class);
                intent.putExtra("listImage", listAudio);
                intent.putExtra("folderName", "Large Audios");
                startActivity(intent);

            }
        });
    }

 }
