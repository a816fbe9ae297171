/*
 * Callback for the decrypt dialog. On confirm it asks the listener's activity to decrypt the
 * stored item, ignoring the typed password. On failure it shows a wrong-password toast.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

class ListAudioTypeGridDecryptListener(
  private val listener: ListAudioTypeGridFileListener, private val fileWithDetail: FileWithDetail
) : DecryptButtonCallback {
  override fun confirm(password: String) {
    listener.activity.decryptFile(fileWithDetail)
  }

  override fun failed() {
    Toast.makeText(listener.activity,
        listener.activity.resources.getString(R.string.crypt_decryption_fail_password),
        Toast.LENGTH_LONG).show()
  }
}
