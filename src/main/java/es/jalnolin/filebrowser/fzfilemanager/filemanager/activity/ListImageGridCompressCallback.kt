/*
 * Counterpart of the list compress callback for ListImageGridActionListener. It shows the same
 * long toast with the archive's saved path.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

internal class ListImageGridCompressCallback(private val listener: ListImageGridActionListener) :
    OnCompressSuccessCallBack {

    override fun onSuccess(desc: String) {
        Toast.makeText(listener.activity, listener.activity.resources.getString(R.string.yaShuo1) + " save file at: " + desc, Toast.LENGTH_LONG).show()
    }

}
