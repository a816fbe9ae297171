/*
 * Hosts the app's home screen: a three-page ViewPager linked to a bottom navigation bar, a left
 * drawer menu whose item positions open the other tools, and a toolbar menu for settings. Building
 * the screen in updateUI sets up preferences, the toolbar, the drawer, the pager, the drawer
 * menu's click handler and the bottom bar in that order, then starts a remote config fetch. The
 * fetched JSON becomes a ResponseSever stored on the activity and updates the ID_DEVELOPER,
 * OLD_USER and LINK_NEW_APP preferences, which later drawer clicks and launches read. The back
 * button runs a rate-or-exit dialog flow driven by the RATE_APP preference.
 */
package es.jalnolin.filebrowser.fzfilemanager.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.core.BaseActivity
import com.core.OnItemClick
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.utils.LogUtil
import com.utils.ext.startActivity

import dev.dworks.apps.anexplorer.share.ShareActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.splash.SplashActivity
import es.jalnolin.filebrowser.fzfilemanager.appmanager.ui.AppManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryCharge
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.home.OneFragment
import es.jalnolin.filebrowser.fzfilemanager.home.SettingApp
import es.jalnolin.filebrowser.fzfilemanager.home.ThreeFragment
import es.jalnolin.filebrowser.fzfilemanager.home.TwoFragment
import es.jalnolin.filebrowser.fzfilemanager.home.menu.MenuHomeFragment
import es.jalnolin.filebrowser.fzfilemanager.network.NetworkHome
import es.jalnolin.filebrowser.fzfilemanager.product.ResponseSever
import es.jalnolin.filebrowser.fzfilemanager.product.callback.NewAppCallback
import es.jalnolin.filebrowser.fzfilemanager.product.callback.RateAppCallback
import es.jalnolin.filebrowser.fzfilemanager.product.callback.RemoveAppCallback
import es.jalnolin.filebrowser.fzfilemanager.product.callback.YesNoCallback
import es.jalnolin.filebrowser.fzfilemanager.product.goToLink
import es.jalnolin.filebrowser.fzfilemanager.product.newApp
import es.jalnolin.filebrowser.fzfilemanager.product.openFeedback
import es.jalnolin.filebrowser.fzfilemanager.product.openInBrowser
import es.jalnolin.filebrowser.fzfilemanager.product.rateApp
import es.jalnolin.filebrowser.fzfilemanager.product.shareApp
import es.jalnolin.filebrowser.fzfilemanager.product.showDialogExit
import es.jalnolin.filebrowser.fzfilemanager.product.showDialogRateApp
import es.jalnolin.filebrowser.fzfilemanager.product.showDialogNewApp
import es.jalnolin.filebrowser.fzfilemanager.product.showDialogRemoveApp

import org.json.JSONObject

class MainActivity : BaseActivity() {

