/*
 * Handles the per-item file actions for a DetailFileTypeFragment by implementing
 * OnActionFileListener. Each callback takes one FileWithDetail, whose desc is used as the file's
 * path. It forwards that file to a GeneralDialogCreation dialog, to FileUtils, to
 * EncryptDecryptUtils or to the fragment's own encryptFile, decryptFile or lockUnlock. Compress
 * and extract operate in the file's parent directory. Encryption chooses between a warning dialog,
 * a stored password and a password prompt based on SharedPreferencesUtils. Decryption first looks
 * up the file's recorded encrypted entry.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View
import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnExtractSuccessCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import java.io.File
import java.io.IOException
import java.util.ArrayList

class DetailFileTypeFragmentInitActionView6(private val fragment: DetailFileTypeFragment) :
        OnActionFileListener {
    override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
        val listRenames = ArrayList<FileWithDetail>()
        listRenames.add(fileWithDetail)
        // The archive target is the directory that contains the file; for example, "/sdcard/a.txt"
        // gives "/sdcard". File.parent is null for a path with no separator.
        val fileParent = File(fileWithDetail.desc)
        val path = fileParent.parent
        GeneralDialogCreation.showCompressDialog(
                fragment.context!!,
                listRenames,
                path,
                object : OnCompressSuccessCallBack {
                    override fun onSuccess() {}
                    override fun onFailed() {}
                })
    }

    override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
        val FileParent = File(fileWithDetail.desc)
        val path = FileParent.parent
        // The progress bar is shown before unzip starts, but this method hides it only when unzip
        // throws IOException.
        fragment.progreesBar!!.visibility = View.VISIBLE
        try {
            FileUtils.unzip(
                    fragment.context, fileWithDetail.desc,
                    path,
                    object : OnExtractSuccessCallBack {
                        override fun onSuccess() {}
                        override fun onFailed() {}
                    })
        } catch (e: IOException) {
            fragment.progreesBar!!.visibility = View.GONE
            e.printStackTrace()
        }
    }

    override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
        // With the confirmation preference on, confirming the warning encrypts with an empty
        // password, even if a password is stored.
        if (SharedPreferencesUtils.isShowCofirmEncrypt(fragment.context)) {
            GeneralDialogCreation.showEncryptWarningDialog(
                    fragment.context!!,
                    object : EncryptButtonCallback {
                        override fun onSuccess() {
                            fragment.encryptFile(fileWithDetail, "")
                        }
                    })
        } else {
            // A stored non-empty password is reused without prompting; otherwise the authenticate
            // dialog asks for one and passes it to encryptFile.
            if (SharedPreferencesUtils.getPasswordEncrypt(fragment.context) != "") {
                val pass = SharedPreferencesUtils.getPasswordEncrypt(fragment.context)
                fragment.encryptFile(fileWithDetail, pass)
            } else {
                GeneralDialogCreation.showEncryptAuthenticateDialog(
                        fragment.context!!,
                        object : EncryptButtonAccessCallback {
                            override fun onSuccess(pass: String?) {
                                fragment.encryptFile(fileWithDetail, pass)
                            }
                        })
            }
        }
    }

    override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
        //show dialog
        try {
            // The file's path is looked up among the recorded encrypted entries. A null result and
            // a CryptException both end in the same decryption-failure toast.
            val encryptedEntry = EncryptDecryptUtils.findEncryptedEntry(
                    fragment.context,
                    fileWithDetail.desc
            )
            if (encryptedEntry == null) {
                Toast.makeText(
                        fragment.context,
                        fragment.context!!.resources.getString(R.string.crypt_decryption_fail),
                        Toast.LENGTH_LONG
                ).show()
            } else {
                // The recorded password goes to the dialog, and the password the dialog returns is
                // what decryptFile receives.
                val pass = encryptedEntry.password
                GeneralDialogCreation.showDecryptDialog(
                        fragment.context!!, pass,
                        object : DecryptButtonCallback {
                            override fun onSuccess(pass: String?) {
                                fragment.decryptFile(fileWithDetail, pass)
                            }
                        })
            }
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(
                    fragment.context,
                    fragment.context!!.resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
        // Locking and unlocking are handled entirely by the fragment.
        fragment.lockUnlock(fileWithDetail)
    }

    override fun setItemCopyListener(fileWithDetail: FileWithDetail) {}

    override fun setItemCutListener(fileWithDetail: FileWithDetail) {}
    override fun setOnRenameListener(fileWithDetail: FileWithDetail) {
        // This callback uses fragment.mContext instead of fragment.context, and !! throws if
        // mContext is null.
        GeneralDialogCreation.showRenameDialog(
                fileWithDetail,
                fragment.mContext!!,
                object : GeneralDialogCreation.RenameSuccess {
                    override fun onSuccess() {}
                    override fun onFailed() {}
                })
    }

    override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
        val list = ArrayList<FileWithDetail>()
        list.add(fileWithDetail)
        // The single file is wrapped in a one-element list so it can use the same delete dialog as
        // multi-selection delete.
        GeneralDialogCreation.deleteFilesDialog(
                list, fragment
                .context!!, object : GeneralDialogCreation.DeleteSuccess {
            override fun onSuccess() {
            }
        })
    }

}
