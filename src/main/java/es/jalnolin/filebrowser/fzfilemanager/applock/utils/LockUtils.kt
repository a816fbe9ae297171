package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.utils.LogUtil
import es.jalnolin.filebrowser.fzfilemanager.R
import java.io.File

/**
 * The decoded custom wallpaper; SettingFragment clears it (null) when a new one is stored.
 */
private var cachedWallpaper: Drawable? = null

fun setCachedWallpaper(drawable: Drawable?) {
    cachedWallpaper = drawable
}

/**
 * The lock screen's background: the picture stored in PREF_WALLPAPER when "background" is
 * "custom", else the plain lock colour.
 */
fun applyCustomBackground(activity: Activity, view: View?) {
    if (view == null) return
    val prefs = MLPreferences.getPreferences(activity)
    if (prefs.getString("background", null) == "custom") {
        if (cachedWallpaper == null) {
            val encoded = prefs.getString("PREF_WALLPAPER", null)
            if (!encoded.isNullOrEmpty()) {
                val bytes = Base64.decode(encoded, 0)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let {
                    cachedWallpaper = BitmapDrawable(activity.resources, it)
                }
            }
        }
        if (cachedWallpaper != null) {
            view.background = cachedWallpaper
            return
        }
    }
    view.setBackgroundColor(ContextCompat.getColor(activity, R.color.applock_lock_background))
}

/**
 * Runs [block] on the theme's values of [attrs] and recycles the array.
 */
fun withAttrs(context: Context, attrs: IntArray, block: TypedArray.(TypedArray) -> Unit) {
    val array = context.obtainStyledAttributes(attrs)
    try {
        array.block(array)
    } finally {
        array.recycle()
    }
}

fun Activity.hideIme() {
    val focused = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(focused.windowToken, 0)
}

/**
 * Folder of the photos taken of intruders (a wrong pattern or PIN with PREF_CAPTURE_IMAGE on).
 */
fun pathFileImageDefault(): String =
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Intruders")
        .absolutePath + File.separator

fun toast(activity: AppCompatActivity, msg: String) {
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
}

fun logErr(fragment: Fragment, msg: String) {
    LogUtil.error(fragment::class.java.simpleName, msg)
}
