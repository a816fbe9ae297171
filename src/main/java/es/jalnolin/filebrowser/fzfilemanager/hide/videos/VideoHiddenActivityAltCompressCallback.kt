/*
 * Once compression succeeds, shows a long toast with the result's location on the activity reached
 * through the alternate action listener.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import android.widget.Toast

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack

/**
 * Rappel de compression du second écouteur d'actions de `VideoHiddenActivity`.
 */
internal class VideoHiddenActivityAltCompressCallback(
    private val outer: VideoHiddenActivityActionListenerAlt
) : OnCompressSuccessCallBack {
    override fun onSuccess(fileResult: String) {
        // The message is the yaShuo1 string followed by the returned path.
        Toast.makeText(outer.activity, outer.activity.resources.getString(R.string.yaShuo1) + " save file at: " + fileResult, Toast.LENGTH_LONG).show()
    }
}
