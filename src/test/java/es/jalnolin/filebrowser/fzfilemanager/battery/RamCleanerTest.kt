package es.jalnolin.filebrowser.fzfilemanager.battery

import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.RamCleaner
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.RamCleanerFinish
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RamCleanerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withoutUsageAccessItAsksForTheGrant() {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(RamCleaner::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rlPermission)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlScanning)!!.visibility)

        activity.findViewById<View>(R.id.btnGrant)!!.performClick()
        val grant = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, grant.intent.action)
        assertEquals(RamCleaner.REQ_USAGE_ACCESS, grant.requestCode)
    }

    /** An app that ran an hour ago, with usage access granted; the tasks run at once. */
    private fun anAppRan(): String {
        val other = "org.example.ramhog"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = other
            applicationInfo = ApplicationInfo().apply { packageName = other }
        })
        val now = System.currentTimeMillis()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            UsageStatsBuilder.newBuilder().setPackageName(other).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000).build())
        // The list and the kill run as tasks; here they run at once and report on the main thread.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        ShadowChoreographer.setPaused(true)
        return other
    }

    @Test
    fun itStopsTheAppsThatRanRecordsThemAndTheFinishScreenStoresTheAmount() {
        val other = anAppRan()
        val activity = Robolectric.buildActivity(RamCleaner::class.java).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlPermission)!!.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300))
        assertEquals(other, shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        assertTrue(GlobalContext.get().get<DataManager>().packageNames.contains(other))
        val finish = shadowOf(activity).nextStartedActivity
        assertEquals(RamCleanerFinish::class.java.name, finish.component!!.className)
        assertTrue(activity.isFinishing)

        val shown = java.util.Date().time
        val result = Robolectric.buildActivity(RamCleanerFinish::class.java, finish).setup().get()
        val cleaned = Pref.getLong("TOTAL_RAM_CLEAN", 0)
        assertTrue(cleaned in 102..450)
        assertEquals("${cleaned}Mb", result.findViewById<TextView>(R.id.tvDungLuong)!!.text.toString())
        assertTrue(Pref.getLong("LASTTIME_RAM", 0) >= shown)
    }

    @Test
    fun leavingDuringTheScanStopsNoAppAndOpensNoFinishScreen() {
        anAppRan()
        val activity = Robolectric.buildActivity(RamCleaner::class.java).setup().get()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300))
        assertNull(shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
