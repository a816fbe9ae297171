package es.jalnolin.filebrowser.fzfilemanager.home

import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryFinish
import es.jalnolin.filebrowser.fzfilemanager.home.booster.MemoryBoosterActivity
import es.jalnolin.filebrowser.fzfilemanager.main.StartDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.io.File

/** The memory booster as the dashboard's fix button opens it. */
@RunWith(RobolectricTestRunner::class)
class MemoryBoosterTest {

    private fun titles(activity: Activity): List<String> {
        val rcv = activity.findViewById<RecyclerView>(R.id.rcvApp)!!
        rcv.measure(0, 0); rcv.layout(0, 0, 1000, 2000)
        return (0 until rcv.childCount).map { rcv.getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() }
    }

    @Test
    fun withUsageAccessItKillsTheCheckedAppsAndLeavesThemOutOfTheNextScan() {
        val driver = StartDriver()
        driver.withConfigServer(null) { driver.launch() }
        driver.step("btFixCharge")
        val booster = driver.top as MemoryBoosterActivity
        assertTrue(booster.findViewById<android.view.View>(R.id.rlPermission)!!.isShown)
        booster.findViewById<android.view.View>(R.id.btnGrant)!!.performClick()
        val grant = shadowOf(driver.app).nextStartedActivity
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", grant.action)

        // the user grants access; two installed apps ran today
        val usage = shadowOf(driver.app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        for ((pkg, label) in listOf("com.one" to "One", "com.two" to "Two")) {
            shadowOf(driver.app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply {
                    packageName = pkg; nonLocalizedLabel = label
                    sourceDir = File.createTempFile(pkg, ".apk").apply { writeBytes(ByteArray(1000)) }.path
                }
            })
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).build())
        }
        shadowOf(booster).receiveResult(grant, Activity.RESULT_OK, null)
        driver.settle(6000)
        assertEquals(setOf("One", "Two"), titles(booster).toSet())

        val rcv = booster.findViewById<RecyclerView>(R.id.rcvApp)!!
        val one = (0 until rcv.childCount).map { rcv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title)!!.text == "One" }
        one.findViewById<CheckBox>(R.id.checkbox)!!.performClick() // the user unchecks One of the listed (checked) apps
        driver.step("btnFixNow")
        val am = driver.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        assertEquals("com.two", shadowOf(am).backgroundPackage)
        assertTrue(driver.top is BatteryFinish) // through BatteryEffect

        val again = Robolectric.buildActivity(MemoryBoosterActivity::class.java).setup().get()
        driver.settle(6000)
        assertEquals(listOf("One"), titles(again))
    }
}
