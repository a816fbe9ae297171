/*
 * Runs as a started, sticky service that listens for battery-changed and power plug and unplug
 * broadcasts and turns them into notifications and values stored through Pref. Each battery
 * broadcast updates the percentage and temperature, raises or clears a heat warning, may start a
 * looping full-charge alarm, may switch off Wi-Fi or kill background apps at exactly 15 percent,
 * and then feeds two sampling state machines that time a one-point drop and a one-point rise.
 * Those timings become full discharge and full charge estimates. setStatus picks one of them,
 * capnhatgiosacpin with tinhgiosac or tinhgiosudung turns it into hours and minutes, and
 * NotifiBattery shows the result in notification 688. The receiver and the Handler runnables both
 * run on the main thread, so the counters and cached readings in instance fields are shared
 * without locking.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.utils.LogUtil;

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication;
import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.LockActivity;
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences;
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryCharge;
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.PhoneCoolerEffect;
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.PhoneCoolerFinishActivity;
import es.jalnolin.filebrowser.fzfilemanager.home.SettingApp;
import es.jalnolin.filebrowser.fzfilemanager.main.Constans;
import es.jalnolin.filebrowser.fzfilemanager.main.MainActivity;
import es.jalnolin.filebrowser.fzfilemanager.main.Pref;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the last battery reading and the sampling counters between broadcasts. None of them are
 * saved in the fields of a new instance, so a service recreated by the system starts its
 * measurements from zero; only values written through Pref outlive it.
 */
public class Services extends Service {

    /**
     * Built while the service object is constructed, through AllInOneApplication.getInstance(), so
     * the application instance must already exist at that point. Only the "locking_type" key is
     * read from it, in the power-disconnected branch.
     */
    private SharedPreferences prefs = MLPreferences.getPreferences(AllInOneApplication.getInstance());
    /**
     * Temperature text passed to every NotifiBattery call. It stays null until the first battery
     * broadcast. It ends in ℃ in normal mode and in ° during cooldown.
     */
    String nhietdo;
    /**
     * Last measured discharge figure: seconds for a one-point drop times 100. It is also stored as
     * TONG_GIO_SD, which tinhgiosudung reads back.
     */
    int  TONGGIOSD;
    NotificationManager notificationManager;
    Notification mNotification;
    /**
     * Integer percentage, level * 100 / scale, recomputed on each battery broadcast. The
     * estimates, the notification text and the small-icon level all read it.
     */
    int mCurrentPower;
    /**
     * Raw EXTRA_TEMPERATURE value, in tenths of a degree Celsius, so 362 means 36.2 degrees.
     * During cooldown it holds the reading minus PHONE_COOLER_RANDOM.
     */
    int temp;

    /**
     * Discharge sampler. pinlv1 is the baseline from the first broadcast after a reset, pinlv2 is
     * the current level for the start test, pinlv3 is the level when the timer started, and pinlv4
     * is the current level for the stop test. runnable_thoigianpin sets all four to zero.
     */
    int pinlv1 = 0;
    int pinlv2 = 0;
    int pinlv3 = 0;
    int pinlv4 = 0;

    /**
     * Charging counterpart of pinlv1..pinlv4, used the same way by tinhthoigiansac and cleared by
     * runnable.
     */
    int pin_saclv1 = 0;
    int pin_saclv2 = 0;
    int pin_saclv3 = 0;
    int pin_saclv4 = 0;

    /**
     * dem counts broadcasts since the last reset; only its value 1 matters, when the baseline is
     * taken. dem1 and dem2 make the start and stop steps of the discharge timer fire once each.
     */
    int dem = 0;
    int dem1 = 0;
    int dem2 = 0;
    /**
     * Raw EXTRA_LEVEL, kept in a field so that tinhthoigiansac can compute the same percentage
     * after the receiver returns to it.
     */
    int level = 0;

    /**
     * Epoch seconds at the start and stop of the discharge timer. Both are also stored under the
     * keys "time1" and "time2".
     */
    long time1;
    long time2;

    /**
     * dem_sac1..dem_sac3 do for charging what dem, dem1 and dem2 do for discharging. time_sac1 and
     * time_sac2 are the epoch seconds at its start and stop.
     */
    int dem_sac1 = 0;
    int dem_sac2 = 0;
    int dem_sac3 = 0;
    long time_sac1;
    long time_sac2;

