/*
 * Routes the per-file actions from the document preview lists to dialogs in GeneralDialogCreation
 * and to methods on the owning DocPreviewActivity. Each action wraps the file in a callback object
 * from this package, such as DeleteListener or EncryptListener. That callback later reads and
 * updates the activity's state through the activity field. Encryption chooses between a warning
 * dialog, a stored password and a password prompt, and decryption first looks up the file's
 * encrypted entry.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import java.io.File

internal class DocPreviewActionListener(internal val activity: DocPreviewActivity) :
    OnActionFileListener {
    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        // Renaming is not offered while the activity shows hidden files; a null isHidden counts as
        // not hidden.
        if (activity.isHidden == true) {
            return
        }
        GeneralDialogCreation.showRenameDialog(
            fileWithDetail, activity,
            RenameSuccessListener()
        )
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        // The delete dialog takes a list, so the single file is wrapped in a one-item list.
        val fileWithDetails = ArrayList<FileWithDetail>()
        fileWithDetails.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(fileWithDetails, activity, DeleteListener(this, fileWithDetail))
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val list = ArrayList<FileWithDetail>()
        list.add(fileWithDetail)
        // desc is read as the file path, and its parent folder goes to the compress dialog; for
        // example, desc /sdcard/Docs/a.pdf gives /sdcard/Docs.
        val tempFile = File(fileWithDetail.desc)
        GeneralDialogCreation.showCompressDialog(activity, list, tempFile.parent, CompressSuccessListener(this))
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {
    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
    }

    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // The order of checks matters. The confirm-warning preference comes first. If it is off, a
        // non-empty saved password encrypts at once. Only when no password is saved is the user
        // asked for one, and EncryptAuthListener then stores it.
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(activity, EncryptListener(this, fileWithDetail))
        } else if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
            val password = SharedPreferencesUtils.getPasswordEncrypt(activity)
            activity.encryptFile(fileWithDetail, password)
        } else {
            GeneralDialogCreation.showEncryptAuthenticateDialog(activity, EncryptAuthListener(this, fileWithDetail))
        }
    }

    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            // A null entry and a thrown CryptException both end in the same decryption-failed
            // toast.
            val encryptedEntry = EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.desc)
            if (encryptedEntry == null) {
                Toast.makeText(
                    activity, activity.resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            val fileSavePath = encryptedEntry.password
            GeneralDialogCreation.showDecryptDialog(
                activity, fileSavePath,
                DecryptListener(this, fileWithDetail)
            )

        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(
                activity, activity.resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        activity.lockUnlock(fileWithDetail)
    }
}

// The names DocPreviewActivity registers, joined to the bodies that stand in this package.
internal typealias ListActionListener = DocPreviewActionListener
internal typealias GridActionListener = DocPreviewActionListener
/**
 * These two are values rather than type aliases, so they name the listener object instances
 * themselves.
 */
internal val ListTargetListener = EmptyItemTagetClickListener
internal val GridTargetListener = DocPreviewItemTargetListener
internal typealias RelDeleteClickListener = DocPreviewDeleteClickListener
