/*
 * Routes the per-file actions of the video list screen to dialogs and to methods on
 * ListVideoActivity. Rename, delete and compress each open a dialog, and delete and compress pass
 * listener objects that keep a reference to this instance. Encrypt uses the stored password when
 * one is saved, or asks for one and saves it, then calls the activity's encryptFile; a preference
 * decides whether a warning dialog comes first. Decrypt looks up the file's encrypted entry and
 * opens a decrypt dialog with that entry's password. Copy, cut and extract have empty bodies.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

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
import java.util.ArrayList

class ActionFileListener(private val activity: ListVideoActivity) : OnActionFileListener {
    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        // Both callbacks are empty, so this listener does nothing further after the dialog reports
        // success or failure.
        GeneralDialogCreation.showRenameDialog(fileWithDetail, activity, object : GeneralDialogCreation.RenameSuccess {
            override fun onSuccess() {}
            override fun onFailed() {}
        })
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        // The delete dialog takes a list, so the single file is wrapped in a one-element list.
        val fileWithDetails: MutableList<FileWithDetail> = ArrayList()
        fileWithDetails.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(fileWithDetails, activity, DeleteSuccessListener(this, fileWithDetail))
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {}
    override fun setItemCutListener(fileWithDetail: FileWithDetail) {}
    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {}
    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val fileWithDetails: MutableList<FileWithDetail> = ArrayList()
        fileWithDetails.add(fileWithDetail)
        // The desc value is treated as a path, and its parent directory is handed to the dialog;
        // for example "/sdcard/Movies/a.mp4" gives "/sdcard/Movies". File.getParent returns null
        // for a path with no parent.
        val file = File(fileWithDetail.desc)
        GeneralDialogCreation.showCompressDialog(activity, fileWithDetails, file.parent, CompressSuccessListener(this))
    }

    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // When confirmation is on, the warning dialog must be accepted before the same password
        // logic as the else branch runs.
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(activity, object : EncryptButtonCallback {
                override fun onButtonPressed() {
                    // An empty stored password means none is saved, so the user is asked for one,
                    // and it is saved before encrypting.
                    if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                        activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity))
                    } else GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                        override fun onButtonPressed(password: String) {
                            SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                            activity.encryptFile(fileWithDetail, password)
                        }
                    })
                }
            })
        } else {
            // Same password logic as above, without the warning dialog first.
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity)) else GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                override fun onButtonPressed(password: String) {
                    SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                    activity.encryptFile(fileWithDetail, password)
                }
            })
        }
    }

    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            // The lookup can return null or throw CryptException, and both cases show the same
            // failure toast.
            val encryptedEntry = EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.desc)
            if (encryptedEntry == null) Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show() else {
                val password = encryptedEntry.password
                // The dialog gets the password stored with the entry, and DecryptButtonListener
                // receives this instance and the file.
                GeneralDialogCreation.showDecryptDialog(activity, password, DecryptButtonListener(this, fileWithDetail))
            }
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
        }
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        activity.lockImage(fileWithDetail)
    }
}
