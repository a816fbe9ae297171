/*
 * Runs after a confirmed delete. It drops the file from the activity's list and refreshes both the
 * list adapter and the grid adapter from that list, so the two views stay in step.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class ListImageDeleteCallback(
    private val listener: ListImageActionListener,
    private val fileWithDetail: FileWithDetail
) : GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        // remove matches by equals. If no element matches, the list is unchanged and both adapters
        // are still refreshed.
        listener.activity.fileWithDetails.remove(fileWithDetail)
        // Both adapters must exist by now, because the !! throws if either is null.
        listener.activity.listImageAdapter!!.notifyData(listener.activity.fileWithDetails)
        listener.activity.listImageTypeGridAdapter!!.notifyData(listener.activity.fileWithDetails)
    }

}
