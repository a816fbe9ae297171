/*
 * Grid-side decrypt callback that sends only the file to the activity's decryptFile, leaving the
 * confirm password unused. A failed check shows a long toast.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

class ListImageGridDecryptCallback(private val listener: ListImageGridActionListener, private val fileWithDetail: FileWithDetail) : DecryptButtonCallback {
    override fun confirm(password: String) {
        listener.activity.decryptFile(fileWithDetail)
    }

    override fun failed() {
        Toast.makeText(listener.activity, listener.activity.resources.getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show()
    }

}
