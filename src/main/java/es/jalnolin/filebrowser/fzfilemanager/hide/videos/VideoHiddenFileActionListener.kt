/*
 * Handles the per-item actions of the hidden-video screen by opening shared dialogs from
 * GeneralDialogCreation and handing their results back to the activity. Encryption uses a password
 * saved through SharedPreferencesUtils, and asks for and saves one only when none is stored, with
 * an optional warning dialog first. Decryption loads the file's encrypted entry, opens a decrypt
 * dialog with that entry's password, and calls activity.decryptFile only when the returned and
 * typed passwords match. Rename, delete and compress each open a dialog for the single item, and
 * lock/unlock goes straight to activity.unlockFile.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import java.io.File

class VideoHiddenFileActionListener(private val activity: VideoHiddenActivity) :
    OnActionFileListener {
    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        GeneralDialogCreation.showRenameDialog(
            fileWithDetail,
            activity,
            object : GeneralDialogCreation.RenameSuccess {
                override fun onSuccess() {}
                override fun onFailed() {}
            })
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        // deleteFilesDialog takes a list, so the single item is wrapped in a one-element list.
        val fileWithDetailList = ArrayList<FileWithDetail>()
        fileWithDetailList.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(
            fileWithDetailList,
            activity,
            object : GeneralDialogCreation.DeleteSuccess {
                override fun onSuccess() {

                }
            })
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val fileWithDetails = ArrayList<FileWithDetail>()
        fileWithDetails.add(fileWithDetail)
        // desc is treated as a file path and its parent folder is given to the compress dialog;
        // "/sdcard/Hidden/a.mp4" yields "/sdcard/Hidden", and a desc with no parent segment yields
        // null.
        val currentPath = File(fileWithDetail.desc).parent
        GeneralDialogCreation.showCompressDialog(activity,
            fileWithDetails,
            currentPath,
            object : OnCompressSuccessCallBack {
                override fun onSuccess() {

                }
            }
        )
    }

    /**
     * The confirm-encrypt preference only decides whether a warning dialog comes first. Both
     * branches then apply the same rule: a stored non-empty password is used directly, otherwise
     * the authenticate dialog asks for one, saves it and then encrypts.
     */
    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(
                activity,
                object : EncryptButtonCallback {
                    override fun onButtonPressed() {
                        // The preference is read when the warning button is pressed, not when the
                        // dialog opens, so a password saved in between is picked up.
                        if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                            val password: String =
                                SharedPreferencesUtils.getPasswordEncrypt(activity)
                            activity.encryptFile(fileWithDetail, password)
                        } else {
                            GeneralDialogCreation.showEncryptAuthenticateDialog(
                                activity,
                                object : EncryptButtonAccessCallback {
                                    override fun onButtonPressed(password: String) {
                                        // The password is saved before encrypting, so later
                                        // encryptions take the stored-password path and skip this
                                        // dialog.
                                        SharedPreferencesUtils.setPasswordEncrypt(
                                            activity, password
                                        )
                                        activity.encryptFile(fileWithDetail, password)
                                    }
                                })
                        }
                    }
                })
        } else {
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                val password: String =
                    SharedPreferencesUtils.getPasswordEncrypt(activity)
                activity.encryptFile(fileWithDetail, password)
            } else {
                GeneralDialogCreation.showEncryptAuthenticateDialog(
                    activity,
                    object : EncryptButtonAccessCallback {
                        override fun onButtonPressed(password: String) {
                            SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                            activity.encryptFile(fileWithDetail, password)
                        }
                    })
            }
        }
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {

    }

    /**
     * Two CryptException handlers exist because the callback runs after this method returns: the
     * outer one covers the first lookup and the inner one covers the lookup and decryption at
     * button time. Both show the same failure toast.
     */
    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            // When no entry matches desc, the elvis branch shows the failure toast and returns
            // from the method, so no dialog opens.
            val encryptedEntry: EncryptedEntry =
                EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.desc)
                    ?: return Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.crypt_decryption_fail),
                        Toast.LENGTH_LONG
                    ).show()
            // The dialog receives the stored password, and the callback compares the
            // returnedPassword it gets back with the password the user typed.
            val originalPassword = encryptedEntry.password
            GeneralDialogCreation.showDecryptDialog(
                activity, originalPassword, object : DecryptButtonCallback {
                    override fun onButtonPressed(password: String, returnedPassword: String) {
                        // A match leads to decryption; any mismatch only shows the wrong-password
                        // toast and leaves the file untouched.
                        if (null != returnedPassword && returnedPassword == password) {
                            try {
                                // The entry is looked up again at press time instead of reusing
                                // the outer one; if it is gone by then, the callback returns
                                // without a toast.
                                val encryptedEntry: EncryptedEntry =
                                    EncryptDecryptUtils.findEncryptedEntry(
                                        activity, fileWithDetail.desc
                                    ) ?: return
                                activity.decryptFile(fileWithDetail, encryptedEntry, password)
                            } catch (e: CryptException) {
                                e.printStackTrace()
                                Toast.makeText(
                                    activity,
                                    activity.resources.getString(R.string.crypt_decryption_fail),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                activity,
                                activity.resources.getString(R.string.crypt_decryption_wrong_password),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {
    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        // The lock/unlock action always unlocks, since this screen lists files that are already
        // hidden.
        activity.unlockFile(fileWithDetail)
    }
}
