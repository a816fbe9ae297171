package es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.service.LockAccessibilityService
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.type.LockView
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.recover.RecoveryActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.AuthenticationSucceededListener
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.applyCustomBackground

/**
 * Covers a locked app (or the phone, for the theft alarm) until the stored pattern or PIN is
 * given. Started with EXTRA_PKG_NAME = {package, class} of what it covers.
 */
class LockActivity : AppCompatActivity(), AuthenticationSucceededListener {

    private var lockedPackage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
        lockedPackage = intent.getStringArrayExtra(EXTRA_PKG_NAME)?.getOrNull(0)
        val lockView = LockView(this, false)
        findViewById<FrameLayout>(R.id.lockContainer).addView(lockView)
        applyCustomBackground(this, lockView)
    }

    override fun onAuthenticationSucceeded() {
        LockAccessibilityService.unlockedPackage = lockedPackage
        finish()
    }

    override fun onForgotPasswordSuccess() {
        startActivity(Intent(this, RecoveryActivity::class.java))
    }

    override fun onBackPressed() {
        // Back leaves the locked app for the home screen instead of revealing it.
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(home)
        finish()
    }

    companion object {
        const val EXTRA_PKG_NAME = "intent_extras_pkg_name"
    }
}
