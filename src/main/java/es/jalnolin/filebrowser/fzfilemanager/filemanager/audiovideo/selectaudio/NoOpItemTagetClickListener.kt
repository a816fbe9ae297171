/*
 * Singleton click listener whose setItemTagetListener ignores every item it receives.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

internal object NoOpItemTagetClickListener : ListAudioAdapter.OnItemTagetClickListener {
  override fun setItemTagetListener(detail: FileWithDetail) {
    // nothing to do
  }
}
