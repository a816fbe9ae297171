/*
 * Handles the per-item action menu of the audio list by routing each action to a shared dialog
 * helper and then calling back into the owning ListAudioActivity. Delete and compress wrap the
 * single item in a one-element list, because the dialogs work on lists. Encrypt and decrypt read
 * the stored password and entry through the shared utilities before calling the activity's
 * encryptFile or decryptFile. Delete success mutates the activity's fileWithDetails and refreshes
 * both of its adapters. Rename, extract, cut and copy do nothing after their dialog, or do nothing
 * at all.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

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

class ListAudioActionFileListener internal constructor(
  private val activity: ListAudioActivity
) : OnActionFileListener {

  /**
   * Locking is handled entirely by the activity.
   */
  override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
    activity.lockImage(fileWithDetail)
  }

  /**
   * Both callbacks are empty, so the list is not refreshed after a rename.
   */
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
   * After a delete, the item is removed from the activity's shared list, and that same list is
   * pushed to both the list adapter and the grid adapter. Both adapters must already exist, or the
   * `!!` throws.
   */
  override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
    val files = ArrayList<FileWithDetail>()
    files.add(fileWithDetail)
    GeneralDialogCreation.deleteFilesDialog(files, activity,
        object : GeneralDialogCreation.DeleteSuccess {
          override fun onSuccess() {
            activity.fileWithDetails.remove(fileWithDetail)
            activity.listAudioAdapter!!.notifyData(activity.fileWithDetails)
            activity.listAudioTypeGridAdapter!!.notifyData(activity.fileWithDetails)
          }
        })
  }

  override fun setOnCompressListener(fileWithDetail: FileWithDetail) {
    val files = ArrayList<FileWithDetail>()
    files.add(fileWithDetail)
    // The archive is written next to the source file. For example, a desc of /sdcard/Music/a.mp3
    // gives the parent /sdcard/Music.
    val f = File(fileWithDetail.desc)
    GeneralDialogCreation.showCompressDialog(activity, files, f.parent,
        object : OnCompressSuccessCallBack {
          override fun onSuccess(path: String) {


            // The message joins the localized string, the fixed English text and the path of the
            // archive that was produced.
            Toast.makeText(activity,
                activity.resources.getString(R.string.yaShuo1) + " save file at: " + path,
                Toast.LENGTH_LONG).show()
          }
        })
  }

  /**
   * When the confirmation setting is on, the warning dialog comes first. Both branches then follow
   * the same rule: a non-empty stored password is reused without a prompt; otherwise the user is
   * asked for one.
   */
  override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {
    if (SharedPreferencesUtils.isShowCofirmEncrypt(activity)) {
      GeneralDialogCreation.showEncryptWarningDialog(activity, object :
          EncryptButtonCallback {
        override fun onButtonPressed() {
          if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
            val passwordEncrypt = SharedPreferencesUtils.getPasswordEncrypt(activity)
            activity.encryptFile(fileWithDetail, passwordEncrypt)
          } else {
            GeneralDialogCreation.showEncryptAuthenticateDialog(activity,
                object : EncryptButtonAccessCallback {
                  override fun onButtonPressed(password: String) {
                    // The password is saved before encrypting, so later encryptions reuse it and
                    // skip the prompt.
                    SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                    activity.encryptFile(fileWithDetail, password)

                  }
                })
          }
        }
      })
    } else {
      if (SharedPreferencesUtils.getPasswordEncrypt(activity) != "") {
        val passwordEncrypt = SharedPreferencesUtils.getPasswordEncrypt(activity)
        activity.encryptFile(fileWithDetail, passwordEncrypt)
      } else {
        GeneralDialogCreation.showEncryptAuthenticateDialog(activity,
            object : EncryptButtonAccessCallback {
              override fun onButtonPressed(password: String) {
                SharedPreferencesUtils.setPasswordEncrypt(activity, password)
                activity.encryptFile(fileWithDetail, password)
              }
            })
      }
    }
  }


  /**
   * The stored entry's password is handed to the decrypt dialog, which decides between confirm and
   * failed.
   */
  override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {
    try {
      val encryptedEntry = EncryptDecryptUtils.findEncryptedEntry(activity,
          fileWithDetail.desc) ?: run {
        Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail),
            Toast.LENGTH_LONG).show()
        return
      }
      val password = encryptedEntry.password
      GeneralDialogCreation.showDecryptDialog(activity, password,
          object : DecryptButtonCallback {

            override fun confirm(password: String) {

              // The typed password is not used here; decryptFile receives only the item.
              activity.decryptFile(fileWithDetail)

            }

            override fun failed() {
              Toast.makeText(activity,
                  activity.resources.getString(R.string.crypt_decryption_fail_password),
                  Toast.LENGTH_LONG).show()
            }
          })
    } catch (e: CryptException) {
      // A CryptException thrown while looking up the entry or showing the dialog is shown as the
      // generic decryption failure.
      e.printStackTrace()
      Toast.makeText(activity, activity.resources.getString(R.string.crypt_decryption_fail),
          Toast.LENGTH_LONG).show()
    }

  }

  /**
   * Extract, cut and copy are accepted but ignored for audio items.
   */
  override fun setOnExtractListener(fileWithDetail: FileWithDetail) {
    //Do not anything
  }

  override fun setItemCutListener(fileWithDetail: FileWithDetail) {

  }

  override fun setItemCopyListener(fileWithDetail: FileWithDetail) {

  }
}

// The names ListAudioActivity registers, joined to the bodies that stand in this package.
internal typealias ListAudioActionListener = ListAudioActionFileListener
/**
 * Both list and grid registrations resolve to this same listener class.
 */
internal typealias ListAudioGridActionListener = ListAudioActionFileListener
internal val ListAudioTargetClickListener = NoOpItemTagetClickListener
internal val ListAudioGridTargetClickListener = NoOpItemTargetClickListener
