package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

object Util {
    /** Key of the stored pattern: one char per dot, '1' to '9'. */
    const val PREF_PATTERN = "pattern"
    const val PREF_PIN = "pin"
    private const val MAX_WALLPAPER_SIDE = 1024

    /**
     * Stores a pattern drawn in LockPatternActivity and makes it the unlock type. A null pattern
     * (no result) stores nothing.
     */
    @JvmStatic
    fun receiveAndSetPattern(context: Context?, pattern: CharArray?, sha1: String?) {
        if (context == null || pattern == null) return
        MLPreferences.getPreferences(context).edit()
            .putString(PREF_PATTERN, String(pattern))
            .putString("locking_type", "pattern")
            .apply()
    }

    /**
     * Decodes the picked image scaled down to at most 1024 px a side, turned upright by its EXIF
     * orientation.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun handleSamplingAndRotationBitmap(context: Context?, selectedImage: Uri): Bitmap {
        val resolver = (context ?: throw IOException("No context")).contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(selectedImage)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (bounds.outWidth / sample > MAX_WALLPAPER_SIDE || bounds.outHeight / sample > MAX_WALLPAPER_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val bitmap = resolver.openInputStream(selectedImage)?.use {
            BitmapFactory.decodeStream(it, null, options)
        } ?: throw IOException("Cannot decode $selectedImage")
        val orientation = resolver.openInputStream(selectedImage)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
