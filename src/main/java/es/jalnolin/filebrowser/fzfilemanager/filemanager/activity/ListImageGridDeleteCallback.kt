/*
 * Grid-side delete callback. It drops the file from the activity's list, then refreshes both
 * adapters, which must already exist or the !! throws.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class ListImageGridDeleteCallback(private val listener: ListImageGridActionListener,
                                  private val fileWithDetail: FileWithDetail) : GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        listener.activity.fileWithDetails.remove(fileWithDetail)
        listener.activity.listImageAdapter!!.notifyData(listener.activity.fileWithDetails)
        listener.activity.listImageTypeGridAdapter!!.notifyData(listener.activity.fileWithDetails)
    }

}
