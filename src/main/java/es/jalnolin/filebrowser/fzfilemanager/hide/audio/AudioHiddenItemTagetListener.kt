/*
 * A single shared instance answers ListAudioAdapter's item-target clicks; the handler body is
 * empty, so such a click does nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.ListAudioAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

object AudioHiddenItemTagetListener: ListAudioAdapter.OnItemTagetClickListener {
    override fun setItemTagetListener(fileWithDetail: FileWithDetail) {
    }
}
