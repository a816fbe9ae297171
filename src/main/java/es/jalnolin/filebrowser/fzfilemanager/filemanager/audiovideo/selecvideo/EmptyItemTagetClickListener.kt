/*
 * Implements the grid item target callback with an empty body, so these clicks do nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

open class ListVideoTypeGridItemTargetClickListener : ListVideoTypeGridAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(detail: FileWithDetail) {
    }
}
