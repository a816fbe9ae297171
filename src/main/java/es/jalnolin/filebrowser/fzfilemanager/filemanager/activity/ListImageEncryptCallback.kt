/*
 * Runs once the user accepts the encryption warning. A non-empty saved password is reused at once.
 * Otherwise the authenticate dialog asks for one.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class ListImageEncryptCallback(
    private val listener: ListImageActionListener,
    private val fileWithDetail: FileWithDetail
) : EncryptButtonCallback {
    override fun onButtonPressed() {
        if (SharedPreferencesUtils.getPasswordEncrypt(listener.activity) != "")
            listener.activity.encryptFile(
                fileWithDetail,
                SharedPreferencesUtils.getPasswordEncrypt(listener.activity)
            )
        else GeneralDialogCreation.showEncryptAuthenticateDialog(
            listener.activity,
            object :
                EncryptButtonAccessCallback {
                override fun onButtonPressed(password: String) {
                    SharedPreferencesUtils.setPasswordEncrypt(listener.activity, password)
                    listener.activity.encryptFile(fileWithDetail, password)
                }

            })
    }

}
