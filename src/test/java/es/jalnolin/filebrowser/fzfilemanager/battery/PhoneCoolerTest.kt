package es.jalnolin.filebrowser.fzfilemanager.battery

import android.app.ActivityManager
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import es.jalnolin.filebrowser.fzfilemanager.battery.services.ServiceClean
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.PhoneCoolerEffect
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.PhoneCoolerFinishActivity
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneCoolerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The cleaner service that the screen binds, as the device runs it. */
    private fun cleaner(): ServiceClean {
        val service = Robolectric.buildService(ServiceClean::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ServiceClean::class.java), service.onBind(null)
        )
        return service
    }

    @Test
    fun coolerCleansTheCacheThenItsFinishScreenStartsTheCooldown() {
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(4096)) }
        val other = "org.example.warm"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = other
            applicationInfo = ApplicationInfo().apply { packageName = other }
        })
        val service = cleaner()

        // The fan turns forever; frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(PhoneCoolerEffect::class.java).setup().get()
        assertEquals(other, shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        // The scan and the clean run on their own threads and report on the main one. The clock
        // moves a frame at a time: a drawn frame lifts the layout barrier that holds their reports.
        var tries = 0
        while ((junk.exists() || service.isCleaning || service.isScanning) && tries++ < 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        assertFalse(junk.exists())
        assertEquals(0L, service.cacheSize)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhoneCoolerFinishActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)

        Robolectric.buildActivity(PhoneCoolerFinishActivity::class.java, next).setup()
        assertTrue(Pref.getBoolean("COOLDOWN", false))
        assertTrue(Pref.getInt("PHONE_COOLER_RANDOM", 0) in 10..39)
    }

    @Test
    fun leavingTheCoolerEarlyOpensNoFinishScreen() {
        cleaner()
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(PhoneCoolerEffect::class.java).setup()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
