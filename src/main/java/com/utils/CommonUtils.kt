package com.utils

import android.content.Context
import java.io.IOException

object CommonUtils {
    /**
     * The whole asset file as UTF-8 text, or null when there is no context or the asset cannot
     * be read.
     */
    fun loadJSONFromAsset(context: Context?, fileName: String): String? = try {
        context?.assets?.open(fileName)?.bufferedReader()?.use { it.readText() }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
