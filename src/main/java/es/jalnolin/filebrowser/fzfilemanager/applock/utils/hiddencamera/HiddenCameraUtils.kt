package es.jalnolin.filebrowser.fzfilemanager.applock.utils.hiddencamera

import android.content.Context
import android.os.Build
import android.provider.Settings

object HiddenCameraUtils {
    /**
     * True when the app may draw over other apps (always below API 23).
     */
    @JvmStatic
    fun canOverDrawOtherApps(context: Context?): Boolean {
        if (context == null) return false
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }
}
