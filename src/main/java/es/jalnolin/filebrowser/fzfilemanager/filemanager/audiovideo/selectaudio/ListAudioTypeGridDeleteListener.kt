/*
 * Runs after a confirmed delete. It removes the item from the activity's shared list, then
 * refreshes both adapters with that list. The `!!` requires both adapters to be set.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

private class ListAudioTypeGridDeleteListener(
  private val listener: ListAudioTypeGridFileListener,
  private val fileWithDetail: FileWithDetail
) : GeneralDialogCreation.DeleteSuccess {
  override fun onSuccess() {
    listener.activity.fileWithDetails.remove(fileWithDetail)
    listener.activity.listAudioAdapter!!.notifyData(listener.activity.fileWithDetails)
    listener.activity.listAudioTypeGridAdapter!!.notifyData(listener.activity.fileWithDetails)
  }
}
