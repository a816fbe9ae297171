/*
 * Reacts to a finished extraction by hiding the fragment's progress bar and showing a pink-tinted
 * dialog. Confirming it opens the file activity at the success path.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnExtractSuccessCallBack

internal class ExtractSuccessListener(private val owner: ActionViewListeners) :
    OnExtractSuccessCallBack {
    override fun onSuccess(pathSuccess: String) {
        // The bar is hidden before the dialog appears, whatever the user then chooses.
        owner.fragment.progreesBar!!.visibility = View.GONE
        val color = owner.fragment.context!!.resources.getColor(R.color.primary_pink)
        MaterialDialog.Builder(owner.fragment.context!!)
            .title(R.string.yaShuo1)
            .content(R.string.yaShuo2)
            .positiveText(R.string.jieya3)
            .positiveColor(color)
            .negativeText(R.string.cancel)
            .negativeColor(color)
            .onPositive { dialog, which ->
                (owner.fragment.activity as FileActivity).goManagerFile(pathSuccess)
            }
            .show()
    }
}
