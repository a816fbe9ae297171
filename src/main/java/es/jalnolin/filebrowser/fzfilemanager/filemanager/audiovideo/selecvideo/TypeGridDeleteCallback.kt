/*
 * The grid view's delete-success handler. It removes the file from the activity's shared list and
 * then refreshes both the list adapter and the grid adapter from it.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class TypeGridDeleteCallback(private val listener: ListVideoTypeGridActionListener, private val fileWithDetail: FileWithDetail) : GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        listener.activity.fileWithDetails.remove(fileWithDetail)
        // Both adapters are refreshed so the list view stays in step with the grid. Each !! throws
        // if that adapter is null.
        listener.activity.listVideoAdapter!!.notifyData(listener.activity.fileWithDetails)

        listener.activity.listVideoTypeGridAdapter!!.notifyData(listener.activity.fileWithDetails)
    }
}
