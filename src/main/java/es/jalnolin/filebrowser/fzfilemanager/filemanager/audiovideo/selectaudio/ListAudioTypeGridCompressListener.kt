/*
 * Shows a long toast that reports where a compressed archive was saved, using the owning
 * listener's activity for the context and the resources.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

private class ListAudioTypeGridCompressListener(
  private val listener: ListAudioTypeGridFileListener
) : OnCompressSuccessCallBack {
  override fun onSuccess(path: String) {
    Toast.makeText(listener.activity,
        listener.activity.resources.getString(R.string.yaShuo1) + " save file at: " + path,
        Toast.LENGTH_LONG).show()
  }
}
