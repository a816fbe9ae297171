package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnExtractSuccessCallBack

import java.io.File

/**
 * Runs after extraction succeeds. It hides the progress bar shown when extraction began, then
 * offers to open the result's parent folder.
 */
class ExtractSuccessListener(private val listener: ActionViewListener): OnExtractSuccessCallBack {
    override fun onSuccess(pathSuccess: String) {
        listener.fragment.progreesBar!!.visibility = View.GONE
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
