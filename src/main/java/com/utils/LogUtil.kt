package com.utils

import android.util.Log

/**
 * App-wide logger; init(false) silences it (release builds).
 */
object LogUtil {
    private const val TAG = "LogUtil"
    private var enabled = true

    fun init(isDebug: Boolean) {
        enabled = isDebug
    }

    fun error(msg: String) {
        error(TAG, msg)
    }

    fun error(tag: String, msg: String) {
        if (enabled) Log.e(tag, msg)
    }

    fun debug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
