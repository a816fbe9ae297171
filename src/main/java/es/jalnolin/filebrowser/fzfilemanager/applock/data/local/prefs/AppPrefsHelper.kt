/*
 * Keeps the last scan time and a package-name string in a private SharedPreferences file named by
 * prefsName, one key each.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data.local.prefs

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

class AppPrefsHelper(val context: Context, prefsName: String, val gson: Gson)
    : PrefsHelper {

    companion object {
        const val KEY_LAST_SCAN = "KEY_LAST_SCAN"

        const val KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME"
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    override var lastTimeScanned: Long
        get() = sharedPreferences.getLong(KEY_LAST_SCAN, 0L)
        set(value) {
            // apply changes the in-memory value at once and writes to disk in the background, so
            // an immediate get already sees it.
            sharedPreferences.edit().putLong(KEY_LAST_SCAN, value).apply()
        }

    override var packageNames: String
        get() = sharedPreferences.getString(KEY_PACKAGE_NAME, "") ?: ""
        set(value) {
            sharedPreferences.edit().putString(KEY_PACKAGE_NAME, value).apply()
        }


}
