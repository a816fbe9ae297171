/*
 * Reacts to a finished compression with a pink-tinted dialog. Confirming it opens the file
 * activity at the folder that holds the produced file. Cancelling leaves the screen as it is.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import com.afollestad.materialdialogs.MaterialDialog
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack
import java.io.File

internal class CompressSuccessListener(
    private val owner: ActionViewListeners
) : OnCompressSuccessCallBack {
    override fun onSuccess(pathSuccess: String) {
        val color = owner.fragment.context!!.resources.getColor(R.color.primary_pink)
        MaterialDialog.Builder(owner.fragment.context!!)
            .title(R.string.yaShuo1)
            .content(R.string.yaShuo2)
            .positiveText(R.string.jieya3)
            .positiveColor(color)
            .negativeText(R.string.cancel)
            .negativeColor(color)
            .onPositive { dialog, which ->
                val pathFile = File(pathSuccess)
                (owner.fragment.activity as FileActivity).goManagerFile(pathFile.parent)
            }
            .show()
    }
}
