package es.jalnolin.filebrowser.fzfilemanager.applock.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.LockActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences

/**
 * Watches which app comes to the front and covers a locked one (checked in the app list) with
 * LockActivity until its pattern or PIN is given.
 */
class LockAccessibilityService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event?.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val pkg = event.packageName?.toString() ?: return
        if (pkg == packageName) return
        if (pkg != unlockedPackage) unlockedPackage = null
        if (pkg == unlockedPackage) return
        if (MLPreferences.getPreferences(this).getString("locking_type", null).isNullOrEmpty()) return
        if (!MLPreferences.getPrefsApps(this).getBoolean(pkg, false)) return
        val intent = Intent(this, LockActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intent.putExtra(LockActivity.EXTRA_PKG_NAME, arrayOf(pkg, event.className?.toString() ?: ""))
        startActivity(intent)
    }

    override fun onInterrupt() {
    }

    companion object {
        /**
         * The app last unlocked through LockActivity; it stays open until another app comes up.
         */
        @JvmStatic
        var unlockedPackage: String? = null
    }
}
