/*
 * Hosts the app-lock screens. Fragments are swapped into content_main, and a LockView overlay can
 * be attached to rootView on each start. onStart rebuilds the overlay when a locking type is
 * saved, and processOnStart uses preferences to decide whether it covers the content;
 * onAuthenticationSucceeded reverses that and restores the window styling through setupWindow.
 * updateUI opens HomeFragment, loads the saved play time and creates the search and permission
 * dialogs that the later dialog methods depend on. EventNextMain events open other fragments, but
 * only while the activity is registered between onStart and onStop.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.main

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.core.BaseActivity
import com.utils.ext.currentFrag
import com.utils.ext.log
import com.utils.ext.register
import com.utils.ext.startActivity
import com.utils.ext.unregister

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.ChooseAppFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.adapter.AppListAdapter
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.home.HomeFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.type.LockView
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.recover.RecoveryActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.audio.AudioSettingFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.AuthenticationSucceededListener
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.DialogPermission
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.DialogSearch
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLImplementation
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.applyCustomBackground
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.setThemeViaMode
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.withAttrs
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextMain

import kotlinx.android.synthetic.main.activity_applock_pro.*

import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

class AppLockProActivity : BaseActivity(), AuthenticationSucceededListener {

    private val viewModel: MainViewModel by inject()
    private var dialogSearch: DialogSearch? = null
    private var permission: DialogPermission? = null
    private var lockView: LockView? = null
    /**
     * Read once, from the application context, when the activity is constructed; every preference
     * key below goes through this instance.
     */
    private val prefs: SharedPreferences = MLPreferences.getPreferences(AllInOneApplication.instance)
    /**
     * Play time in seconds chosen in the time dialog, with -1 meaning "Never stop"; it is
     * persisted only by the dialog's Select button.
     */
    private var currTime = 30
    private var chooseTime: AlertDialog? = null

    /**
     * Built on first use; the search dialog and setAppList share this one adapter and its icon
     * cache.
     */
    private val appListAdapter by lazy {
        AppListAdapter(this, viewModel.getIconCache())
    }

    /**
     * The accessibility check runs on every resume, so the permission dialog comes back until it
     * is enabled; while permission is still null, showImplementation does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (!MLImplementation.isAccessibility(this)) {
            showImplementation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate so the views created there pick it up.
        setThemeViaMode(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop; events posted while stopped are not delivered here.
        register(this)
        log(this, "onStart")

        val type = MLPreferences.getPreferences(this).getString("locking_type", null)
        // With no saved locking type, no overlay is built and processOnStart is skipped.
        if (type.isNullOrEmpty()) return
        // The previous overlay is removed first, so repeated starts do not stack LockViews in
        // rootView.
        lockView?.let {
            rootView.removeView(it)
        }
        lockView = LockView(this , true)
        processOnStart()

    }

    private fun processOnStart() {
        // This and the early returns below happen before addView, so the newly built LockView is
        // left detached and the content stays as it was.
        if (!MLImplementation.isAccessibility(this)) return
        val type = prefs.getString("locking_type", "")
        if (!type.isNullOrEmpty()) {
            if (SET_BACKGROUND) return
            if (!prefs.getBoolean("PREF_LOCK_APP", true)) return
            // On the very first pass the flag is cleared and nothing is locked; the lock appears
            // from the next start on.
            if (prefs.getBoolean("PREF_FIRST_TIME", true)) {
                prefs.edit().putBoolean("PREF_FIRST_TIME", false).apply()
                return
            }
            // Shows the overlay over the wallpaper, hides the content and closes open dialogs so
            // none of them sits above the lock screen.
            setupWindow(true)
            lockView?.isVisible = true
            content_main.visibility = View.INVISIBLE
            if (dialogSearch?.isShowing == true) dialogSearch?.dismiss()
            if (chooseTime?.isShowing == true) chooseTime?.dismiss()
        } else {
            lockView?.isVisible = false
            content_main.visibility = View.VISIBLE
        }
        // Attaches the overlay in both branches; in the else branch it is attached hidden.
        rootView.addView(lockView)
    }

    /**
     * true lets the window draw under the system bars with the custom background on the overlay;
     * false puts the theme's window background and navigation bar colours back.
     */
    private fun setupWindow(showWallpaper: Boolean) {
        if (!showWallpaper) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        //SystemUIVisibility
        if (showWallpaper) {
            // Only on versions after O, the light navigation bar flag is cleared so bar icons are
            // drawn light over the wallpaper.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                val decorView = window.decorView
                var flags = decorView.systemUiVisibility
                flags = flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                decorView.systemUiVisibility = flags
            }
            applyCustomBackground(this, lockView)
        } else {
            // Index 0 is windowBackground, falling back to R.color.windowBackground; index 1 is
            // navigationBarColor, falling back to black.
            withAttrs(this, intArrayOf(android.R.attr.windowBackground, android.R.attr.navigationBarColor)) { arr ->
                val windowBackgroundRes = arr.getResourceId(0,
                    R.color.windowBackground)
                window.setBackgroundDrawableResource(windowBackgroundRes)
                window.setNavigationBarColor(arr.getColor(1, Color.BLACK))
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                // The light navigation bar flag is set again only when the theme asks for it.
                withAttrs(this, intArrayOf(android.R.attr.windowLightNavigationBar)) { arr ->
                    if (arr.getBoolean(0, false)) {
                        val decorView = window.decorView
                        var flags = decorView.systemUiVisibility
                        flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        decorView.systemUiVisibility = flags
                    }
                }
            }
        }
    }

    override fun onStop() {
        unregister(this)
        super.onStop()
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        log(this, "updateUI")
        // Posting defers the fragment transaction to a later main-thread message instead of
        // running it inside updateUI.
        Handler().post(object : Runnable {
            override fun run() {
                openFragment(R.id.content_main, HomeFragment::class.java, null, true)
            }
        })
        // Falls back to 30 seconds when nothing has been saved yet.
        currTime = prefs.getInt("PREF_TIME_TO_PLAY", 30)
        initDialogSearch()
        // Must exist before showImplementation runs, because that method uses only safe calls on
        // it.
        permission = DialogPermission(this)

        if (!MLImplementation.isAccessibility(this)) {
            showImplementation()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_applock_pro

    override fun onDestroy() {
        super.onDestroy()
        dialogSearch?.dismiss()
        permission?.dismiss()
        chooseTime?.dismiss()
    }

    /**
     * Opens whatever fragment class, arguments and back-stack choice the event carries, using the
     * same posting as updateUI.
     */
    @Subscribe
    fun onEventNextMain(eventNextMain: EventNextMain) {
        Handler().post(object : Runnable {
            override fun run() {
                openFragment(R.id.content_main,
                    eventNextMain.clazz,
                    eventNextMain.bundle,
                    eventNextMain.isAddToBackStack)
            }
        })
    }

    private fun showImplementation() {
        // Made non-cancelable so back presses and outside touches cannot close it.
        permission?.setCancelable(false)
        permission?.apply {
            if (!isShowing) {
                permission?.show()
            }
        }
    }

    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        // With only one fragment left, the activity finishes instead of popping down to an empty
        // container.
        if (fragments.size == 1) {
            finish()
            return
        }
        super.onBackPressed()
    }

    /**
     * Called once the lock view has authenticated: the overlay is hidden, the content is shown and
     * the normal window styling is restored.
     */
    override fun onAuthenticationSucceeded() {
        lockView?.isVisible = false
        content_main.visibility = View.VISIBLE
        setupWindow(false)
    }

    fun showSearchDialog() {
        dialogSearch?.apply {
            show()
            // The data is reset after the dialog is shown, so each opening starts from a fresh
            // state.
            resetData()
        }
    }

    private fun initDialogSearch() {
        dialogSearch = DialogSearch(this, appListAdapter)
        dialogSearch?.setOnDismissListener { di ->
            val frag = supportFragmentManager.findFragmentById(R.id.content_main)
            if (frag is HomeFragment) {
                // Only when HomeFragment holds a ChooseAppFragment in content_home does that
                // fragment reload, so it reflects changes made during the search.
                val mFrag = currentFrag(frag, R.id.content_home)
                if (mFrag is ChooseAppFragment) {
                    mFrag.reloadData()
                }
            }
        }
    }

    fun setAppList(allApp: MutableList<AppListModel.AppInfo>) {
        // Both fields get the same list reference.
        appListAdapter.appInfos = allApp
        appListAdapter.backUpApp = allApp
    }

    /**
     * The saved time maps to a row (30→0, 60→1, anything else→2). Tapping a row changes only
     * currTime; Select saves it and Cancel reloads it. Example: with 60 saved, tapping "Never
     * stop" sets -1, and Cancel restores 60.
     */
    fun showDialogTimeToPlay() {
        val timeToPlay = arrayOf<CharSequence>("30s", "60s", "Never stop")
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Choose time to play")
        alert.setSingleChoiceItems(timeToPlay,
            when (currTime) {
                30 -> 0
                60 -> 1
                else -> 2
            },
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    currTime = when (which) {
                        0 -> 30
                        1 -> 60
                        else -> -1
                    }
                }
            })
        alert.setPositiveButton("Select", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                prefs.edit().putInt("PREF_TIME_TO_PLAY", currTime).apply()
                val frag = supportFragmentManager.findFragmentById(R.id.content_main)
                // The audio screen is refreshed only when it is the fragment currently in
                // content_main.
                if (frag is AudioSettingFragment) {
                    frag.updateTimeToStop()
                }
            }

        })
        alert.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                currTime = prefs.getInt("PREF_TIME_TO_PLAY", 30)
            }

        })
        // A reference is kept so processOnStart and onDestroy can dismiss it.
        chooseTime = alert.create()
        chooseTime?.show()
    }


    override fun onForgotPasswordSuccess() {
        startActivity(this, RecoveryActivity::class.java)
    }

    /**
     * Device admin receiver that only logs when admin rights are granted.
     */
    class UninstallProtectionReceiver : DeviceAdminReceiver() {

        override fun onEnabled(context: Context, intent: Intent) {
            super.onEnabled(context, intent)
            Log.i("ML-DeviceAdmin", "Device admin is now active!")
        }
    }

    companion object {
        const val REQ_FORGOT = 1122
        /**
         * Process-wide flag; while it is true, processOnStart skips the lock overlay.
         */
        var SET_BACKGROUND = false
    }
}
