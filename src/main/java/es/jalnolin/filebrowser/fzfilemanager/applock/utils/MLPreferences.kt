package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app lock's two stores: its settings (locking_type, the pattern or PIN, PREF_* flags) and the
 * set of locked apps (package name -> true).
 */
object MLPreferences {
    private const val PREFS_NAME = "applock_preferences"
    private const val PREFS_APPS_NAME = "applock_locked_apps"

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getPrefsApps(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_APPS_NAME, Context.MODE_PRIVATE)
}
