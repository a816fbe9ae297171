package es.jalnolin.filebrowser.fzfilemanager.main

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide key/value store. init(context) must run before any get/put; @JvmStatic because Java
 * (Services, PhoneCoolerEffect) calls it statically.
 */
object Pref {
    private const val NAME = "Pref"
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context?) {
        if (context == null) return
        prefs = (context.applicationContext ?: context).getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    @JvmStatic
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    @JvmStatic
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    @JvmStatic
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