    /**
     * Declared but not assigned or read in this class.
     */
    private var tabLayout: TabLayout? = null
    private lateinit var viewPager: ViewPager
    /**
     * Holds the last parsed config so dialog callbacks that fire after the response, such as
     * agree() and installNow(), can read its links at click time; it stays null until a response
     * arrives and after an error.
     */
    var responseSever: ResponseSever? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        // Runs first so that every Pref read and write in this class, including those in getConfig
        // and back handling, comes after it.
        Pref.init(this)
        val toolbarMain =
            findViewById<Toolbar>(R.id.toolbar_main)
        setSupportActionBar(toolbarMain)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbarMain,
            R.string.app_name,
            R.string.app_name
        )
        // With the drawer indicator turned off, the custom icon set on the next line is shown, and
        // the toggle no longer opens the drawer itself; that is why an explicit navigation click
        // listener is added below.
        toggle.isDrawerIndicatorEnabled = false
        toggle.setHomeAsUpIndicator(R.drawable.ic_left_main)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        viewPager = findViewById(R.id.viewpager)

        // The adapter has to exist before the bottom navigation is linked to the pager further
        // down, so this call precedes setupWithViewPager.
        setupViewPager(viewPager)

        toolbarMain.setNavigationOnClickListener {
            drawer.openDrawer(GravityCompat.START)
        }

        // Runs after setContentView-based layout exists, since it looks up the menu fragment by
        // container id; if no fragment is found there the safe call skips wiring and drawer items
        // do nothing.
        setupLeftMenu()

        val navigation = findViewById<BottomNavigationViewEx>(R.id.navigation)
        navigation.setupWithViewPager(viewPager, true)

        getConfig()

    }

    private fun setupLeftMenu() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.menu_main) as MenuHomeFragment?
        fragment?.onItemClick = object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                // Only the position is forwarded; the clicked view is ignored, so the menu's item
                // order must match the when branches in leftMenuClick.
                leftMenuClick(position)
            }
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter =
            ViewPagerAdapter(supportFragmentManager)
        adapter.addFrag(OneFragment(), "ONE")
        adapter.addFrag(TwoFragment(), "TWO")
        adapter.addFrag(ThreeFragment(), "THREE")
        // With three pages, a limit of 3 keeps every page alive, so switching tabs never recreates
        // a fragment.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = adapter
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        // An open drawer absorbs the back press; only a closed drawer leads to the dialogs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // Until the user picks like or dislike, each back press shows the rating dialog
            // instead of the exit dialog.
            if (!Pref.getBoolean("RATE_APP", false)) {
                showDialogRateApp(this, object : RateAppCallback {
                    override fun dislike() {
                        Pref.putBoolean("RATE_APP", true)
                        openFeedback(this@MainActivity)
                    }

                    override fun like() {
                        Pref.putBoolean("RATE_APP", true)
                        rateApp(this@MainActivity)
                    }

                    // Leaves RATE_APP unset, so the rating dialog appears again on the next back
                    // press, while like and dislike set it and do not finish the activity.
                    override fun later() {
                        finish()
                    }
                })
            } else {
                showDialogExit(this, object : YesNoCallback {
                    override fun yes() {
                        finish()
                    }

                    // Choosing no keeps the activity open with nothing else done.
                    override fun no() {

                    }
                })
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        // Any other item falls through to the superclass; a null item gives a null id, which also
        // falls through.
        if (id == R.id.action_settings) {
            startActivity(Intent(this, SettingApp::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    inner class ViewPagerAdapter(manager: FragmentManager?) :
        FragmentPagerAdapter(manager!!) {
        /**
         * fragmentList and titleList grow together in addFrag, so index i in both lists refers to
         * the same page.
         */
        private val fragmentList = ArrayList<Fragment>()
        private val titleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            titleList.add(title)
        }

        /**
         * Every page gets a null title, so the stored titles never reach the pager.
         */
        override fun getPageTitle(position: Int): CharSequence? {

            return null
        }
    }

    /**
     * Positions 0 to 11 each map to one action; any other position starts nothing, but the drawer
     * is still closed at the end.
     */
    fun leftMenuClick(position: Int) {
        when (position) {
            0 -> startActivity(FileManagerActivity::class.java)
            1 -> startActivity(AppManagerActivity::class.java)
            2 -> startActivity(SplashActivity::class.java)
            3 -> startActivity(BatteryCharge::class.java)
            4 -> startActivity(NetworkHome::class.java)

            5 -> {
                // Reads the developer id that getConfig may have replaced with the server value,
                // falling back to the string resource when nothing is stored.
                val idDev = Pref.getString("ID_DEVELOPER", getString(R.string.id_develop))
                newApp(this, idDev)
            }

            6 -> {
                val linkPolice = getString(R.string.link_police)
                openInBrowser(this, linkPolice)
            }

            7 -> startActivity(SettingApp::class.java)

            8 -> {
                // transfer
                val map = Bundle()
                // Branches 8, 9 and 10 open the same activity and differ only in the SCREEN_TYPE
                // value passed in the Bundle.
                map.putString("SCREEN_TYPE", "TRANSFER_FILE")
                startActivity(ShareActivity::class.java, map)
            }

            9 -> {
                val map = Bundle()
                map.putString("SCREEN_TYPE", "SERVER_FILE")
                startActivity(ShareActivity::class.java, map)
            }

            10 -> {
                val map = Bundle()
                map.putString("SCREEN_TYPE", "RECEIVE_FILE")
                startActivity(ShareActivity::class.java, map)
            }

            11 -> {
                shareApp(this)
            }
        }

        // Runs after every branch, so the drawer closes even when the action opens another screen.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
    }

    private fun getConfig() {

        LogUtil.debug("CheckToLoadLink", "getConfig")

        // Tags the request with this activity and, together with getResponseOnlyFromNetwork below,
        // skips any cached response, so each launch reads fresh config.
        val anRequest = AndroidNetworking.get(getString(R.string.link_sever))
            .setTag(this)
            .doNotCacheResponse()

        anRequest.getResponseOnlyFromNetwork().build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {

                    if (response != null) {
                        val gson = Gson()
                        // Parses the whole JSON into ResponseSever with Gson; fields missing from
                        // the JSON stay null, which the null checks below rely on.
                        responseSever = gson.fromJson(response.toString(), ResponseSever::class.java)
                        Log.d("responseSever", responseSever.toString())

                        val idDevNow = Pref.getString("ID_DEVELOPER", getString(R.string.id_develop))
                        // Writes only when the server sends an id that differs from the stored or
                        // default one, so a missing id leaves the preference unchanged.
                        if (responseSever?.idDeveloper != null && responseSever?.idDeveloper != idDevNow) {
                            responseSever?.idDeveloper?.let {
                                Pref.putString(
                                    "ID_DEVELOPER",
                                    it
                                )
                            }
                        }

                        // Written before it is read two lines below, so this response's oldUser
                        // decides the new-app dialog; if the field is absent, the previously
                        // stored value, or false by default, is used.
                        responseSever?.oldUser?.let { Pref.putBoolean("OLD_USER", it) }

                        val oldLinkNewApp = Pref.getString("LINK_NEW_APP", "")
                        val oldUser = Pref.getBoolean("OLD_USER", false)

                        // Example: the stored link starts as "", the server sends link L and
                        // OLD_USER is true, so the dialog shows; after agree stores L, a later
                        // launch with the same L finds it equal and skips the dialog. Cancel
                        // stores nothing, so the dialog returns on the next launch.
                        if (responseSever?.linkNewApp != null && responseSever?.linkNewApp != oldLinkNewApp
                            && oldUser) {

                            showDialogNewApp(
                                this@MainActivity,
                                responseSever?.titleNewApp!!,
                                responseSever?.messageNewApp!!,
                                responseSever?.linkImageNewApp!!,
                                object : NewAppCallback {
                                    override fun agree() {
                                        val linkNewApp = responseSever?.linkNewApp!!
                                        Pref.putString("LINK_NEW_APP", linkNewApp)

                                        // The link is read back from Pref and opened only if it is
                                        // not blank.
                                        val linkNewAppPref =
                                            Pref.getString("LINK_NEW_APP", "")
                                        if (linkNewAppPref.isNotBlank()) {
                                            goToLink(this@MainActivity, linkNewAppPref)
                                        }
                                    }

                                    override fun cancel() {

                                    }
                                })
                        }

                        // Shown on every successful fetch while the server flag is true; there is
                        // no preference check as with the new-app dialog.
                        if (responseSever?.showDialogRemoveApp == true) {
                            showDialogRemoveApp(
                                this@MainActivity,
                                responseSever?.messageRemoveApp,
                                responseSever?.linkImageAppReplace,
                                responseSever?.titleRemoveApp,
                                object : RemoveAppCallback {
                                    override fun installNow() {
                                        val linkApp = responseSever?.linkAppReplace

                                        // A null replacement link means the button does nothing.
                                        if (linkApp != null) {
                                            goToLink(this@MainActivity, linkApp)
                                        }
                                    }
                                }
                            )
                        }

                    }
                }

                override fun onError(anError: ANError?) {
                    // Only logs; responseSever stays as it was and no preference changes, so the
                    // drawer's new-app action keeps using the stored or default developer id.
                    Log.d("responseSever", anError.toString())
                }
            })
    }

}
