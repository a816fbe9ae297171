/*
 * Handles the outcome of the decrypt dialog opened by AudioHiddenActionListener. On confirm the
 * activity decrypts the bound file, and the entered password is not passed on. On failure a long
 * toast reports a wrong password.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

class AudioHiddenDecryptCallback(val actionListener: AudioHiddenActionListener, val fileWithDetail: FileWithDetail): DecryptButtonCallback {
    override fun confirm(password: String) {
        actionListener.activity.decryptFile(fileWithDetail)
    }

    override fun failed() {
        Toast.makeText(actionListener.activity, actionListener.activity.resources.getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show()
    }
}
