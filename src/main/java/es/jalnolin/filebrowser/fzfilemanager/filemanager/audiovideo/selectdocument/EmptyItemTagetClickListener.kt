/*
 * Fills ListDocumentAdapter's item-target click callback with a handler that does nothing for any
 * item, null included.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal object EmptyItemTagetClickListener: ListDocumentAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(detail: FileWithDetail?) {
    }
}
