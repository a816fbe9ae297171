package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import android.widget.Toast

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

import java.io.File

class ListAudioActionFileListener(val activity: ListAudioActivity) : OnActionFileListener {

    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        GeneralDialogCreation.showRenameDialog(fileWithDetail, activity, object : GeneralDialogCreation.RenameSuccess {
            override fun onSuccess() {

            }

            override fun onFailed() {

            }
        })
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        // The delete and compress dialogs take lists, so the single file is wrapped in a
        // one-element list.
        val fileWithDetails = ArrayList<FileWithDetail>()
        fileWithDetails.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(fileWithDetails, activity, DeleteSuccessListener(this, fileWithDetail))
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val fileWithDetails = ArrayList<FileWithDetail>()
        fileWithDetails.add(fileWithDetail)
        // desc is read as the file's path, so the archive is offered in the file's folder, e.g.
        // "/sdcard/Music/a.mp3" gives "/sdcard/Music".
        val parentFile = File(fileWithDetail.desc)
        GeneralDialogCreation.showCompressDialog(activity, fileWithDetails, parentFile.parent, CompressSuccessListener(this))
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        activity.lockImage(fileWithDetail)
    }

    /**
     * Either path ends in encryptFile with a stored or newly entered password. The warning dialog
     * is only an extra confirmation step.
     */
    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // Use the saved encryption password, or ask for one and save it first
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            // Nothing is encrypted until the warning's button is pressed. Dismissing the dialog
            // leaves the file untouched.
            GeneralDialogCreation.showEncryptWarningDialog(activity, object : EncryptButtonCallback {
                override fun onButtonPressed() {
                    if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                        val password = SharedPreferencesUtils.getPasswordEncrypt(activity)
                        activity.encryptFile(fileWithDetail, password!!)
                    } else {
                        GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                            override fun onButtonPressed(password: String) {
                                // The password is saved before encrypting, so later encrypts reuse
                                // it without prompting.
                                SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                                activity.encryptFile(fileWithDetail, password)
                            }
                        })
                    }
                }
            })
        } else {
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                val password = SharedPreferencesUtils.getPasswordEncrypt(activity)
                activity.encryptFile(fileWithDetail, password!!)
            } else {
                GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                    override fun onButtonPressed(password: String) {
                        SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                        activity.encryptFile(fileWithDetail, password)
                    }
                })
            }
        }
    }

    /**
     * Decryption uses the password recorded with the encrypted entry rather than the saved encrypt
     * password. A missing entry and a CryptException show the same failure toast.
     */
    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            val entry = EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.desc)
            if (entry == null) {
                Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
                return
            }
            val password = entry.password
            GeneralDialogCreation.showDecryptDialog(activity, password, DecryptButtonListener(this, fileWithDetail))
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
        }

    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {
    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {
    }

}
