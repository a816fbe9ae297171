/*
 * Routes the per-file menu actions of the hidden audio screen to dialogs and to the owning
 * AudioHiddenActivity. Each handler receives one FileWithDetail. Delete, compress and decrypt pass
 * it to GeneralDialogCreation along with a callback object that is given this listener.
 * Lock/unlock and encrypt call into the activity directly. Encryption reads a saved password from
 * SharedPreferencesUtils and asks for one only when none is stored, saving whatever the user
 * types.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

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

/**
 * Holds the activity only to show dialogs and to call its encryptFile and unlockFile methods; the
 * same instance is handed on to the delete, compress and decrypt callbacks.
 */
class ActionFileListener(val activity: AudioHiddenActivity) : OnActionFileListener {
    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        GeneralDialogCreation.showRenameDialog(fileWithDetail, activity,
            object : GeneralDialogCreation.RenameSuccess {
                override fun onSuccess() {

                }

                override fun onFailed() {

                }
            })
    }

    /**
     * The delete dialog takes a list, so the single item is wrapped in a one-element list, and the
     * callback also keeps the item itself.
     */
    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        val fileWithDetails: MutableList<FileWithDetail> = ArrayList()
        fileWithDetails.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(fileWithDetails,
            activity, AudioHiddenGridDeleteCallback(this, fileWithDetail))
    }

    /**
     * desc must be non-null because it is read as a file path, and its parent directory goes to
     * the compress dialog; for example, desc /x/a.mp3 gives /x.
     */
    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val fileWithDetails: MutableList<FileWithDetail> = ArrayList()
        fileWithDetails.add(fileWithDetail)
        val file = File(fileWithDetail.desc!!)
        GeneralDialogCreation.showCompressDialog(activity, fileWithDetails, file.parent,
            AudioHiddenGridCompressCallback(this))
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {}
    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {}
    override fun setItemCutListener(fileWithDetail: FileWithDetail) {}
    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        activity.unlockFile(fileWithDetail)
    }

    /**
     * The confirm preference only decides whether a warning dialog must be accepted first; after
     * that, both branches resolve the password the same way.
     */
    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(
                activity,
                object : EncryptButtonCallback {
                    override fun onButtonPressed() {
                        // A stored non-empty password is reused directly, so no prompt appears.
                        if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                            val passwordEncrypt: String =
                                SharedPreferencesUtils.getPasswordEncrypt(activity)
                            activity.encryptFile(fileWithDetail, passwordEncrypt)
                        } else {
                            GeneralDialogCreation.showEncryptAuthenticateDialog(
                                activity,
                                object : EncryptButtonAccessCallback {
                                    override fun onButtonPressed(password: String) {
                                        // Saving the password before encrypting means the next
                                        // encrypt request finds it and skips the prompt.
                                        SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                                        activity.encryptFile(fileWithDetail, password)
                                    }
                                }
                            )
                        }
                    }
                }
            )
        } else {
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                val passwordEncrypt: String =
                    SharedPreferencesUtils.getPasswordEncrypt(activity)
                activity.encryptFile(fileWithDetail, passwordEncrypt)
            } else {
                GeneralDialogCreation.showEncryptAuthenticateDialog(
                    activity,
                    object : EncryptButtonAccessCallback {
                        override fun onButtonPressed(password: String) {
                            SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                            activity.encryptFile(fileWithDetail, password)
                        }
                    }
                )
            }
        }
    }

    /**
     * Looks up the stored entry by the file's desc, and passes that entry's saved password, not
     * user input, to the decrypt dialog.
     */
    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            val entry: EncryptedEntry? =
                EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.desc)
            // A missing entry and a CryptException both end in the same decryption-failure toast,
            // so the user cannot tell the two apart.
            if (entry == null) {
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val password: String = entry.password
                GeneralDialogCreation.showDecryptDialog(
                    activity,
                    password,
                    AudioHiddenGridDecryptCallback(this, fileWithDetail)
                )
            }
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
