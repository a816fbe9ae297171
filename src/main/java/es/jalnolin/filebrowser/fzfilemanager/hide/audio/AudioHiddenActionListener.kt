/*
 * Routes the per-item menu actions of the hidden-audio screen to dialogs or to methods on
 * AudioHiddenActivity. Rename, delete, compress, encrypt and decrypt open dialogs from
 * GeneralDialogCreation and hand them callback objects that hold this listener, and through it the
 * activity, so each result is applied to that activity. Lock/unlock calls the activity directly,
 * while copy, cut and extract have empty bodies and do nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import java.io.File

class AudioHiddenActionListener(val activity: AudioHiddenActivity): OnActionFileListener{
    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {

    }

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        activity.unlockFile(fileWithDetail)
    }

    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        GeneralDialogCreation.showRenameDialog(fileWithDetail, activity, AudioHiddenRenameCallback())
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        val files = ArrayList<FileWithDetail>()
        files.add(fileWithDetail)
        GeneralDialogCreation.deleteFilesDialog(files, activity, AudioHiddenDeleteCallback(this, fileWithDetail))
    }

    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val files = ArrayList<FileWithDetail>()
        files.add(fileWithDetail)
        // The archive goes into the folder holding the item, taken from the path stored in desc; a
        // bare file name with no folder gives a null parent.
        val f = File(fileWithDetail.desc)
        GeneralDialogCreation.showCompressDialog(activity, files, f.parent, AudioHiddenCompressCallback(this))
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
    }

    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // When the confirm-encrypt setting is on, a warning dialog comes first and
        // AudioHiddenEncryptCallback runs the same password choice after the user accepts.
        if(SharedPreferencesUtils.isShowCofirmEncrypt(activity))
            GeneralDialogCreation.showEncryptWarningDialog(activity, AudioHiddenEncryptCallback(this, fileWithDetail))
        else {
            // A saved non-empty password is reused without prompting; otherwise the user is asked
            // for one, and AudioHiddenEncryptAccessCallback stores it before encrypting.
            if(SharedPreferencesUtils.getPasswordEncrypt(activity)!=""){
                activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(activity))
            }else {
                GeneralDialogCreation.showEncryptAuthenticateDialog(activity, AudioHiddenEncryptAccessCallback(this, fileWithDetail))
            }
        }
    }

    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        try{
            // The encrypted entry stored for this path supplies the password the decrypt dialog
            // checks against; a null entry and a CryptException both end in the same long failure
            // toast.
            val data = EncryptDecryptUtils.findEncryptedEntry(activity, fileWithDetail.desc)
            if(data==null){
                Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            }else{
                GeneralDialogCreation.showDecryptDialog(activity, data.password, AudioHiddenDecryptCallback(this, fileWithDetail))
            }
        }catch (ex: CryptException){
            ex.printStackTrace()
            Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()

        }
    }

}
