package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import com.afollestad.materialdialogs.MaterialDialog

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

import java.io.File

/**
 * Runs after compression succeeds and offers to open the folder that holds the result.
 */
class CompressSuccessListener(private val listener: ActionViewListener): OnCompressSuccessCallBack {
    override fun onSuccess(pathSuccess: String) {
        val colorPrimary = listener.fragment.context!!.resources.getColor(R.color.primary_pink)
        MaterialDialog.Builder(listener.fragment.context!!)
            .title(R.string.yaShuo1)
            .content(R.string.yaShuo2)
            .positiveText(R.string.jieya3)
            .positiveColor(colorPrimary)
            .negativeText(R.string.cancel)
            .negativeColor(colorPrimary)
            .onPositive { _, _ ->
                val file = File(pathSuccess)
                (listener.fragment.activity as FileActivity).goManagerFile(file.parent)
            }
            .show()
    }
}
