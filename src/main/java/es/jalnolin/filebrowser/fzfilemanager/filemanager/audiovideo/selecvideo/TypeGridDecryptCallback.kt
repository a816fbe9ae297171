/*
 * The grid view's decrypt-dialog handler, which works like ListVideoDecryptCallback. On confirm it
 * passes the file to the activity's decryptFile. On failed it shows a long toast with the
 * wrong-password string.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

class TypeGridDecryptCallback(private val listener: ListVideoTypeGridActionListener, private val fileWithDetail: FileWithDetail) : DecryptButtonCallback {

    override fun confirm(password: String) {
        listener.activity.decryptFile(fileWithDetail)
    }

    override fun failed() {
        Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show()
    }
}
