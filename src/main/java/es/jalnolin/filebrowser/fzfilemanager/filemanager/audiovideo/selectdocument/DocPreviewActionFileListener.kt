/*
 * Routes per-file actions from the document preview screen to shared dialogs and to methods on
 * DocPreviewActivity: rename, delete, compress, encrypt, decrypt and lock/unlock. Delete and
 * compress wrap the one file in a single-element list so the batch-oriented dialog helpers can be
 * reused. Encryption may first show a warning, depending on a preference. It then either reuses
 * the stored password or asks for one, saves it and calls activity.encryptFile. Decryption looks
 * up the stored entry for the file's path and hands its password to the decrypt dialog. Delete,
 * compress and decrypt results go to listener objects built with this instance.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import android.content.Context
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

class DocPreviewActionFileListener     // Constructor with DocPreviewActvity
// Main Actitivy variable
    (private val activity: DocPreviewActivity) : OnActionFileListener {
    // Holds the same activity typed as Context; the password-saving callbacks write preferences
    // through it.
    private val context: Context

    init {
        context = activity
    }

    override fun setItemCutListener(item: FileWithDetail) {}

    // Open confirmation dialog when rename
    override fun setOnRenameListener(fileRoot: FileWithDetail) {
        // While activity.isHidden is true, the rename dialog is not opened at all.
        if (activity.isHidden) {
            return
        }
        // Both rename outcome callbacks take no action here.
        GeneralDialogCreation.showRenameDialog(fileRoot, activity, object : GeneralDialogCreation.RenameSuccess {
            override fun onSuccess() {}
            override fun onFailed() {}
        })
    }

    override fun setOnDeleteListener(fileRoot: FileWithDetail) {
        val files = ArrayList<FileWithDetail>()
        files.add(fileRoot)
        // DeleteSuccessListener is given this listener and the file the dialog was opened for.
        GeneralDialogCreation.deleteFilesDialog(files, activity, DeleteSuccessListener(this, fileRoot))
    }

    override fun setOnCompressListener(fileRoot: FileWithDetail) {
        val files = ArrayList<FileWithDetail>()
        files.add(fileRoot)
        // desc is treated as a filesystem path. Its parent is the directory path passed to the
        // compress dialog; for example, /sdcard/Docs/a.pdf gives /sdcard/Docs. A bare name with no
        // separator gives a null parent.
        val fileCompress = File(fileRoot.desc)
        GeneralDialogCreation.showCompressDialog(activity, files, fileCompress.parent, CompressSuccessListener(this))
    }

    override fun setOnExtractListener(fileRoot: FileWithDetail) {
    }

    override fun setItemCopyListener(entity: FileWithDetail) {}
    override fun setOnEncryptListener(fileRoot: FileWithDetail) {

        // Check show confirm encrypt
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {

            // Show encrypt dialog
            GeneralDialogCreation.showEncryptWarningDialog(activity, object : EncryptButtonCallback {
                // Runs only after the user confirms the warning. It then follows the same
                // password-or-prompt path as the branch where no warning is shown.
                override fun onButtonPressed() {

                    // Check password is set
                    if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {

                        // Get the password
                        val passwordEncrypt = SharedPreferencesUtils.getPasswordEncrypt(activity)

                        // Start encrypt file
                        activity.encryptFile(fileRoot, passwordEncrypt)
                    } else {

                        // Show input password dialog
                        GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                            // The entered text is stored as the encrypt password first and then
                            // used for this file's encryption.
                            override fun onButtonPressed(editText: String) {

                                // Save password to shared pref
                                SharedPreferencesUtils.setPasswordEncrypt(context, editText)

                                // Start encrypt file
                                activity.encryptFile(fileRoot, editText)
                            }
                        })
                    }
                }
            })
        } else {

            // Check password is set
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {

                // Get the password
                val passwordEncrypt = SharedPreferencesUtils.getPasswordEncrypt(activity)

                // Start encrypt file
                activity.encryptFile(fileRoot, passwordEncrypt)
            } else {

                // Show input password dialog
                GeneralDialogCreation.showEncryptAuthenticateDialog(activity, object : EncryptButtonAccessCallback {
                    override fun onButtonPressed(editText: String) {

                        // Save password to shared pref
                        SharedPreferencesUtils.setPasswordEncrypt(context, editText)

                        // Start encrypt file
                        activity.encryptFile(fileRoot, editText)
                    }
                })
            }
        }
    }

    // Decryption needs a stored entry for this exact path. Both a missing entry and a
    // CryptException end in the same failure toast.
    override fun setOnDeccryptListener(fileRoot: FileWithDetail) {

        // Find entry
        try {

            // Find the encrypted entry
            val entry = EncryptDecryptUtils.findEncryptedEntry(activity, fileRoot.desc)
            // A null entry means no record was found for fileRoot.desc, so no dialog is shown.
            if (entry == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            } else {
                val password = entry.password
                // The stored password goes to the dialog, and DecryptButtonListener receives this
                // listener and the file to act on the button press.
                GeneralDialogCreation.showDecryptDialog(activity, password, DecryptButtonListener(this, fileRoot))
            }
        } catch (e: CryptException) {
            // The exception is logged and consumed; the caller sees only the toast.
            e.printStackTrace()
            Toast.makeText(activity, activity.getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
        }
    }

    override fun setOnLockUnlockListener(fileRoot: FileWithDetail) {
        // Lock state handling is left entirely to the activity.
        activity.lockUnlock(fileRoot)
    }

}
