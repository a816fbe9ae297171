package com.utils

import android.content.Context

/**
 * Screen size in pixels, from the context's current display metrics.
 */
object UIHelper {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
