/*
 * An open, do-nothing handler for the adapter's item-target click. Subclasses override
 * setItemTagetListener to react to the tapped FileWithDetail.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

open class ListVideoItemTargetClickListener : ListVideoAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(fileWithDetail: FileWithDetail) {

    }
}
