/*
 * Shows a long toast after compression finishes, joining the localized R.string.yaShuo1 text with
 * the path where the archive was saved.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

class AudioHiddenCompressCallback(val actionListener: AudioHiddenActionListener): OnCompressSuccessCallBack {
    override fun onSuccess(filePath: String) {
        Toast.makeText(actionListener.activity, "${actionListener.activity.resources.getString(R.string.yaShuo1) +" save file at: " + filePath}", Toast.LENGTH_LONG).show()
    }
}
