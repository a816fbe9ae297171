/*
 * A single stateless object implementing the grid adapter's item-target click interface; being an
 * object, it holds no reference to any activity.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.ListVideoHiddenTypeGridAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

object VideoHiddenTargetClickListener : ListVideoHiddenTypeGridAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(fileWithDetail: FileWithDetail) {
    }
}
