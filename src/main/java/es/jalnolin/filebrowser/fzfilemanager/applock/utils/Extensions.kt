/*
 * Groups small Android helpers: Glide-based loading of URLs or resource ids into ImageViews with
 * different crop, size and error-image settings, opening this app's store page, picking a native
 * ad from a list, choosing a theme, and short toast and error-log calls. Most image loaders take
 * the application instance as Glide's context, so their requests follow the application lifecycle
 * rather than a screen's. showPlaceHolder is the exception and uses the view's own context. The ad
 * helpers read the ad list held by AllInOneApplication or one the caller passes in.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.utils.LogUtil
import com.utils.UIHelper
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R

fun ImageView.show(url: String?) {

    // A failed load shows the launcher icon, and centerCrop fills the view, trimming whatever
    // overflows.
    val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
            .centerCrop()
    GlideApp.with(AllInOneApplication.instance)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .override(UIHelper.getScreenWidth(AllInOneApplication.instance), 300)
            .into(this)
}

fun ImageView.showPlaceHolder(holder: Drawable) {
    val options = RequestOptions()
            .placeholder(holder)
    Glide.with(this.context)
            .load("")
            .apply(options)
            .into(this)
}

fun ImageView.showCenterInside(url: String?) {

    val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
            .centerInside()

    GlideApp.with(AllInOneApplication.instance)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .override(UIHelper.getScreenWidth(AllInOneApplication.instance),300)
            .into(this)
}

/**
 * Takes a drawable resource id, falls back to the caller's srcError, and decodes at full screen
 * width and height.
 */
fun ImageView.showImageFromResource(url: Int, srcError: Int) {
    GlideApp.with(AllInOneApplication.instance)
            .load(url)
            .skipMemoryCache(false)
            .error(srcError)
            .override(UIHelper.getScreenWidth(AllInOneApplication.instance), UIHelper.getScreenHeight(AllInOneApplication.instance))

            .into(this)
}


fun ImageView.showCenterInsideFullHeight(url: String?) {
    val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
            .centerInside()

    GlideApp.with(AllInOneApplication.instance)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .override(UIHelper.getScreenWidth(AllInOneApplication.instance), UIHelper.getScreenHeight(AllInOneApplication.instance))
            .into(this)
}

/**
 * Uses the same options as show(String) but with no override, so the target view's size decides
 * the decode size.
 */
fun ImageView.show(url: Int) {

    val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
            .centerCrop()
    GlideApp.with(AllInOneApplication.instance)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
}

fun Fragment.rateApp(): Unit {
    // A market scheme URI asks a store app to open the listing for this app's own package name.
    val uri = Uri.parse("market://details?id=" + AllInOneApplication.instance.packageName)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // When no app handles market links, the ActivityNotFoundException is swallowed and the call
    // does nothing.
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
    }
}

fun ImageView.showCenterInsideVideo(url: String?) {

    // Video thumbnails fall back to the mp4 type icon instead of the launcher icon.
    val options = RequestOptions()
            .error(R.drawable.ic_mp4_type)
            .centerInside()

    GlideApp.with(AllInOneApplication.instance)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .override(UIHelper.getScreenWidth(AllInOneApplication.instance), 300)
            .into(this)
}


fun globalNativeAds(): List<UnifiedNativeAd> = AllInOneApplication.instance.nativeAds
fun getNativeAds(): UnifiedNativeAd {
    return try {
        // The index is random in 0 to 4 inclusive, so a list shorter than five can throw. For
        // example, with three ads and a roll of 4, the exception is caught and index 0 is
        // returned. An empty list throws again from the fallback.
        globalNativeAds()[(0..4).random()]
    } catch (e: Exception) {
        e.printStackTrace()
        globalNativeAds()[0]
    }
}


/**
 * Works the same as the overload above, but on the caller's list. Although the return type is
 * nullable, neither shown path returns null.
 */
fun getNativeAds(nativesAd: MutableList<UnifiedNativeAd>): UnifiedNativeAd? {
    return try {
        nativesAd[(0..4).random()]
    } catch (e: Exception) {
        e.printStackTrace()
        nativesAd[0]
    }
}

fun setThemeViaMode(context: Context) {
    // The stored mode equal to Night's value picks AppTheme, and any other value picks DarkMode.
    // Calling it before views are inflated lets the theme apply to them.
    if (ChangeModeHelper.getChangeMode(context) == AppMode.Night.value) {
        context.setTheme(R.style.AppTheme)
    } else {
        context.setTheme(R.style.DarkMode)
    }
}


fun AppCompatActivity.toast(msg: String) {
    Toast.makeText(this@toast, msg, Toast.LENGTH_SHORT).show()
}

fun AppCompatActivity.logErr(msg: String) {
    // The tag is the receiver's runtime simple class name, so subclasses log under their own
    // names.
    LogUtil.error(this::class.java.simpleName, msg)
}

fun Fragment.logErr(msg: String) {
    LogUtil.error(this::class.java.simpleName, msg)
}
