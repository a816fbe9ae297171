/*
 * Shows the same long toast as AudioHiddenCompressCallback, joining the localized R.string.yaShuo1
 * text with the saved archive path. It reaches the activity through an
 * AudioHiddenGridActionListener.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

class AudioHiddenGridCompressCallback(val actionListener: AudioHiddenGridActionListener): OnCompressSuccessCallBack {
    override fun onSuccess(filePath: String) {
        Toast.makeText(actionListener.activity, "${actionListener.activity.resources.getString(R.string.yaShuo1) +" save file at: " + filePath}", Toast.LENGTH_LONG).show()
    }
}
