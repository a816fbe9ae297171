/*
 * Handles the decrypt dialog's outcome for one file, fixed at construction, on behalf of the
 * alternate listener. A confirmed password leads to the activity's decryptFile, and a rejected one
 * to a long failure toast.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import android.widget.Toast

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal class VideoHiddenActivityAltDecryptCallback(
    private val outer: VideoHiddenActivityActionListenerAlt,
    private val fileWithDetail: FileWithDetail
) : DecryptButtonCallback {
    override fun confirm(password: String) {
        // The password argument is ignored, and only the stored file is passed on.
        outer.activity.decryptFile(fileWithDetail)
    }

    override fun failed() {
        Toast.makeText(
            outer.activity,
            outer.activity.resources.getString(R.string.crypt_decryption_fail_password),
            Toast.LENGTH_LONG
        ).show()
    }
}
