/*
 * Routes the per-file menu actions of the hidden-videos screen to dialogs and to the owning
 * activity. Each action wraps the chosen FileWithDetail, opens a GeneralDialogCreation dialog and
 * reacts in an anonymous callback, so the real work runs only after the user confirms. The
 * activity's fileWithDetails list, both adapters, viewModel and bag are shared state that these
 * callbacks read and change. Encryption, decryption and unlocking end in the activity's
 * encryptFile, decryptFile and unlockFile, while copy, cut, rename and extract do nothing here.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

import java.io.File

/**
 * Actions sur les fichiers cachés de `VideoHiddenActivity`.
 */
internal class VideoHiddenActivityActionListener(
    val activity: VideoHiddenActivity
) : OnActionFileListener {

    /**
     * The single file is wrapped in a list because the delete dialog takes a list, and the screen
     * is updated only inside onSuccess.
     */
    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        val list = arrayListOf(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(list, activity, object : GeneralDialogCreation.DeleteSuccess {
            override fun onSuccess() {
                // The item is removed before notifying, so the list and grid adapters both receive
                // the same shortened list; for example, removing the only video leaves an empty
                // list and the empty-state view is then made visible.
                activity.fileWithDetails.remove(fileWithDetail)
                activity.listVideoAdapter.notifyData(activity.fileWithDetails)
                activity.listVideoTypeGridAdapter.notifyData(activity.fileWithDetails)
                val relNoFile = activity.findViewById<RelativeLayout>(R.id.rel_no_file)
                relNoFile.visibility = if (activity.fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
                // The hidden-file record is deleted through the viewModel last, and the value it
                // returns is kept in the activity's bag.
                activity.bag.add(activity.viewModel.deleteFileHidden(fileWithDetail))
            }
        })
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {
        // Intentionnellement vide.
    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {
        // Intentionnellement vide.
    }

    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        // Intentionnellement vide.
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
        // Intentionnellement vide.
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val list = arrayListOf(fileWithDetail)
        // desc is treated as a file path and its parent directory becomes the output folder, so
        // "/x/v/a.mp4" gives "/x/v".
        val file = File(fileWithDetail.desc)
        GeneralDialogCreation.showCompressDialog(activity, list, file.parent, object : OnCompressSuccessCallBack {
            override fun onSuccess(fileResult: String) {
                // The message joins the yaShuo1 string with the path that the dialog hands back.
                Toast.makeText(activity, activity.resources.getString(R.string.yaShuo1) + " save file at: " + fileResult, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * The two branches differ only in whether the encrypt warning dialog comes first, as
     * isShowCofirmEncrypt decides; after that both follow the same steps.
     */
    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(activity, object : EncryptButtonCallback {
                override fun onButtonPressed() {
                    // A stored password is reused without asking the user, and otherwise the
                    // authenticate dialog prompts for one.
                    if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                        activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity)!!)
                    } else {
                        GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                            override fun onButtonPressed(password: String?) {
                                // The typed password is saved before encrypting, so the next
                                // encryption finds it and skips the prompt.
                                SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                                activity.encryptFile(fileWithDetail, password!!)
                            }
                        })
                    }
                }
            })
        } else {
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity)!!)
            } else {
                GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                    override fun onButtonPressed(password: String?) {
                        SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                        activity.encryptFile(fileWithDetail, password!!)
                    }
                })
            }
        }
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        // Both lock and unlock go to the activity's unlockFile.
        activity.unlockFile(fileWithDetail)
    }

    /**
     * Looks up the encrypted entry stored for the file's path, gives its password to the decrypt
     * dialog for checking, and decrypts only on confirm.
     */
    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            val encryptedEntry = EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.desc)
            // Without an entry for this path there is no password to check against, so the generic
            // failure toast is shown and no dialog opens.
            if (encryptedEntry == null) {
                Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
                return
            }
            GeneralDialogCreation.showDecryptDialog(activity, encryptedEntry.password, object : DecryptButtonCallback {
                override fun confirm(password: String) {
                    // The typed password is not passed on; decryptFile receives only the file.
                    activity.decryptFile(fileWithDetail)
                }

                override fun failed() {
                    Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: CryptException) {
            // A CryptException from the lookup or the dialog setup ends with the same generic
            // failure toast as a missing entry.
            e.printStackTrace()
            Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
        }
    }
}
