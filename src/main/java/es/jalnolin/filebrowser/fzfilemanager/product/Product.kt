package es.jalnolin.filebrowser.fzfilemanager.product

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.product.callback.RateAppCallback
import es.jalnolin.filebrowser.fzfilemanager.product.callback.YesNoCallback

/** Asks for a rating: like, dislike or later, each answered through the callback. */
fun showDialogRateApp(context: Context, rateAppCallback: RateAppCallback) {
    AlertDialog.Builder(context)
        .setTitle(R.string.start_rate_title)
        .setMessage(R.string.start_rate_message)
        .setPositiveButton(R.string.start_rate_like) { _, _ -> rateAppCallback.like() }
        .setNegativeButton(R.string.start_rate_dislike) { _, _ -> rateAppCallback.dislike() }
        .setNeutralButton(R.string.start_rate_later) { _, _ -> rateAppCallback.later() }
        .show()
}

/** Asks whether to leave the app. */
fun showDialogExit(context: Context, yesNoCallback: YesNoCallback) {
    AlertDialog.Builder(context)
        .setTitle(R.string.start_exit_title)
        .setMessage(R.string.start_exit_message)
        .setPositiveButton(R.string.start_yes) { _, _ -> yesNoCallback.yes() }
        .setNegativeButton(R.string.start_no) { _, _ -> yesNoCallback.no() }
        .show()
}

/** The store page of this app, in the store app or else on the web. */
fun rateApp(context: Context) {
    val id = context.packageName
    openMarket(context, "market://details?id=$id", "https://play.google.com/store/apps/details?id=$id")
}

/** More apps of the developer with the given id. */
fun newApp(context: Context, devId: String) {
    openMarket(context, "market://dev?id=$devId", "https://play.google.com/store/apps/dev?id=$devId")
}

/** A feedback mail about this app, addressed by the user in the mail app. */
fun openFeedback(context: Context) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    intent.putExtra(Intent.EXTRA_SUBJECT,
        context.getString(R.string.start_feedback_subject, context.getString(R.string.app_name)))
    startOrIgnore(context, intent)
}

fun openInBrowser(context: Context, url: String) {
    startOrIgnore(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
}

/** Opens a link from the config server: a market link opens the store, a web link the browser. */
fun goToLink(context: Context, url: String) {
    startOrIgnore(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun shareApp(context: Context) {
    val text = context.getString(R.string.start_share_text, context.getString(R.string.app_name),
        "https://play.google.com/store/apps/details?id=" + context.packageName)
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startOrIgnore(context, Intent.createChooser(intent, context.getString(R.string.app_name)))
}

/** Loads the image at url; a failed load shows the launcher icon. */
fun ImageView.show(context: Context, url: String) {
    Glide.with(context).load(url).error(R.mipmap.ic_launcher).into(this)
}

private fun openMarket(context: Context, marketUrl: String, webUrl: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
    } catch (e: ActivityNotFoundException) {
        startOrIgnore(context, Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))
    }
}

private fun startOrIgnore(context: Context, intent: Intent) {
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
}
