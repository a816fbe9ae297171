/*
 * Starts encryption of one file and picks where the password comes from. It uses the saved
 * password from shared preferences when that value is not the empty string. Otherwise it opens a
 * dialog whose entry is saved and then used. Both paths end in the fragment's encryptFile with the
 * same file.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class EncryptButtonListener(
    private val owner: ActionViewListeners,
    private val fileWithDetail: FileWithDetail
) : EncryptButtonCallback {
    override fun onButtonPressed() {
        // A stored password is reused; otherwise the user is asked for one first
        if (SharedPreferencesUtils.getPasswordEncrypt(owner.fragment.context) != "")
            owner.fragment.encryptFile(
                fileWithDetail,
                SharedPreferencesUtils.getPasswordEncrypt(owner.fragment.context)!!
            )
        else {
            // Only a stored value equal to the empty string reaches this dialog.
            GeneralDialogCreation.showEncryptAuthenticateDialog(owner.fragment.context!!,
                object : EncryptButtonAccessCallback {
                    // Mirrors EncryptAccessListener: the typed text is saved before encrypting, so
                    // the next press skips the dialog.
                    override fun onButtonPressed(text: String) {
                        SharedPreferencesUtils.setPasswordEncrypt(owner.fragment.context!!, text)
                        owner.fragment.encryptFile(fileWithDetail, text)
                    }

                })
        }
    }
}
