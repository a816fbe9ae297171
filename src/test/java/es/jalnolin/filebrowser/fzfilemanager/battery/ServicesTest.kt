package es.jalnolin.filebrowser.fzfilemanager.battery

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.LockActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.battery.services.Services
import es.jalnolin.filebrowser.fzfilemanager.main.Constans
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var service: Services
    private val vibrating get() = shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating

    @Before
    fun startTheService() {
        // The alarm's player and vibrator are statics that outlive a test.
        Constans.player = null
        Constans.v = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        service = Robolectric.buildService(Services::class.java).create().get()
    }

    private fun battery(level: Int, status: Int, temperature: Int = 300) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_STATUS, status))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(action: String) {
        app.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun batteryBroadcastStoresLevelTemperatureAndEstimatesInTheNotification() {
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, temperature = 362)
        assertEquals(45, Pref.getInt("MUCPINHIENTAI", 0))
        assertEquals(362L, Pref.getLong("template", 0))
        // The default full-battery time of 30680 s at 45% leaves 13806 s.
        assertEquals(3, Pref.getInt("GIOSD", 0))
        assertEquals(50, Pref.getInt("PHUTSD", 0))
        assertEquals(688, shadowOf(service).lastForegroundNotificationId)
        assertNotNull(notifications.getNotification(68))

        battery(40, BatteryManager.BATTERY_STATUS_CHARGING)
        assertNull(notifications.getNotification(68))
        // The default full-charge time of 8928 s at 40% leaves 5356 s.
        assertEquals(1, Pref.getInt("GIOSAC", 0))
        assertEquals(29, Pref.getInt("PHUTSAC", 0))
        // A reading of 1% before any charge timer started measures no full-charge time.
        battery(1, BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals(8928, Pref.getInt("TONG_GIO_SAC", 8928))
    }

    @Test
    fun afterTheCoolerTheReadingsDropUntilTheCooldownEndsHalfAnHourLater() {
        Pref.putBoolean("COOLDOWN", true)
        Pref.putInt("PHONE_COOLER_RANDOM", 25)
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, temperature = 362)
        assertEquals(337L, Pref.getLong("template", 0))
        assertNull(notifications.getNotification(68))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        assertFalse(Pref.getBoolean("COOLDOWN", true))
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, temperature = 362)
        assertEquals(362L, Pref.getLong("template", 0))
        assertNotNull(notifications.getNotification(68))
    }

    @Test
    fun fullChargeAlarmRingsAtEachClimbToFullUntilUnplugged() {
        Pref.putBoolean("SETTING_BAOPINDAY", true)
        send(Intent.ACTION_POWER_CONNECTED)
        assertNotNull(notifications.getNotification(232323))

        battery(100, BatteryManager.BATTERY_STATUS_FULL)
        assertTrue(Constans.player!!.isPlaying)
        assertTrue(vibrating)
        assertNotNull(notifications.getNotification(686))

        send(Intent.ACTION_POWER_DISCONNECTED)
        assertNull(Constans.player)
        assertFalse(vibrating)
        assertNull(notifications.getNotification(686))
        assertNull(notifications.getNotification(232323))

        battery(99, BatteryManager.BATTERY_STATUS_CHARGING)
        battery(100, BatteryManager.BATTERY_STATUS_FULL)
        assertTrue(Constans.player!!.isPlaying)
        assertTrue(vibrating)
        send(Intent.ACTION_POWER_DISCONNECTED)
    }

    @Test
    fun lowBatteryTurnsWifiOffAndStopsTheOtherApps() {
        val other = "org.example.other"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = other
            applicationInfo = ApplicationInfo().apply { packageName = other }
        })
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        Pref.putBoolean("SETTING_BAT_TAT_WIFI", true)
        Pref.putBoolean("rb_auto_kill", true)

        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertFalse(wifi.isWifiEnabled)
        assertEquals(other, shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
    }

    @Test
    fun unpluggingWithTheTheftAlarmOnRingsLoudAndLocksTheScreen() {
        Pref.putBoolean("SETTING_BAOTROM", true)
        MLPreferences.getPreferences(app).edit().putString("locking_type", "pattern").commit()
        val audio = app.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)

        send(Intent.ACTION_POWER_DISCONNECTED)
        assertNotNull(notifications.getNotification(124))
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        val lock = shadowOf(app).nextStartedActivity
        assertEquals(LockActivity::class.java.name, lock.component!!.className)
        assertArrayEquals(arrayOf(app.packageName, ""), lock.getStringArrayExtra("intent_extras_pkg_name"))

        // While it rings, turning the music stream down puts it back to the maximum.
        turnDown(audio)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        AllInOneApplication.getInstance().stopRingtone()
        turnDown(audio)
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    /** The volume change as the system reports it: the setting under Settings.System changes. */
    private fun turnDown(audio: AudioManager) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        app.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
