package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListImageTypeGridAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

/**
 * Implements the grid adapter's item-target callback for the image screen with a method that takes
 * no action on the entry it receives.
 */
class ListImageActivityTargetListener : ListImageTypeGridAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(detail: FileWithDetail) {
    }
}
