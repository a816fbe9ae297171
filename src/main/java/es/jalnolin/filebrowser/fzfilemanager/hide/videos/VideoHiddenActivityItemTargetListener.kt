/*
 * Click listener for item targets in the hidden-video adapter that ignores every click; as an
 * object, one shared instance serves all uses.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.ListVideoHiddenAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal object VideoHiddenActivityItemTargetListener : ListVideoHiddenAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(fileWithDetail: FileWithDetail) {
        // Intentionnellement vide.
    }
}
