/*
 * Handles the per-image actions of ListImageActivity by opening the right dialog, then handing the
 * matching callback object the activity and file it needs. Those callbacks in this package finish
 * the work on the activity, for example by encrypting, decrypting or dropping the file from the
 * adapters. Encryption first reads SharedPreferencesUtils, which decides whether a warning or a
 * password prompt comes first.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import java.io.File

class ListImageActionListener(val activity: ListImageActivity) : OnActionFileListener {
    /**
     * Extract, cut and copy have no action for images here, so these three requests are ignored.
     */
    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {
    }

    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // When the confirmation preference is on, the warning dialog goes first and
        // ListImageEncryptCallback then repeats the saved-password check below after the user
        // accepts.
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(
                activity,
                ListImageEncryptCallback(this, fileWithDetail)
            )
        } else {
            // A non-empty saved password is reused with no prompt. Otherwise the authenticate
            // dialog asks for one, and ListImageEncryptAccessCallback saves it before encrypting.
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") activity.encryptFile(
                fileWithDetail,
                SharedPreferencesUtils.getPasswordEncrypt(activity)
            )
            else GeneralDialogCreation.showEncryptAuthenticateDialog(
                activity,
                ListImageEncryptAccessCallback(this, fileWithDetail)
            )
        }
    }

    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            // The file's path, taken from desc, is the lookup key for its stored encryption
            // record.
            val encryptedEntry = EncryptDecryptUtils.findEncryptedEntry(
                activity,
                fileWithDetail.desc
            )
            // With no record the file cannot be decrypted here, so the same failure toast as the
            // exception branch is shown.
            if (encryptedEntry == null) {
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val password: String = encryptedEntry.password
                // The record's stored password goes to the dialog, which reports back through
                // confirm or failed.
                GeneralDialogCreation.showDecryptDialog(
                    activity,
                    password,
                    ListImageDecryptCallback(this, fileWithDetail)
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

    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        GeneralDialogCreation.showRenameDialog(
            fileWithDetail,
            activity,
            ListImageRenameCallback()
        )
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        // The dialog takes a list, so the single file is wrapped in a one-item list.
        val arr = ArrayList<FileWithDetail>()
        arr.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(
            arr,
            activity,
            ListImageDeleteCallback(this, fileWithDetail)
        )
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val arr = ArrayList<FileWithDetail>()
        arr.add(fileWithDetail)
        // The archive is placed beside the image: for "/sdcard/Pictures/a.jpg" the parent is
        // "/sdcard/Pictures". The parent is null for a path with no directory part.
        val file = File(fileWithDetail.desc)
        GeneralDialogCreation.showCompressDialog(
            activity,
            arr,
            file.parent,
            ListImageCompressCallback(this)
        )
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        activity.lockImage(fileWithDetail)
    }
}

// The names ListImageActivity registers, joined to the fullest bodies that stand in this package.
internal typealias fileActionListener = ListImageActionListener
/**
 * The grid name points to this same class, not to ListImageGridActionListener.
 */
internal typealias gridFileActionListener = ListImageActionListener
internal val itemTargetClickListener = ListImageItemTagetListener
/**
 * One shared instance is created when this file's top-level properties are first initialised.
 */
internal val gridItemTargetClickListener = ListImageActivityTargetListener()
internal typealias deleteClickListener = ListImageActivityDeleteClickListener
