/*
 * After the delete dialog reports success, the file is removed from the activity's shared list and
 * both views are refreshed from it.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class ListVideoDeleteCallback(private val listener: ListVideoActionListener, private val fileWithDetail: FileWithDetail) : GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        // The removal goes first so both adapters receive the updated list. remove compares by
        // equals and drops only the first match.
        listener.activity.fileWithDetails.remove(fileWithDetail)
        listener.activity.listVideoAdapter!!.notifyData(listener.activity.fileWithDetails)

        // The grid adapter is refreshed too, so the grid view doesn't show the deleted file. Both
        // adapters use !!, which throws if either one is null.
        listener.activity.listVideoTypeGridAdapter!!.notifyData(listener.activity.fileWithDetails)
    }
}
