/*
 * Handles the outcome of the decrypt dialog for one document. On confirm it asks the owning
 * DocPreviewActivity to decrypt the file held since construction. On failure it shows a long
 * wrong-password toast.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal class DecryptListener(private val listener: DocPreviewActionListener, private val fileWithDetail: FileWithDetail) : DecryptButtonCallback {
    override fun confirm(password: String) {
        listener.activity.decryptFile(fileWithDetail)
    }

    override fun failed() {
        Toast.makeText(
                listener.activity, listener.activity.resources.getString(R.string.crypt_decryption_fail_password),
                Toast.LENGTH_LONG).show()
    }
}
