/*
 * Implements the grid adapter's item-tap callback with an empty body, so tapping an item does
 * nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal object NoOpItemTargetClickListener : ListAudioTypeGridAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(detail: FileWithDetail) {
    }
}
