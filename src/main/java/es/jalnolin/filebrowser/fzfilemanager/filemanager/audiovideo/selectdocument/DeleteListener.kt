/*
 * After the delete dialog succeeds, removes the file from the activity's shared fileWithDetails
 * list and pushes that same list to both the list and grid adapters, so the two views stay in
 * step.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import androidx.core.view.isVisible
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class DeleteListener(private val listener: DocPreviewActionListener, private val fileWithDetail: FileWithDetail) : GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        listener.activity.fileWithDetails.remove(fileWithDetail)
        listener.activity.listDocumentAdapter!!.notifyData(listener.activity.fileWithDetails)
        listener.activity.listDocumentTypeGridAdapter!!
            .notifyData(listener.activity.fileWithDetails)
        // In hidden mode the file is also removed through imageViewModel, and the returned
        // subscription is kept in bag; a null isHidden counts as not hidden.
        if (listener.activity.isHidden == true) {
            listener.activity.bag.add(listener.activity.imageViewModel.deleteFileHidden(fileWithDetail))
        }
        listener.activity.relNoFile?.isVisible = listener.activity.fileWithDetails.isEmpty()
    }
}
