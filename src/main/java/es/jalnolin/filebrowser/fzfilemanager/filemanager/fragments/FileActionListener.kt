/*
 * Routes the per-file menu actions of a DetailFileTypeFragment to dialogs, utility calls or
 * fragment methods. Where a dialog takes a list, the one file is wrapped in a one-element list.
 * Dialogs and the unzip call get a listener built with this object as its owner, so their results
 * come back through it. Every path reads the fragment's context, mostly with !!, so the fragment
 * must be attached when an action fires; extraction also shows and hides the fragment's progress
 * bar.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View
import android.widget.Toast

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

import java.io.File
import java.io.IOException

/** The owner the action listeners of this package name (CompressSuccessListener and the rest). */
typealias ActionViewListeners = FileActionListener

class FileActionListener(val fragment: DetailFileTypeFragment): OnActionFileListener {
    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        GeneralDialogCreation.showRenameDialog(fileWithDetail, fragment.context!!, RenameSuccessListener())
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        val fileWithDetails = ArrayList<FileWithDetail>()
        fileWithDetails.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(fileWithDetails, fragment.context!!, DeleteSuccessListener(this, fileWithDetail))
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val fileWithDetails = ArrayList<FileWithDetail>()
        fileWithDetails.add(fileWithDetail)
        // desc is used as the file's path; its parent directory is the compress target, so the
        // archive lands beside the source file.
        val file = File(fileWithDetail.desc)
        GeneralDialogCreation.showCompressDialog(fragment.context!!, fileWithDetails, file.parent, CompressSuccessListener(this))
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
        val file = File(fileWithDetail.desc)
        // Shown before unzip starts; this method hides it again only when unzip throws an
        // IOException.
        fragment.progreesBar!!.visibility = View.VISIBLE
        try {
            FileUtils.unzip(
                fragment.context,
                fileWithDetail.desc,
                file.parent,
                ExtractSuccessListener(this)
            )
        } catch (ex: IOException) {
            fragment.progreesBar!!.visibility = View.GONE
            ex.printStackTrace()
            // Falls back to toString() when the exception has no localized message, so the toast
            // never gets a null text.
            Toast.makeText(fragment.context, ex.localizedMessage ?: ex.toString(), Toast.LENGTH_LONG).show()
        }
    }

    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // Checks run in this order: the confirm-warning preference wins, then a stored encryption
        // password encrypts at once with no dialog, else the authenticate dialog is shown.
        if (SharedPreferencesUtils.isShowCofirmEncrypt(fragment.context)){
            GeneralDialogCreation.showEncryptWarningDialog(fragment.context!!, EncryptButtonListener(this, fileWithDetail))
        }else if (SharedPreferencesUtils.getPasswordEncrypt(fragment.context) != ""){
            fragment.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(fragment.context))
        }else{
            GeneralDialogCreation.showEncryptAuthenticateDialog(fragment.context!!, EncryptAccessListener(this, fileWithDetail))
        }
    }

    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try {
            // Looks up the encryption record by path; a missing record gives the same failure
            // toast as a CryptException, so the user sees one message either way.
            val encryptedEntry = EncryptDecryptUtils.findEncryptedEntry(fragment.context, fileWithDetail.desc)
            if (encryptedEntry == null){
                Toast.makeText(fragment.context, fragment.context!!.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            }else{
                val password = encryptedEntry.password
                // The stored password from the record is handed to the decrypt dialog.
                GeneralDialogCreation.showDecryptDialog(fragment.context!!, password, DecryptButtonListener(this, fileWithDetail))
            }
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(fragment.context, fragment.context!!.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
        }
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        // Lock and unlock are left wholly to the fragment.
        fragment.lockUnlock(fileWithDetail)
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {

    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {

    }
}
