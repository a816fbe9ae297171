package es.jalnolin.filebrowser.fzfilemanager.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import dev.dworks.apps.anexplorer.share.ShareActivity
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.splash.SplashActivity
import es.jalnolin.filebrowser.fzfilemanager.appmanager.ui.AppManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryCharge
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.home.SettingApp
import es.jalnolin.filebrowser.fzfilemanager.network.NetworkHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun startMain(): Pair<StartDriver, MainActivity> {
        val driver = StartDriver()
        driver.withConfigServer(null) { driver.launch() } // no remote config
        return driver to driver.top as MainActivity
    }

    private fun nextStarted(driver: StartDriver): Intent = shadowOf(driver.app).nextStartedActivity

    @Test
    fun launcherIntentPassesSplashIntoMainWithThreePages() {
        val (_, main) = startMain()
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager)!!.adapter!!.count)
        assertEquals(3, main.findViewById<BottomNavigationViewEx>(R.id.navigation)!!.menu.size())
    }

    @Test
    fun drawerEntriesAndSettingsStartTheirScreens() {
        val (driver, main) = startMain()
        val screens = listOf(
            "tvFileManager" to FileManagerActivity::class.java, "tvAppManager" to AppManagerActivity::class.java,
            "tvAppLock" to SplashActivity::class.java, "tvBatteryCharge" to BatteryCharge::class.java,
            "tvNetwork" to NetworkHome::class.java, "tvSettings" to SettingApp::class.java)
        for ((id, screen) in screens) {
            driver.findView(id)!!.performClick()
            assertEquals(id, screen.name, nextStarted(driver).component!!.className)
        }
        for ((id, type) in listOf("tvShareFile" to "TRANSFER_FILE", "tvServer" to "SERVER_FILE", "tvReceivedFile" to "RECEIVE_FILE")) {
            driver.findView(id)!!.performClick()
            val intent = nextStarted(driver)
            assertEquals(ShareActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getStringExtra("SCREEN_TYPE"))
        }
        driver.findView("tvMoreApp")!!.performClick()
        assertEquals("market://dev?id=" + main.getString(R.string.id_develop), nextStarted(driver).dataString)
        driver.findView("tvPrivacyPolicy")!!.performClick()
        assertEquals(main.getString(R.string.link_police), nextStarted(driver).dataString)
        driver.findView("tvShareApp")!!.performClick()
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(driver).action)
        assertFalse(main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.isDrawerOpen(GravityCompat.START))

        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(SettingApp::class.java.name, nextStarted(driver).component!!.className)
    }

    @Test
    fun backClosesDrawerThenAsksForRatingUntilAnsweredThenAsksToExit() {
        val (driver, main) = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        drawer.openDrawer(GravityCompat.START, false)
        driver.settle()
        main.onBackPressed()
        driver.settle()
        drawer.computeScroll() // the frame that ends the closing slide
        driver.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNull(driver.dialog)

        fun answer(button: Int): Intent? {
            main.onBackPressed()
            (driver.dialog as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(driver.app).nextStartedActivity
        }
        assertEquals("mailto:", answer(DialogInterface.BUTTON_NEGATIVE)!!.dataString) // dislike
        assertTrue(Pref.getBoolean("RATE_APP", false))
        Pref.putBoolean("RATE_APP", false)
        assertEquals("market://details?id=" + main.packageName, answer(DialogInterface.BUTTON_POSITIVE)!!.dataString) // like
        assertTrue(Pref.getBoolean("RATE_APP", false))

        assertNull(answer(DialogInterface.BUTTON_NEGATIVE)) // exit? no
        assertEquals(main.getString(R.string.start_exit_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(main.isFinishing)
        answer(DialogInterface.BUTTON_POSITIVE) // exit? yes
        assertTrue(main.isFinishing)
    }

    @Test
    fun laterClosesTheAppAndAsksAgainNextTime() {
        val (driver, main) = startMain()
        main.onBackPressed()
        (driver.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
        assertFalse(Pref.getBoolean("RATE_APP", false))
    }

    /** Starts the app with [config] served from this machine, until its dialog shows. */
    private fun startWithConfig(config: String): StartDriver {
        val json = Files.createTempFile("config", ".json")
        Files.write(json, config.toByteArray())
        val driver = StartDriver()
        driver.withConfigServer(json) {
            driver.launch()
            repeat(50) { if (driver.dialog == null) driver.settle(100) }
        }
        return driver
    }

    @Test
    fun configFromThisMachineStoresItsValuesAndOffersTheNewApp() {
        val driver = startWithConfig("{\"idDeveloper\":\"dev42\",\"oldUser\":true,\"linkNewApp\":\"market://details?id=new.app\"," +
            "\"titleNewApp\":\"New app\",\"messageNewApp\":\"Try it\",\"linkImageNewApp\":\"http://127.0.0.1:1/x.png\"}")
        assertEquals("dev42", Pref.getString("ID_DEVELOPER", ""))
        assertTrue(Pref.getBoolean("OLD_USER", false))
        assertEquals("New app", (driver.findView("txtTitle") as TextView).text)
        driver.findView("btnAgree")!!.performClick()
        assertEquals("market://details?id=new.app", Pref.getString("LINK_NEW_APP", ""))
        assertEquals("market://details?id=new.app", shadowOf(driver.app).nextStartedActivity.dataString)
    }

    @Test
    fun serverDownLeavesMainAsItWas() {
        val driver = StartDriver()
        driver.withConfigServer(null) {
            driver.launch()
            driver.settle(2000)
        }
        assertTrue(driver.top is MainActivity)
        assertNull(driver.dialog)
        assertEquals("", Pref.getString("ID_DEVELOPER", ""))
        assertFalse(Pref.getBoolean("OLD_USER", false))
    }

    @Test
    fun configAskingToRemoveTheAppShowsADialogThatStaysAndOffersTheReplacement() {
        val driver = startWithConfig("{\"showDialogRemoveApp\":true,\"titleRemoveApp\":\"Moved\"," +
            "\"linkAppReplace\":\"market://details?id=other.app\"}")
        assertEquals("Moved", (driver.findView("txtTitleRemoveApp") as TextView).text)
        driver.findView("btnInstallNow")!!.performClick()
        assertEquals("market://details?id=other.app", shadowOf(driver.app).nextStartedActivity.dataString)
        driver.step("back")
        assertTrue(driver.dialog!!.isShowing)
    }
}
