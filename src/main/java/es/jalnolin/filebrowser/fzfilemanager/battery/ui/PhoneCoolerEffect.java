/*
 * Shows a phone-cooling screen: it kills background processes of installed non-system apps other
 * than its own package, runs fan, ripple and snowfall animations, binds ServiceClean to scan and
 * then clean cache, and after a fixed delay moves to PhoneCoolerFinishActivity. Control runs from
 * onCreate through initView into init, which starts the ad load, CleanCache and the service
 * binding. The service then reports back through the OnActionListener methods. The shared handler
 * carries the delayed transition, and onDestroy clears it, stops the fan rotation and unbinds.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.stevenyang.snowfalling.SnowFlakesLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.skyfishjy.library.RippleBackground;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.battery.model.ItemCache;
import es.jalnolin.filebrowser.fzfilemanager.battery.services.ServiceClean;
import es.jalnolin.filebrowser.fzfilemanager.main.Pref;

import java.util.ArrayList;
import java.util.List;

public class PhoneCoolerEffect  extends AppCompatActivity implements ServiceClean.OnActionListener {

    ImageView img_quay2;

    RippleBackground rippleBackground;

    InterstitialAd mInterstitialAd;

    long medMemory;

    /**
     * Looks up the three animated views; it must run after setContentView, because findViewById
     * searches the layout that call inflated.
     */
    void initView() {
        img_quay2 = (ImageView) findViewById(R.id.img_quay2);
        rippleBackground = (RippleBackground) findViewById(R.id.rippleBackground);
        snowFlakesLayout = (SnowFlakesLayout) findViewById(R.id.snowFlakesLayout);
    }

        SnowFlakesLayout snowFlakesLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cooler_effect);
        initView();
        Pref.init(this);


        init();
    }


    /**
     * Order matters here: the interstitial starts loading before CleanCache, so it has about five
     * seconds to load before the delayed task checks isLoaded.
     */
    public void init() {
        Glide.with(this).load(R.drawable.quat222).into(img_quay2);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.id_Admob_Interstitial));
        mInterstitialAd.loadAd(adRequest);

        CleanCache();

        // Snowfall setup is wrapped so that an exception from the animation library only prints a
        // trace, and init still goes on to rotate the fan and bind the service.
        try {
            rippleBackground.startRippleAnimation();
            snowFlakesLayout.init();
            snowFlakesLayout.setWholeAnimateTiming(2500000);
            snowFlakesLayout.setAnimateDuration(6000);
            snowFlakesLayout.setGenerateSnowTiming(200);
            snowFlakesLayout.setRandomSnowSizeRange(40, 1);
            snowFlakesLayout.setImageResourceID(R.drawable.snow_flakes_pic);
            snowFlakesLayout.setEnableRandomCurving(true);
            snowFlakesLayout.setEnableAlphaFade(true);
            snowFlakesLayout.startSnowing();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // The runnable passes itself as its own end action, so each 200 ms, 360 degree turn starts
        // the next one and the fan keeps spinning until onDestroy cancels the view's animation.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                img_quay2.animate().rotationBy(360).withEndAction(this)
                        .setDuration(200)
                        .setInterpolator(new LinearInterpolator())
                        .start();
            }
        };
        img_quay2.animate().rotationBy(360).withEndAction(r)
                .setDuration(200)
                .setInterpolator(new LinearInterpolator())
                .start();


        //START SERVICE
        Intent intent = new Intent(getApplicationContext(), ServiceClean.class);
        // BIND_AUTO_CREATE creates ServiceClean if it is not running; scanning begins in
        // onServiceConnected, not here.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Kills background processes for each installed package that passes the two filters, then
     * schedules the move to the finish screen.
     */
    private void CleanCache() {

        final List<ApplicationInfo> packages;
        PackageManager pm;
        pm = this.getApplicationContext().getPackageManager();

        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        for (ApplicationInfo packageInfo : packages) {


            // Skips packages with the system flag set, and the app's own package.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if(packageInfo.packageName.equals("es.jalnolin.filebrowser.fzfilemanager"))
                continue;

            mActivityManager.killBackgroundProcesses(packageInfo.packageName);

        }
        // After 5000 ms this starts PhoneCoolerFinishActivity, shows the ad if it has loaded, and
        // finishes this screen; onDestroy removes the task if the activity goes away first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run()
            {

                try {

                    Intent intent = new Intent(getApplicationContext(), PhoneCoolerFinishActivity.class);
                    startActivity(intent);
                    showInterstitial();
                    finish();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 5000);



    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    List<ItemCache> mCacheListItem = new ArrayList<>();
    private boolean mAlreadyCleaned = false;
    /**
     * Upper bound for the progress loop in onScanCompleted; it stays 200 until the service reports
     * a total through onScanProgressUpdated.
     */
    int maxapp = 200;
    @Override
    public void onScanProgressUpdated(Context context, int val, int total) {
        maxapp = total;
    }
    /**
     * Set after the first scan result, so a later reconnect in onServiceConnected does not start
     * another scan.
     */
    private boolean mAlreadyScanned = false;

    private Handler handler = new Handler();
    private int progressStatus = 0;


    @Override
    public void onCleanStarted(Context context)
    {

    }
    /**
     * With results, this records the service's cache size in medMemory and starts cleaning only if
     * the service is bound, idle and reports more than zero bytes.
     */
    @Override
    public void onScanCompleted(Context context, ArrayList<ItemCache> apps)
    {

        if(apps.size() >0)
        {

            medMemory = (mCleanerService1 != null) ? mCleanerService1.getCacheSize() : 0;

            if (mCleanerService1 != null && !mCleanerService1.isScanning() && !mCleanerService1.isCleaning() &&
                    mCleanerService1.getCacheSize() > 0) {
                mCleanerService1.cleanCache();
            }
        } else
        {
            // Without results, a background thread steps progressStatus by one every 25 ms up to
            // maxapp; with the default of 200 that takes about five seconds.
            new Thread(new Runnable() {
                public void run() {
                    while (progressStatus < maxapp) {
                        // Update the progress status
                        progressStatus +=1;

                        handler.post(new Runnable() {
                            public void run() {
                            }
                        });
                        try {
                            // Sleep for 25 milliseconds to display the progress slowly
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        }

        if (!mAlreadyScanned)
            mAlreadyScanned = true;

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize)
    {

        mCacheListItem.clear();
    }

    private ServiceClean mCleanerService1;
    /**
     * Holds the bound service: on connect it registers this activity as the listener and starts
     * the first scan, unless a scan is already running or one has completed.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ServiceClean.CleanerServiceBinder binder = (ServiceClean.CleanerServiceBinder) service;
            mCleanerService1 = binder.getService();
            mCleanerService1.setOnActionListener(PhoneCoolerEffect.this);
            // at first time we need start scan cache and calculate total cache size
            if (!mCleanerService1.isScanning() && !mAlreadyScanned)
                mCleanerService1.scanCache();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mCleanerService1.setOnActionListener(null);
            mCleanerService1 = null;
        }
    };



    @Override
    public void onDestroy() {
        // Drops pending handler work, including the delayed move to the finish screen, and stops
        // the self-restarting rotation before unbinding.
        handler.removeCallbacksAndMessages(null);
        img_quay2.animate().cancel();
        unbindService(mServiceConnection);
        super.onDestroy();
    }
}
