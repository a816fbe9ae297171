/*
 * Takes the password entered in the encrypt-authenticate dialog and saves it through
 * SharedPreferencesUtils first. Later encryptions can then skip the prompt. After that it has the
 * activity encrypt the stored file with that password.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils

internal class EncryptAuthListener(private val listener: DocPreviewActionListener, private val fileWithDetail: FileWithDetail) : EncryptButtonAccessCallback {
    override fun onButtonPressed(password: String) {
        SharedPreferencesUtils.setPasswordEncrypt(listener.activity, password)
        listener.activity.encryptFile(fileWithDetail, password)
    }
}
