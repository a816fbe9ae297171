/*
 * Runs after the delete dialog reports success. It drops the item from the activity's
 * fileWithDetails list and refreshes both the list and grid adapters with that list. It then keeps
 * the view model's deleteFileHidden result in the activity's bag.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class AudioHiddenDeleteCallback(val actionListener: AudioHiddenActionListener, val fileWithDetail: FileWithDetail): GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        actionListener.activity.fileWithDetails.remove(fileWithDetail)
        // Both adapters are dereferenced with !!, so they must exist before a delete can finish.
        actionListener.activity.listAudioAdapter!!.notifyData(actionListener.activity.fileWithDetails)
        actionListener.activity.listAudioTypeGridAdapter!!.notifyData(actionListener.activity.fileWithDetails)
        actionListener.activity.bag.add(actionListener.activity.viewModel.deleteFileHidden(fileWithDetail))
    }
}
