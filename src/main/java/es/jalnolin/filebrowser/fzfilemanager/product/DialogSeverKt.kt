/*
 * Builds two non-cancelable dialogs that offer another app and pass button taps to caller
 * callbacks. Each function inflates its layout, shows it through AlertDialog.Builder, then fills
 * the text and image views and wires the buttons on the inflated view. The new-app dialog
 * dismisses itself before calling agree or cancel. The remove-app dialog's single button calls
 * installNow and leaves the dialog open.
 */
package es.jalnolin.filebrowser.fzfilemanager.product

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.product.callback.NewAppCallback
import es.jalnolin.filebrowser.fzfilemanager.product.callback.RemoveAppCallback

fun showDialogNewApp(context: Context, title: String, description: String, imageNewApp: String, newAppCallback: NewAppCallback) {
    // With a non-null root, the two-argument inflate attaches the layout and returns that
    // LinearLayout, so button lookups on it find the layout's views.
    val inflate: View = LayoutInflater.from(context).inflate(R.layout.dialog_new_app, LinearLayout(context))
    val newAppDialog = AlertDialog.Builder(context)
            .setView(inflate)
            .show()
    // Back presses and outside taps cannot close the dialog, so only the two buttons end it.
    newAppDialog.setCancelable(false)
    // The transparent window lets the layout's own background shape show.
    newAppDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // These lookups happen after show(), when the dialog's content view already exists.
    newAppDialog.findViewById<TextView>(R.id.txtTitle).setText(title)
    newAppDialog.findViewById<TextView>(R.id.txtMessage).setText(description)
    // The image string goes unchanged to the ImageView show extension along with the context.
    newAppDialog.findViewById<ImageView>(R.id.imgNewApp).show(context, imageNewApp)

    inflate.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
        newAppDialog.dismiss()
        newAppCallback.cancel()
    }
    // Dismissal happens before the callback, so the callback runs with the dialog already closed.
    inflate.findViewById<TextView>(R.id.btnAgree).setOnClickListener {
        newAppDialog.dismiss()
        newAppCallback.agree()
    }

}

fun showDialogRemoveApp(context: Context, message: String?, linkImageAppReplace: String?, titleRemoveApp: String?, removeAppCallback: RemoveAppCallback) {
    val inflate: View = LayoutInflater.from(context).inflate(R.layout.dialog_remove_app, LinearLayout(context))
    val dialog = AlertDialog.Builder(context)
            .setView(inflate)
            .show()
    // A null message, image link or title leaves that view as the layout defines it.
    if (message != null)
        (dialog as Dialog).findViewById<TextView>(R.id.txtMessageRemove).setText(message)
    if (linkImageAppReplace != null)
        (dialog as Dialog).findViewById<ImageView>(R.id.imgAppReplace).show(context, linkImageAppReplace)
    if (titleRemoveApp != null)
        (dialog as Dialog).findViewById<TextView>(R.id.txtTitleRemoveApp).setText(titleRemoveApp)
    dialog.setCancelable(false)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // This click does not dismiss the dialog, which stays open after installNow.
    inflate.findViewById<TextView>(R.id.btnInstallNow).setOnClickListener {
        removeAppCallback.installNow()
    }

}
