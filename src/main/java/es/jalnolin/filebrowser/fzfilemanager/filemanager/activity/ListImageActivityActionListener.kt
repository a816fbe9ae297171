/*
 * Routes the per-file menu actions of the image screen to dialogs and to ListImageActivity. Lock
 * goes straight to the activity. Delete and compress wrap the single entry in a one-element list
 * and hand it to a shared dialog, together with a listener that holds this object. Encryption
 * reuses the stored password when there is one and otherwise asks for one, after a warning dialog
 * if the user has that option turned on. Decryption looks up the stored record for the file's path
 * and passes its password to the decrypt dialog.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.widget.Toast

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

import java.io.File

class ListImageActivityActionListener(private val activity: ListImageActivity) : OnActionFileListener {
    public override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        // Locking needs no dialog, so the activity handles the entry directly.
        activity.lockImage(fileWithDetail)
    }

    public override fun setItemCopyListener(fileWithDetail: FileWithDetail) {
    }

    public override fun setItemCutListener(fileWithDetail: FileWithDetail) {
    }

    public override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        GeneralDialogCreation.showRenameDialog(fileWithDetail, activity, object : GeneralDialogCreation.RenameSuccess {
            override fun onSuccess() {
            }

            override fun onFailed() {
            }
        })
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        val files: ArrayList<FileWithDetail> = ArrayList<FileWithDetail>()
        files.add(fileWithDetail)
        // deleteFilesDialog works on a list, so the one entry is wrapped. The result listener gets
        // both this object and the entry so it can update the screen for that item afterwards.
        GeneralDialogCreation.deleteFilesDialog(files, activity, ListImageActivityDeleteListener(this, fileWithDetail))
    }


    public override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val selectedFiles: ArrayList<FileWithDetail> = ArrayList<FileWithDetail>()
        selectedFiles.add(fileWithDetail)
        // getDesc is treated as the file's path. Its parent directory becomes the destination, so
        // the archive is created next to the image.
        val file: File = File(fileWithDetail.getDesc())
        GeneralDialogCreation.showCompressDialog(activity, selectedFiles, file.getParent(), ListImageActivityCompressListener(this))
    }


    public override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
    }

    public override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // This preference decides only whether a confirmation dialog comes first. Both branches
        // then run the same password logic.
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(activity, object : EncryptButtonCallback {
                override fun onButtonPressed() {
                    // A non-empty stored password is reused, so the user is not prompted again.
                    if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                        activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity))
                    } else {
                        GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                            override fun onButtonPressed(password: String) {
                                // The typed password is saved before encrypting. Later encryptions
                                // then take the no-prompt path above.
                                SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                                activity.encryptFile(fileWithDetail, password)
                            }
                        })
                    }
                }
            })
        } else {
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                // This is the same password handling as in the warning callback, run without the
                // confirmation step.
                activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity))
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

    public override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            // The record is looked up by the file's path. A null result means no record exists,
            // and the user sees the same failure toast as for a crypt error.
            val entryDetail: EncryptedEntry? = EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.getDesc())
            if (entryDetail == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            } else {
                val password: String = entryDetail.getPassword()
                // The password comes from the stored record rather than from preferences, so the
                // dialog can check input against what was used to encrypt this file.
                GeneralDialogCreation.showDecryptDialog(activity, password, ListImageActivityDecryptListener(this, fileWithDetail))
            }
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(activity, activity.getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
        }

    }
}
