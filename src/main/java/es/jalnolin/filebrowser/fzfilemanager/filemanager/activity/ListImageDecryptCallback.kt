/*
 * Carries a decrypt request from the dialog back to the activity. Only the file is passed to
 * decryptFile. The password given to confirm is not passed on. A failed check shows a long toast.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

class ListImageDecryptCallback(
    private val listener: ListImageActionListener,
    private val fileWithDetail: FileWithDetail
) : DecryptButtonCallback {
    override fun confirm(password: String) {
        listener.activity.decryptFile(fileWithDetail)
    }

    override fun failed() {
        Toast.makeText(
            listener.activity,
            listener.activity.resources.getString(R.string.crypt_decryption_fail_password),
            Toast.LENGTH_LONG
        ).show()
    }

}
