/*
 * Reports a finished compression from the DocPreviewActionListenerAlt screen with a long toast
 * that joins the R.string.yaShuo1 text and the saved archive's path.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

internal class CompressSuccessListenerAlt(private val listener: DocPreviewActionListenerAlt) : OnCompressSuccessCallBack {
    override fun onSuccess(path: String) {
        Toast.makeText(listener.activity, listener.activity.resources.getString(
                R.string.yaShuo1
        ) + " save file at: " + path, Toast.LENGTH_LONG).show()
    }
}
