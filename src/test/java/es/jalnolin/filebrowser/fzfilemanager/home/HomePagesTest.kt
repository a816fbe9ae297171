package es.jalnolin.filebrowser.fzfilemanager.home

import android.content.Intent
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.splash.SplashActivity
import es.jalnolin.filebrowser.fzfilemanager.appmanager.ui.AppManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.PhoneCoolerEffect
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.RamCleaner
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.TheftAlarm
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileStoreageActivity
import es.jalnolin.filebrowser.fzfilemanager.home.booster.MemoryBoosterActivity
import es.jalnolin.filebrowser.fzfilemanager.home.service.LoadFileService
import es.jalnolin.filebrowser.fzfilemanager.home.junk.JunkActivity
import es.jalnolin.filebrowser.fzfilemanager.main.MainActivity
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import es.jalnolin.filebrowser.fzfilemanager.main.StartDriver
import es.jalnolin.filebrowser.fzfilemanager.network.NetworkHome
import me.itangqi.waveloadingview.WaveLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** MainActivity's three pages as the start shows them. */
@RunWith(RobolectricTestRunner::class)
class HomePagesTest {

    private fun startMain(): StartDriver {
        val driver = StartDriver()
        driver.withConfigServer(null) { driver.launch() }
        return driver
    }

    /** Lets the app run until [done] holds, for at most 20 s. */
    private fun settleUntil(driver: StartDriver, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) driver.settle(100)
    }

    private fun clickStarts(driver: StartDriver, id: String): String {
        driver.findView(id)!!.performClick()
        return shadowOf(driver.app).nextStartedActivity.component!!.className
    }

    @Test
    fun dashboardTilesStartTheirScreens() {
        val driver = startMain()
        val screens = listOf(
            "ln_appLock" to SplashActivity::class.java, "ln_fileManager" to FileManagerActivity::class.java,
            "ln_hide_file" to LockPatternActivity::class.java, "btFixCharge" to MemoryBoosterActivity::class.java,
            "ln_appManager" to AppManagerActivity::class.java, "ln_NetworkManager" to NetworkHome::class.java,
            "lnPhoneCooler" to PhoneCoolerEffect::class.java, "lnRom" to FileStoreageActivity::class.java,
            "lnRam" to RamCleaner::class.java)
        for ((id, screen) in screens) assertEquals(id, screen.name, clickStarts(driver, id))
    }

    @Test
    fun batteryCardShowsTheBroadcastLevelAndTheChargingTimeServicesStored() {
        val driver = startMain()
        fun broadcast() {
            driver.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
            shadowOf(Looper.getMainLooper()).idle()
        }
        broadcast()
        val top = driver.top!!
        // Before Services stores a temperature, label and bar share the default of 30.0°.
        assertEquals("30.0°", top.findViewById<TextView>(R.id.tvTemp)!!.text.toString())
        Pref.putLong("template", 352)
        Pref.putInt("GIOSAC", 3)
        Pref.putInt("PHUTSAC", 20)
        broadcast()
        assertEquals("90%", top.findViewById<WaveLoadingView>(R.id.waveBattery)!!.centerTitle)
        assertEquals("35.2°", top.findViewById<TextView>(R.id.tvTemp)!!.text.toString())
        assertEquals("03", top.findViewById<TextView>(R.id.tvHour)!!.text.toString())
        assertEquals("20", top.findViewById<TextView>(R.id.tvMinute)!!.text.toString())
        assertEquals(top.getString(R.string.Charge_time), top.findViewById<TextView>(R.id.tvStatusCharge)!!.text.toString())
    }

    @Test
    fun downloadCardOpensFileActivityWithTheDownloadedFiles() {
        val download = File(Environment.getExternalStorageDirectory(), "Download")
        download.mkdirs()
        File(download, "a.txt").writeBytes(ByteArray(3))
        File(download, "b.pdf").writeBytes(ByteArray(5))
        val driver = startMain()
        // the device runs the service the page started
        val app = shadowOf(driver.app)
        while (true) {
            val started = app.nextStartedService ?: break
            if (started.component?.className == LoadFileService::class.java.name)
                Robolectric.buildService(LoadFileService::class.java, started).create().startCommand(0, 1)
        }
        settleUntil(driver) { driver.findView("select_download_file")!!.isShown }
        driver.top!!.findViewById<ViewPager>(R.id.viewpager)!!.currentItem = 1

        val intent = driver.findView("select_download_file")!!.let { it.performClick(); app.nextStartedActivity }
        assertEquals(FileActivity::class.java.name, intent.component!!.className)
        assertEquals("download", intent.getStringExtra("TYPEFILE"))
        val list = intent.getStringExtra(TwoFragment.LIST_FILE)!!
        assertTrue(list, list.contains("a.txt") && list.contains("b.pdf"))

        // A later load that finds no downloads hides the card.
        download.deleteRecursively()
        Robolectric.buildService(LoadFileService::class.java).create().startCommand(0, 2)
        settleUntil(driver) { !driver.findView("select_download_file")!!.isShown }
        assertFalse(driver.findView("select_download_file")!!.isShown)
    }

    @Test
    fun pageThreeOpensTheTheftAlarm() {
        val driver = startMain()
        driver.top!!.findViewById<ViewPager>(R.id.viewpager)!!.currentItem = 2
        assertEquals(TheftAlarm::class.java.name, clickStarts(driver, "btnTheftAlarm"))
    }

    @Test
    fun junkCardShowsTheJunkAndClearsOnlyWhatTheUserCheckedInJunkActivity() {
        val root = Environment.getExternalStorageDirectory()
        val tmp = make(File(root, "cache/a.tmp"), 300)
        val log = make(File(root, "logs/b.log"), 100)
        val driver = startMain()
        driver.top!!.findViewById<ViewPager>(R.id.viewpager)!!.currentItem = 1
        settleUntil(driver) { driver.findView("select_junk_file")?.isShown == true }
        driver.step("select_junk_file")
        assertTrue(driver.texts(driver.dialog!!.window!!.decorView).toString(), driver.texts(driver.dialog!!.window!!.decorView).any { it.startsWith("Free up 400") })
        driver.step("tvSeeJunkFile")
        val junk = driver.top as JunkActivity
        val rcv = junk.findViewById<RecyclerView>(R.id.rcvJunk)!!
        rcv.measure(0, 0); rcv.layout(0, 0, 1000, 2000)
        val rows = (0 until rcv.childCount).map { rcv.getChildAt(it) }
        assertEquals(setOf("a.tmp", "b.log"), rows.map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() }.toSet())
        rows.first { it.findViewById<TextView>(R.id.tvTitle)!!.text == "a.tmp" }.findViewById<CheckBox>(R.id.chkSelectJunk)!!.performClick()
        driver.step("tvClear")
        driver.settle(2000)
        assertTrue(driver.top is MainActivity)
        assertFalse(tmp.exists())
        assertTrue(log.exists())
    }

    private fun make(f: File, length: Int): File {
        f.parentFile!!.mkdirs()
        f.writeBytes(ByteArray(length))
        return f
    }
}
