/*
 * A single shared object implementing ListAudioTypeGridAdapter's target-click callback; its
 * handler body is empty.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.ListAudioTypeGridAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal object ItemTagetClickListener : ListAudioTypeGridAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(detail: FileWithDetail) {}
}
