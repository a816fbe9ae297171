/*
 * Singleton target-click handler for ListDocumentTypeGridAdapter whose callback ignores the
 * clicked entity.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal object DocPreviewItemTargetListener : ListDocumentTypeGridAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(entity: FileWithDetail) {}
}
