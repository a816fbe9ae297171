/*
 * Updates the hidden-videos screen after one file's delete is confirmed through the alternate
 * listener. The file leaves the activity's list, both adapters refresh from that list, the
 * empty-state view follows the list size, and the viewModel removal is kept in the activity's bag.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import android.view.View
import android.widget.RelativeLayout

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class VideoHiddenActivityAltDeleteCallback(
    private val outer: VideoHiddenActivityActionListenerAlt,
    private val fileWithDetail: FileWithDetail
) : GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        // Removing first keeps both adapters in step with the list; if it held one file, it is now
        // empty and rel_no_file becomes visible.
        outer.activity.fileWithDetails.remove(fileWithDetail)
        outer.activity.listVideoAdapter.notifyData(outer.activity.fileWithDetails)
        outer.activity.listVideoTypeGridAdapter.notifyData(outer.activity.fileWithDetails)
        val relNoFile = outer.activity.findViewById<RelativeLayout>(R.id.rel_no_file)
        relNoFile.visibility = if (outer.activity.fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
        outer.activity.bag.add(outer.activity.viewModel.deleteFileHidden(fileWithDetail))
    }
}
