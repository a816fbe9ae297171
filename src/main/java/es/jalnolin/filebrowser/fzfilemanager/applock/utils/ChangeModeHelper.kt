package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.content.Context

/**
 * The app lock's theme choice, kept in its preferences; Night is the default.
 */
enum class AppMode(val value: Int) {
    Night(0),
    Dark(1)
}

object ChangeModeHelper {
    private const val KEY_MODE = "PREF_APP_MODE"

    @JvmStatic
    fun getChangeMode(context: Context?): Int {
        if (context == null) return AppMode.Night.value
        return MLPreferences.getPreferences(context).getInt(KEY_MODE, AppMode.Night.value)
    }

    @JvmStatic
    fun setChangeMode(context: Context?, mode: Int) {
        if (context == null) return
        MLPreferences.getPreferences(context).edit().putInt(KEY_MODE, mode).apply()
    }
}
