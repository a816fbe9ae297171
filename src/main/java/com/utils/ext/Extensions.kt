package com.utils.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import kotlin.properties.ReadOnlyProperty

// Several helpers come in two call forms, e.g. postNormal(event) and event.postNormal(); the
// @JvmName keeps their class-file names apart.

//region EventBus
fun postNormal(event: Any) = EventBus.getDefault().post(event)

@JvmName("postNormalSelf")
fun Any.postNormal() = EventBus.getDefault().post(this)

fun postSticky(event: Any) = EventBus.getDefault().postSticky(event)

fun removeAllStickyEvents() = EventBus.getDefault().removeAllStickyEvents()

fun register(subscriber: Any) {
    // EventBus throws on a second register of the same subscriber.
    if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
}

@JvmName("registerSelf")
fun Any.register() {
    register(this)
}

fun unregister(subscriber: Any) {
    if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
}

@JvmName("unregisterSelf")
fun Any.unregister() {
    unregister(this)
}
//endregion

//region Navigation and arguments
private fun intentOf(context: Context, clazz: Class<*>, bundle: Bundle?) =
    Intent(context, clazz).apply {
        if (bundle != null) putExtras(bundle)
        if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

fun startActivity(context: Context, clazz: Class<*>, bundle: Bundle? = null) {
    context.startActivity(intentOf(context, clazz, bundle))
}

fun Activity.startActivity(clazz: Class<*>, bundle: Bundle? = null) {
    startActivity(intentOf(this, clazz, bundle))
}

fun Fragment.startActivity(clazz: Class<*>, bundle: Bundle? = null) {
    startActivity(intentOf(requireContext(), clazz, bundle))
}

/**
 * Reads the fragment argument [key] on each access; [default] when absent.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Fragment.argument(key: String, default: T) =
    ReadOnlyProperty<Fragment, T> { ref, _ -> ref.arguments?.get(key) as? T ?: default }

/**
 * Reads the intent extra [key] on each access; [default] when absent.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Activity.argument(key: String, default: T) =
    ReadOnlyProperty<Activity, T> { ref, _ -> ref.intent?.extras?.get(key) as? T ?: default }

/**
 * The fragment currently shown in [containerId] of [fragment]'s own child manager.
 */
fun currentFrag(fragment: Fragment, @IdRes containerId: Int): Fragment? =
    fragment.childFragmentManager.findFragmentById(containerId)
//endregion

//region Views
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

@JvmName("showView")
fun show(view: View) {
    view.show()
}

@JvmName("hideView")
fun hide(view: View) {
    view.hide()
}

fun ViewGroup.inflateExt(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

fun setTextColorz(textView: TextView, @ColorRes colorRes: Int) =
    textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
//endregion

//region Misc
/**
 * Needs the ACCESS_NETWORK_STATE permission.
 */
@Suppress("DEPRECATION")
fun isConnectedInternet(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return cm?.activeNetworkInfo?.isConnected == true
}

fun Any.log(msg: String) {
    LogUtil.debug(javaClass.simpleName, msg)
}

@JvmName("logFor")
fun log(obj: Any, msg: String) {
    obj.log(msg)
}
//endregion
