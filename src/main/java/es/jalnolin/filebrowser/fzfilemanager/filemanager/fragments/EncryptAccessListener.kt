/*
 * When the user submits a password for one file, stores it as the encryption password in shared
 * preferences and then encrypts that file with it. Storing it first lets EncryptButtonListener
 * reuse it later.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils

internal class EncryptAccessListener(
    private val owner: ActionViewListeners,
    private val fileWithDetail: FileWithDetail
) : EncryptButtonAccessCallback {
    override fun onButtonPressed(text: String) {
        SharedPreferencesUtils.setPasswordEncrypt(owner.fragment.context!!, text)
        owner.fragment.encryptFile(fileWithDetail, text)
    }
}
