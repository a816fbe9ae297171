package es.jalnolin.filebrowser.fzfilemanager.applock.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.intro.IntroActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences

/**
 * Entry of the app lock: the intro on the first run (PREF_INTRO), the app-lock screen after.
 */
class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val firstRun = MLPreferences.getPreferences(this).getBoolean("PREF_INTRO", true)
        val next = if (firstRun) IntroActivity::class.java else AppLockProActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
