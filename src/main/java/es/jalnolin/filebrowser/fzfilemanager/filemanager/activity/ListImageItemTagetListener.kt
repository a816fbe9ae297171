/*
 * Target-click listener for list items whose handler does nothing, so tapping the target has no
 * effect.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListImageAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal object ListImageItemTagetListener : ListImageAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(fileWithDetail: FileWithDetail) {
    }
}
