/*
 * After compression succeeds, this shows a long toast made of the compress-success string, the
 * text " save file at: " and the path s that the compress dialog reports.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

internal class ListVideoCompressCallback(private val listener: ListVideoActionListener) : OnCompressSuccessCallBack {

    override fun onSuccess(s: String) {
        Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.yaShuo1) + " save file at: " + s, Toast.LENGTH_LONG).show()
    }
}
