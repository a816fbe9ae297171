package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import es.jalnolin.filebrowser.fzfilemanager.applock.service.LockAccessibilityService

object MLImplementation {
    /**
     * True when the app's accessibility service (which watches for locked apps) is switched on.
     */
    @JvmStatic
    fun isAccessibility(context: Context): Boolean {
        val enabled = Settings.Secure.getInt(context.contentResolver,
            Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
        if (!enabled) return false
        val services = Settings.Secure.getString(context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        val ours = ComponentName(context, LockAccessibilityService::class.java)
        val splitter = TextUtils.SimpleStringSplitter(':')
        splitter.setString(services)
        return splitter.any { ComponentName.unflattenFromString(it) == ours }
    }
}