    /**
     * Last measured charge figure: seconds for a one-point rise times 100, also stored as
     * TONG_GIO_SAC.
     */
    int TONG_GIO_SAC = 0;
    /**
     * Holds EXTRA_SCALE, which falls back to 100 when the extra is absent. Every percentage in the
     * receiver and in tinhthoigiansac divides by it.
     */
    int  scale = 0;
    /**
     * Created with no Looper argument on the thread that constructs the service, which is the main
     * thread. Its runnables therefore never run at the same time as onReceive.
     */
    Handler mHandler = new Handler();
    /**
     * Set to this in onCreate; the disconnect branch uses it to start LockActivity.
     */
    Context mContext;
    private WifiManager wifiManager = null;
    /**
     * Registered in onCreate without a scheduler Handler, so onReceive runs on the main thread.
     * Each broadcast is handled in full before the next one.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // Fetched from the application context on every broadcast. The 15 percent branch
            // replaces it with one from the receiving context before it calls setWifiEnabled.
            wifiManager = (WifiManager) AllInOneApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A missing level reads as 0, which makes the percentage 0.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                DecimalFormat df = new DecimalFormat("0.0");

                // Integer division truncates. For example, level 57 with scale 100 gives 57, and
                // level 45 with scale 50 gives 90.
                mCurrentPower = (level * 100 / scale);
                // Shares the current percentage under "MUCPINHIENTAI" for code outside this
                // service.
                Pref.putInt("MUCPINHIENTAI", mCurrentPower);

                // COOLDOWN is read fresh on each broadcast, and runnable_nhietdo clears it.
                // Whether the reading is shown raw or lowered depends on its value at that moment.
                if (!Pref.getBoolean("COOLDOWN", false)) {
                    Pref.putLong("template", temp);
                    // With the "0.0" pattern, a raw value of 362 becomes "36.2" followed by the
                    // Celsius sign.
                    nhietdo = df.format(temp * 0.1) + "\u2103";
                    // Compares raw tenths: above 350, that is above 35.0 degrees, warning 68 is
                    // posted. At 350 or below it is cancelled, so the warning clears on the first
                    // cooler reading.
                    if (temp > 350)
                        canh_bao_nhiet_do(df.format(temp * 0.1) + "\u00b0");
                    else {
                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(68);
                    }
                } else {
                    // In cooldown the shown and stored temperature is the raw reading minus the
                    // PHONE_COOLER_RANDOM offset. The heat warning is cancelled whatever the
                    // reading is.
                    temp = temp - (Pref.getInt("PHONE_COOLER_RANDOM", 0));
                    Pref.putLong("template", temp);
                    nhietdo = df.format(temp * 0.1) + "\u00b0";
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(68);

                    // Each broadcast during cooldown queues another copy. The first copy runs 30
                    // minutes after the first cooldown broadcast, clears COOLDOWN and removes
                    // every copy still queued, so the later ones never extend it.
                    mHandler.postDelayed(runnable_nhietdo, 1000 * 60 * 30);
                }
                // Full-charge alarm, only when the setting is on. CHIBAOPINDAY1Lan is a one-shot
                // flag: it is set false when the alarm starts and set back to true by any reading
                // below 100. A long stay at 100 therefore fires the alarm once.
                if (mCurrentPower == 100) {
                    if (Pref.getBoolean("SETTING_BAOPINDAY", false))
                        if (Pref.getBoolean("CHIBAOPINDAY1Lan", true)) {
                            Pref.putBoolean("CHIBAOPINDAY1Lan", false);
                            // The null checks on the shared player and Constans.v stop a second
                            // alarm from stacking on a running one. stop_audio sets both back to
                            // null.
                            if (Constans.player == null) {
                                Constans.player = MediaPlayer.create(getApplicationContext(), R.raw.default_ringtone);
                                Constans.player.setVolume(1.0f, 1.0f);
                                Constans.player.setLooping(true);
                                Constans.player.start();
                                // Notification 686 is posted only together with a newly created
                                // player.
                                canh_bao_PIn_day();

                            }
                            if (Constans.v == null) {
                                Constans.v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                // With repeat index 0 the pattern loops from its start: no delay,
                                // one second on, half a second off, until stop_audio cancels it.
                                long[] pattern = new long[]{0, 1000, 500};
                                Constans.v.vibrate(pattern, 0);
                            }
                        }
                } else
                    Pref.putBoolean("CHIBAOPINDAY1Lan", true);

                // Matches only the exact value 15. Any battery broadcast that reports 15, for
                // example after a temperature change, runs both actions again.
                if (mCurrentPower == 15) {
                    if (Pref.getBoolean("SETTING_BAT_TAT_WIFI", false)) {
                        wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(false);

                    }
                    if (Pref.getBoolean("rb_auto_kill", false)) {
                        final PackageManager pm = context.getPackageManager();
                        // Goes through every installed application returned for flags 0, skips
                        // system packages and this app's own package, and asks ActivityManager to
                        // kill the background processes of each remaining one.
                        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        for (ApplicationInfo packageInfo : packages) {
                            // It is a system package
                            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                                continue;
                            if (packageInfo.packageName.equals("es.jalnolin.filebrowser.fzfilemanager"))
                                continue;
                            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                        }


                    }
                }

                dem++;
                // The first broadcast after a reset fixes the baseline in pinlv1. Later broadcasts
                // only refresh pinlv2.
                if (dem == 1)
                    pinlv1 = level * 100 / scale;
                pinlv2 = level * 100 / scale;

                // The timer starts only when the level is exactly one point below the baseline.
                // dem1 keeps the start time from moving on later broadcasts at the same level.
                if ((pinlv1 - pinlv2) == 1) {
                    dem1++;
                    if (dem1 == 1) {
                        pinlv3 = level * 100 / scale;
                        time1 = System.currentTimeMillis() / 1000;
                        Pref.putLong("time1", time1);

                    }
                }

                pinlv4 = level * 100 / scale;
                // Before the timer starts, pinlv3 is 0, and 0 minus a non-negative level is never
                // 1. So, unlike the charging side, no started-check is needed here.
                if ((pinlv3 - pinlv4) == 1) {
                    dem2++;
                    if (dem2 == 1) {

                        time2 = System.currentTimeMillis() / 1000;
                        Pref.putLong("time2", time2);
                        // The cast applies to the difference before the multiplication. For
                        // example, a start at 79 percent at second 1000 and a stop at 78 percent
                        // at second 1360 give 360 * 100 = 36000.
                        TONGGIOSD = (int) (Pref.getLong("time2", 0) - Pref.getLong("time1", 0)) * 100;
                        Pref.putInt("TONG_GIO_SD", TONGGIOSD);

                        // Clears the discharge sampler one second later, so that the next
                        // broadcast takes a new baseline and measures again.
                        mHandler.postDelayed(runnable_thoigianpin, 1000l);

                    }
                }
                // Runs after mCurrentPower and nhietdo are updated, because the estimate and the
                // notification built from this call read both.
                setStatus(status);
                tinhthoigiansac();
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                LogUtil.INSTANCE.error("ACTION_POWER_DISCONNECTED");
                try {
                    // Removes the plug-in notification 232323 and the full-charge notification
                    // 686. An exception here is only printed and does not stop the anti-theft
                    // handling below.
                    notificationManager.cancel(232323);
                    notificationManager.cancel(686);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the setting on, unplugging shows the ongoing notification 124. If a lock
                // type is stored, it also plays a ringtone and opens LockActivity. With the
                // setting off, any full-charge alarm sound and vibration is stopped instead.
                if (Pref.getBoolean("SETTING_BAOTROM", false)) {
                    NotifiBaoTrom();
                    // A missing "locking_type" reads as the default "", which skips the ringtone
                    // and the lock screen.
                    if (!Objects.requireNonNull(prefs.getString("locking_type", "")).isEmpty()) {
                        AllInOneApplication.getInstance().playRingtone("", true, true);
                        // The same two-element extra that NotifiBaoTrom puts on its intent: the
                        // app's own package name followed by an empty string.
                        String[] str = {context.getPackageName(), ""};
                        Intent intent1 = new Intent(context, LockActivity.class);
                        intent1.setFlags(277020676);
                        intent1.putExtra("intent_extras_pkg_name", str);
                        mContext.startActivity(intent1);
                    }
                } else
                    stop_audio();

            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                // Plug-in notification 232323. The disconnect branch cancels it again.
                NotifiCamsac();
            }

        }
    };

    /**
     * Builds notification 124 from the noti_antitheft layout. It is ongoing and not
     * auto-cancelled, so tapping it does not dismiss it; tapping opens LockActivity with the same
     * package extra that the disconnect branch uses.
     */
    public void NotifiBaoTrom() {

        String[] str = {this.getPackageName(), ""};
        Intent note_intent = new Intent(this, LockActivity.class);

        note_intent.putExtra("intent_extras_pkg_name", str);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Services.this);
        stackBuilder.addNextIntentWithParentStack(note_intent);
        // Uses request code 0 with FLAG_UPDATE_CURRENT. PendingIntents for different target
        // activities stay separate, because the component takes part in the match.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews layout = new RemoteViews(getPackageName(), R.layout.noti_antitheft);
        layout.setOnClickPendingIntent(R.id.lnTheftAlarm, resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This channel id is shared with NotifiCamsac and NotifiBattery. Creating an existing
            // channel again does not change its importance, so the settings from the first
            // creation hold for all three.
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("es.jalnolin.filebrowser.fzfilemanager", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotification = new Notification.Builder(this, "es.jalnolin.filebrowser.fzfilemanager")
                    .setContentIntent(resultPendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setCustomContentView(layout)
                    .setChannelId("es.jalnolin.filebrowser.fzfilemanager")
                    .setAutoCancel(false)

                    .setSmallIcon(R.drawable.icon_attention)
                    .build();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(124, mNotification);

        } else {
            // Before Android O there are no channels; the click target is set on the RemoteViews
            // instead of through a content intent.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon_attention)

                    .setContent(layout);
            notification.setAutoCancel(false);
            notification.setOngoing(true);
            layout.setOnClickPendingIntent(R.id.lnTheftAlarm, resultPendingIntent);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(124, notification.build());


        }


    }

    /**
     * Stops and releases the shared full-charge player, and cancels the shared vibrator. Failures
     * are swallowed so the vibrator is still cancelled if stopping the player throws. Both
     * references are cleared, so the next full charge starts the alarm again.
     */
    public void stop_audio() {
        try {
            if (Constans.player != null) {
                Constans.player.stop();
                Constans.player.release();
                Constans.player = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (Constans.v != null) {
                Constans.v.cancel();
                Constans.v = null;
            }
        } catch (Exception ignored) {
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the estimate for the reported status. Charging shows the remaining charge time.
     * Discharging, full and not-charging share the remaining usage time. Any other status, such as
     * unknown or a missing extra read as 0, leaves notification 688 as it was.
     */
    public void setStatus(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                capnhatgiosacpin(mCurrentPower);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(688);

                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:

                tinhgiosudung();

                break;
            case BatteryManager.BATTERY_STATUS_FULL:

                tinhgiosudung();

                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:

                tinhgiosudung();

                break;
        }
    }

    /**
     * Builds the plug-in notification from the noticamsac layout. The tv_start_sacpin text shows
     * R.string.batsac when the full-charge alarm setting is off and R.string.tat when it is on.
     */
    public void NotifiCamsac() {

        Intent note_intent = new Intent(this, BatteryCharge.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(note_intent);
        PendingIntent resultPendingIntent =  stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews layout = new RemoteViews(getPackageName(), R.layout.noticamsac);
        if (!Pref.getBoolean("SETTING_BAOPINDAY", false)) {
            layout.setTextViewText(R.id.tv_start_sacpin, getString(R.string.batsac));
        } else {
            layout.setTextViewText(R.id.tv_start_sacpin, getString(R.string.tat));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("es.jalnolin.filebrowser.fzfilemanager", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Auto-cancel with a content intent, so tapping opens BatteryCharge and dismisses it.
            // It is not ongoing, so the user can also swipe it away.
            mNotification = new Notification.Builder(this, "es.jalnolin.filebrowser.fzfilemanager")
                    .setContentIntent(resultPendingIntent)
                    .setOngoing(false)
                    .setOnlyAlertOnce(true)
                    .setCustomContentView(layout)
                    .setChannelId("es.jalnolin.filebrowser.fzfilemanager")
                    .setAutoCancel(true)

                    .setSmallIcon(R.drawable.icon_toolbar_charge)
                    .build();


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);

            notificationManager.notify(232323, mNotification);

        } else {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon_toolbar_charge)
                    .setContent(layout);

            // Before Android O the tap target is the layout_noti view, not a content intent.
            layout.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(232323, notification.build());


        }

    }

    private boolean isMyServiceRunning(Class<?> serviceClass, Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors the discharge sampler for rising levels and runs on every battery broadcast,
     * whatever the status. It times one one-point rise, stores it as TONG_GIO_SAC and resets
     * itself a second later through runnable.
     */
    private void tinhthoigiansac() {
        dem_sac1++;
        if (dem_sac1 == 1)
            pin_saclv1 = level * 100 / scale;
        pin_saclv2 = level * 100 / scale;

        // Starts the timer only when the level is exactly one point above the baseline. dem_sac2
        // keeps the start time from moving on later broadcasts.
        if ((pin_saclv2 - pin_saclv1) == 1) {
            dem_sac2++;
            if (dem_sac2 == 1) {
                pin_saclv3 = level * 100 / scale;
                time_sac1 = System.currentTimeMillis() / 1000;
            }
        }

        pin_saclv4 = level * 100 / scale;
        // Before the timer starts pin_saclv3 is 0, so the interval is only closed once the timer
        // has started.
        if (dem_sac2 > 0 && (pin_saclv4 - pin_saclv3) == 1) {
            dem_sac3++;
            if (dem_sac3 == 1) {

                time_sac2 = System.currentTimeMillis() / 1000;
                // For example, a start at 41 percent at second 5000 and a stop at 42 percent at
                // second 5090 give 90 * 100 = 9000.
                TONG_GIO_SAC = (int) (time_sac2 - time_sac1) * 100;

                Pref.putInt("TONG_GIO_SAC", TONG_GIO_SAC);

                mHandler.postDelayed(runnable, 1000l);

            }
        }
    }

    /**
     * Clears every charging counter, level and time. The next broadcast then takes a new baseline,
     * and a later one-point rise overwrites TONG_GIO_SAC.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dem_sac1 = 0;
            dem_sac3 = 0;
            dem_sac2 = 0;
            time_sac1 = 0;
            time_sac2 = 0;
            pin_saclv1 = 0;
            pin_saclv2 = 0;
            pin_saclv3 = 0;
            pin_saclv4 = 0;
            // Removes any other copies of this runnable still queued on mHandler.
            mHandler.removeCallbacks(runnable);
        }
    };

    /**
     * Clears the discharge sampler so that the next broadcast takes a new baseline. TONG_GIO_SD
     * keeps the last measured value.
     */
    Runnable runnable_thoigianpin = new Runnable() {
        @Override
        public void run() {

            dem2 = 0;
            dem1 = 0;
            dem = 0;
            pinlv1 = 0;
            pinlv2 = 0;
            pinlv3 = 0;
            pinlv4 = 0;
            mHandler.removeCallbacks(runnable_thoigianpin);
        }
    };

    /**
     * Ends cooldown mode. From the next broadcast on, the raw temperature is used again and the
     * heat warning can return.
     */
    Runnable runnable_nhietdo = new Runnable() {
        @Override
        public void run() {
            Pref.putBoolean("COOLDOWN", false);
            mHandler.removeCallbacks(runnable_nhietdo);
        }
    };
    /**
     * Scales the stored full-charge figure by the missing percentage: value * (100 - mucpin) /
     * 100. The default 8928 at 50 percent gives 4464, which tinhgiosac shows as 1 hour 14 minutes.
     * A stored value of 36000 at 57 percent gives 15480, which reaches 4 hours, so tinhgiosac
     * shows its 3 hour 20 minute fallback.
     */
    void capnhatgiosacpin(int mucpin) {
        switch (mucpin) {
            case 0: {

                // At 0 percent the whole stored figure is passed on unscaled.
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928));

                break;
            }
            case 1: {

                // The multiplication happens in int before the division. A stored figure above
                // Integer.MAX_VALUE / 100 would wrap before it is scaled.
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 99 / 100);
                break;
            }
            case 2: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 98 / 100);
                break;
            }

            case 3: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 97 / 100);
                break;
            }
            case 4: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 96 / 100);
                break;
            }
            case 5: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 95 / 100);
                break;
            }
            case 6: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 94 / 100);
                break;
            }
            case 7: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 93 / 100);
                break;
            }
            case 8: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 92 / 100);
                break;
            }
            case 9: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 91 / 100);
                break;
            }
            case 10: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 90 / 100);
                break;
            }

            case 11: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 89 / 100);
                break;
            }
            case 12: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 88 / 100);
                break;
            }
            case 13: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 87 / 100);
                break;
            }

            case 14: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 86 / 100);
                break;
            }
            case 15: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 85 / 100);
                break;
            }
            case 16: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 84 / 100);
                break;
            }
            case 17: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 83 / 100);
                break;
            }
            case 18: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 82 / 100);
                break;
            }
            case 19: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 81 / 100);
                break;
            }
            case 20: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 80 / 100);
                break;
            }

            case 21: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 79 / 100);
                break;
            }
            case 22: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 78 / 100);
                break;
            }
            case 23: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 77 / 100);
                break;
            }
            case 24: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 76 / 100);
                break;
            }
            case 25: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 75 / 100);
                break;
            }
            case 26: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 74 / 100);
                break;
            }
            case 27: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 73 / 100);
                break;
            }
            case 28: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 72 / 100);
                break;
            }
            case 29: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 71 / 100);
                break;
            }
            case 30: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 70 / 100);
                break;
            }
            case 31: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 69 / 100);
                break;
            }
            case 32: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 68 / 100);
                break;
            }
            case 33: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 67 / 100);
                break;
            }
            case 34: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 66 / 100);
                break;
            }
            case 35: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 65 / 100);
                break;
            }

            case 36: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 64 / 100);
                break;
            }
            case 37: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 63 / 100);
                break;
            }
            case 38: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 62 / 100);
                break;
            }
            case 39: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 61 / 100);
                break;
            }
            case 40: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 60 / 100);
                break;
            }
            case 41: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 59 / 100);
                break;
            }
            case 42: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 58 / 100);
                break;
            }
            case 43: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 57 / 100);
                break;
            }

            case 44: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 56 / 100);
                break;
            }
            case 45: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 55 / 100);
                break;
            }
            case 46: {

                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 54 / 100);
                break;
            }
            case 47: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 53 / 100);
                break;
            }
            case 48: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 52 / 100);
                break;
            }
            case 49: {

                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 51 / 100);
                break;
            }
            case 50: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 50 / 100);
                break;
            }

            case 51: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 49 / 100);
                break;
            }
            case 52: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 48 / 100);
                break;
            }

            case 53: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 47 / 100);
                break;
            }
            case 54: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 46 / 100);
                break;
            }
            case 55: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 45 / 100);
                break;
            }
            case 56: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 44 / 100);
                break;
            }
            case 57: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 43 / 100);
                break;
            }
            case 58: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 42 / 100);
                break;
            }
            case 59: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 41 / 100);
                break;
            }
            case 60: {

                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 40 / 100);
                break;
            }
            case 61: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 39 / 100);
                break;
            }
            case 62: {


                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 38 / 100);
                break;
            }
            case 63: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 37 / 100);
                break;
            }
            case 64: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 36 / 100);
                break;
            }
            case 65: {

                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 35 / 100);
                break;
            }
            case 66: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 34 / 100);
                break;
            }
            case 67: {

                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 33 / 100);
                break;
            }
            case 68: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 32 / 100);
                break;
            }
            case 69: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 31 / 100);
                break;
            }
            case 70: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 30 / 100);
                break;
            }
            case 71: {

                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 29 / 100);
                break;
            }
            case 72: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 28 / 100);
                break;
            }
            case 73: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 27 / 100);
                break;
            }
            case 74: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 26 / 100);
                break;
            }
            case 75: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 25 / 100);
                break;
            }
            case 76: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 24 / 100);
                break;
            }
            case 77: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 23 / 100);
                break;
            }
            case 78: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 22 / 100);
                break;
            }
            case 79: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 21 / 100);
                break;
            }
            case 80: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 20 / 100);
                break;
            }
            case 81: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 19 / 100);
                break;
            }
            case 82: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 18 / 100);
                break;
            }
            case 83: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 17 / 100);
                break;
            }
            case 84: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 16 / 100);
                break;
            }
            case 85: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 15 / 100);
                break;
            }
            case 86: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 14 / 100);
                break;
            }
            case 87: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 13 / 100);
                break;
            }
            case 88: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 12 / 100);
                break;
            }
            case 89: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 11 / 100);
                break;
            }
            case 90: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 10 / 100);
                break;
            }
            case 91: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 9 / 100);
                break;
            }
            case 92: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 8 / 100);
                break;
            }
            case 93: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 7 / 100);
                break;
            }
            case 94: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 6 / 100);
                break;
            }
            case 95: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 5 / 100);
                break;
            }

            case 96: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 4 / 100);
                break;
            }
            case 97: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 3 / 100);
                break;
            }
            case 98: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 2 / 100);
                break;
            }
            case 99: {
                tinhgiosac(Pref.getInt("TONG_GIO_SAC",8928)* 1 / 100);
                break;
            }

            // A full battery shows zero remaining time: 00 hours and 0 minutes.
            case 100:
                tinhgiosac(0);
                break;
            // Values outside 0..100 call nothing, so notification 688 is not updated.
            default:break;

        }
    }

    /**
     * Splits seconds into whole hours and leftover minutes, shows them as a charging notification,
     * and stores them as GIOSAC and PHUTSAC. For example, 4464 gives 1 hour and 864 / 60 = 14
     * minutes.
     */
    void tinhgiosac(int tong_gio_sac_con_lai) {
        int gio;
        int phut;
        gio = tong_gio_sac_con_lai / 3600;
        phut = (tong_gio_sac_con_lai % 3600) / 60;
        // Only results under 4 hours are shown as computed. Anything longer shows and stores 3
        // hours 20 minutes instead.
        if (gio < 4 && gio >= 0) {
            // The hour gets a leading zero, which gives one or two digits within this range.
            // Minutes have no padding, so 5 minutes shows as "5".
            NotifiBattery("0"+String.valueOf(gio), String.valueOf(phut), nhietdo,1);
            Pref.putInt("GIOSAC", gio);
            Pref.putInt("PHUTSAC", phut);
        } else {
            NotifiBattery(String.valueOf(3),String.valueOf(20), nhietdo,1);

            Pref.putInt("GIOSAC",3);
            Pref.putInt("PHUTSAC",20);
        }

    }


    /**
     * START_STICKY asks the system to recreate the service after it is killed. The intent, which
     * can then be null, is never read here.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    /**
     * Pref.init runs before the receiver is registered, because the first battery broadcast reads
     * and writes Pref.
     */
    public void onCreate() {
        super.onCreate();
        Pref.init(getApplicationContext());
        mContext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        // Assigned before registration. The power-disconnected branch, canh_bao_nhiet_do and
        // canh_bao_PIn_day use this field on Android O and later without fetching it again.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
        // after registering, without waiting for a change.
        registerReceiver(broadcastReceiver, filter);
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops the broadcasts. Runnables still queued on mHandler are not removed here.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Returns null, so the service cannot be bound and only runs as a started service.
     */
    public IBinder onBind(Intent intent) {

        return null;
    }


    /**
     * Scales the stored full-discharge figure by the current percentage: value * mCurrentPower /
     * 100. The default 30680 at 50 percent gives 15340, that is 4 hours and 940 / 60 = 15 minutes,
     * shown as "04" and "15". A stored 36000 at 80 percent gives 28800, shown as "08" and "0".
     */
    void tinhgiosudung() {
        int tong_gio_sd_hien_tai = (Pref.getInt("TONG_GIO_SD",30680)*mCurrentPower)/ 100;
        int gio = tong_gio_sd_hien_tai / 3600;
        int phut = (tong_gio_sd_hien_tai % 3600) / 60;

        // Hours 0 to 9 get a leading zero, and hours 10 to 20 are shown as they are. Any other
        // result shows and stores 23 hours 12 minutes.
        if (gio >= 0 && gio <= 9) {
            Pref.putInt("GIOSD", gio);
            Pref.putInt("PHUTSD", phut);

            NotifiBattery("0"+String.valueOf(gio), String.valueOf(phut), nhietdo,0);

        } else if (gio >= 10 && gio <= 20) {

            Pref.putInt("GIOSD", gio);
            Pref.putInt("PHUTSD", phut);

            NotifiBattery(String.valueOf(gio), String.valueOf(phut), nhietdo,0);

        }
        else{

            Pref.putInt("GIOSD",23);
            Pref.putInt("PHUTSD",12);

            NotifiBattery(String.valueOf(23),String.valueOf(12), nhietdo,0);
        }
    }

    /**
     * Builds heat warning 68 from the noti_cooler layout with the formatted temperature. Tapping
     * it opens PhoneCoolerEffect. The receiver cancels it on the first reading at or below the
     * limit.
     */
    public void canh_bao_nhiet_do(String string) {

        Intent note_intent = new Intent(this, PhoneCoolerEffect.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(note_intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews layout = new RemoteViews(getPackageName(), R.layout.noti_cooler);
        layout.setTextViewText(R.id.tv_nhietdo, string);
        layout.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // A separate low-importance channel, so heat warnings can be set apart from the main
            // channel.
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("phonecooler_01", getString(R.string.phone_cooler), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Built with the context-only constructor, so the channel comes from setChannelId
            // alone.
            mNotification = new Notification.Builder(getApplicationContext())
                    .setContentIntent(resultPendingIntent)
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setCustomContentView(layout)
                    .setChannelId("phonecooler_01")
                    .setAutoCancel(true)


                    .setSmallIcon(R.drawable.icons_fire)
                    .build();

            // Relies on notificationManager having been assigned in onCreate or by an earlier
            // receiver step.
            notificationManager.createNotificationChannel(notificationChannel);

            notificationManager.notify(68, mNotification);


        } else {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icons_fire)
                    .setContent(layout);

            layout.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
            layout.setTextViewText(R.id.tv_nhietdo, string);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(68, notification.build());


        }


    }

    /**
     * Builds full-charge notification 686 from the noti_fullcharge layout. The receiver calls it
     * only when it creates a new alarm player. The disconnect branch cancels it again.
     */
    public void canh_bao_PIn_day() {

        RemoteViews layout = new RemoteViews(getPackageName(), R.layout.noti_fullcharge);
        // The tap target is Constans.class, placed on a back stack built from MainActivity's
        // parent chain.
        Intent note_intent = new Intent(this, Constans.class);

        TaskStackBuilder stack = TaskStackBuilder.create(this);
        stack.addParentStack(MainActivity.class);
        stack.addNextIntent(note_intent);
        PendingIntent resultPendingIntent = stack.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        layout.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID_FULL_ALARM", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // setOnlyAlertOnce(false) lets each new post under id 686 alert again.
            mNotification = new Notification.Builder(getApplicationContext())
                    .setContentIntent(resultPendingIntent)
                    .setOnlyAlertOnce(false)
                    .setOngoing(false)
                    .setCustomContentView(layout)
                    .setChannelId("CHANNEL_ID_FULL_ALARM")
                    .setAutoCancel(true)


                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();

            notificationManager.createNotificationChannel(notificationChannel);

            notificationManager.notify(686, mNotification);


        } else {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(layout);

            layout.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(686, notification.build());


        }

    }

    /**
     * Shows the time estimate, the temperature and the percentage in notification 688. status_sac
     * 0 selects the remaining-time label and icon, and any other value selects the charge-time
     * label and icon. On Android O and later the service is always made foreground with it. Before
     * O the SETTING_SHOW_NOTI preference decides.
     */
    public void NotifiBattery(String gio, String phut, String nhiet_do, int status_sac) {

        Intent intent = new Intent(this, SettingApp.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        // All four PendingIntents use request code 0. Because each targets a different activity,
        // they do not replace one another under FLAG_UPDATE_CURRENT.
        PendingIntent resultPendingIntent_toolbar = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent note_intent = new Intent(this, PhoneCoolerEffect.class);
        TaskStackBuilder stackBuilder_phonecooler = TaskStackBuilder.create(this);
        stackBuilder_phonecooler.addNextIntentWithParentStack(note_intent);
        PendingIntent resultPendingIntent_phone_cooler = stackBuilder_phonecooler.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent note_intent_main = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder_main = TaskStackBuilder.create(this);
        stackBuilder_main.addNextIntentWithParentStack(note_intent_main);
        PendingIntent resultPendingIntent_main = stackBuilder_main.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent note_intent_phonecooler = new Intent(this, PhoneCoolerFinishActivity.class);
        TaskStackBuilder stackBuilder_phonecoolerfinish = TaskStackBuilder.create(this);
        stackBuilder_phonecoolerfinish.addNextIntentWithParentStack(note_intent_phonecooler);
        PendingIntent resultPendingIntent_phonecooler = stackBuilder_phonecoolerfinish.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RemoteViews layout = new RemoteViews(getPackageName(), R.layout.noti_battery);
            layout.setTextViewText(R.id.tv_gio, gio);
            layout.setTextViewText(R.id.tv_phut, phut);
            layout.setTextViewText(R.id.tv_nhietdo, nhiet_do);


            // Only the status text and the settings image are tap targets: the status text opens
            // MainActivity, and the settings image opens SettingApp.
            layout.setOnClickPendingIntent(R.id.tv_status_battery, resultPendingIntent_main);
            layout.setTextViewText(R.id.tv_percent_battery, mCurrentPower + "%");

            layout.setOnClickPendingIntent(R.id.img_settings_battery, resultPendingIntent_toolbar);

            if (status_sac == 0) {
                layout.setImageViewResource(R.id.img_status, R.mipmap.ic_launcher);
                layout.setTextViewText(R.id.tv_status_battery, getString(R.string.timeleft));

            } else {
                layout.setImageViewResource(R.id.img_status, R.drawable.icon_toolbar_charge);
                layout.setTextViewText(R.id.tv_status_battery, getString(R.string.Charge_time));

            }

            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("es.jalnolin.filebrowser.fzfilemanager", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // The small-icon level is mCurrentPower, so the icon can follow the percentage through
            // the battery_level drawable's levels.
            mNotification = new Notification.Builder(this, "es.jalnolin.filebrowser.fzfilemanager")
                    .setOngoing(false)
                    .setOnlyAlertOnce(true)
                    .setCustomContentView(layout)
                    .setChannelId("es.jalnolin.filebrowser.fzfilemanager")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.battery_level, mCurrentPower)
                    .build();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            // The service is made foreground with notification 688 on every update, whatever
            // SETTING_SHOW_NOTI says.
            startForeground(688, mNotification);


        } else {
            RemoteViews layout = new RemoteViews(getPackageName(), R.layout.noti_battery);
            layout.setTextViewText(R.id.tv_gio, gio);
            layout.setTextViewText(R.id.tv_phut, phut);
            layout.setTextViewText(R.id.tv_nhietdo, nhiet_do);
            layout.setTextViewText(R.id.tv_percent_battery, String.valueOf(mCurrentPower) + "%");
            layout.setOnClickPendingIntent(R.id.ln_main, resultPendingIntent_main);

            if (status_sac == 0) {

                layout.setImageViewResource(R.id.img_status, R.mipmap.ic_launcher);
                layout.setTextViewText(R.id.tv_status_battery, getString(R.string.timeleft));

            } else {


                layout.setImageViewResource(R.id.img_status, R.drawable.icon_toolbar_charge);
                layout.setTextViewText(R.id.tv_status_battery, getString(R.string.Charge_time));

            }


            // Before Android O the channel id given to the compat builder is not used.
            mNotification = new NotificationCompat.Builder(this, "es.jalnolin.filebrowser.fzfilemanager")
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setCustomContentView(layout)
                    .setAutoCancel(true)
                    .setChannelId("es.jalnolin.filebrowser.fzfilemanager")
                    .setSmallIcon(R.drawable.battery_level, mCurrentPower)
                    .build();
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // SETTING_SHOW_NOTI defaults to true. When it is false, the notification is cancelled
            // and stopForeground(true) drops the service out of the foreground and removes
            // notification 688. The next update under the same setting does the same again.
            if (Pref.getBoolean("SETTING_SHOW_NOTI", true)) {
                notificationManager.notify(688, mNotification);
                startForeground(688, mNotification);

            } else {
                notificationManager.cancel(688);
                stopForeground(true);
            }
        }


    }

}
