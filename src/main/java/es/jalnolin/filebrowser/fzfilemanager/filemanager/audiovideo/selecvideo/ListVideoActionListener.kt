/*
 * Turns the per-file menu actions on the video screen into dialogs from GeneralDialogCreation.
 * Each dialog gets a callback object that holds this listener, and the callbacks reach the owning
 * ListVideoActivity through its activity field to change the shared fileWithDetails list or to run
 * the encrypt and decrypt operations. The encrypt path first checks preferences for the
 * confirmation flag and a stored password, and it prompts only when one is needed. Extract, copy
 * and cut are accepted here but do nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import java.io.File

/**
 * The activity is internal so the callback classes in this package can reach the activity's list,
 * adapters and crypto methods.
 */
open class ListVideoActionListener internal constructor(internal val activity: ListVideoActivity) : OnActionFileListener {

    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        // The rename callback has empty bodies, so the screen's list is not refreshed after a
        // rename.
        GeneralDialogCreation.showRenameDialog(fileWithDetail, activity, ListVideoRenameCallback())
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        // The delete dialog takes a list, so the single file is wrapped in a one-element list.
        val detailList = ArrayList<FileWithDetail>()
        detailList.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(detailList, activity, ListVideoDeleteCallback(this, fileWithDetail))
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val detailList = ArrayList<FileWithDetail>()
        detailList.add(fileWithDetail)
        // getDesc() is used as the file's path, and its parent directory is passed to the compress
        // dialog as the directory argument.
        val file = File(fileWithDetail.getDesc())
        GeneralDialogCreation.showCompressDialog(activity, detailList, file.parent, ListVideoCompressCallback(this))
    }

    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // There are three outcomes. If the confirm flag is set, a warning dialog comes first.
        // Otherwise a stored password encrypts at once, and with no stored password the user is
        // asked for one.
        if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
            GeneralDialogCreation.showEncryptWarningDialog(activity, ListVideoEncryptCallback(this, fileWithDetail))
        } else {
            // When the stored password is not "", encryptFile runs straight away with no dialog.
            if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
                activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity))
            } else {
                GeneralDialogCreation.showEncryptAuthenticateDialog(activity, ListVideoEncryptAccessCallback(this, fileWithDetail))
            }
        }
    }

    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            // The encrypted-file record is looked up by the file's path. A null result means no
            // record exists, and the user sees the same failure toast as on a CryptException.
            val entry = EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.getDesc())
            if (entry == null)
                Toast.makeText(activity, activity.getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            else {
                val p = entry.password
                // The record's password is passed to the decrypt dialog, which then calls confirm
                // or failed on ListVideoDecryptCallback.
                GeneralDialogCreation.showDecryptDialog(activity, p, ListVideoDecryptCallback(this, fileWithDetail))
            }
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(activity, activity.getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
        }

    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        // Locking is delegated entirely to the activity's lockImage.
        activity.lockImage(fileWithDetail)
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {

    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {

    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {

    }
}

// The grid's action listener ListVideoActivity registers: the list's body serves both views.
internal typealias ListVideoTypeGridActionListener = ListVideoActionListener
