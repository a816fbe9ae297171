/*
 * Collects the activity's selected entries and passes them to a delete confirmation dialog. Only
 * when that dialog reports success does the listener rebuild the activity's list from the
 * unselected entries and push it into both the grid and the list adapter. It then turns off
 * selection mode on each adapter, hides the delete bar, resets the select-all menu title and adds
 * the view model's hidden-file deletion result to the activity's bag. The selection flags are read
 * again inside onSuccess, so they must still be set when the dialog calls back.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import android.view.View
import android.widget.RelativeLayout
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class VideoHiddenDeleteClickListener(private val activity: VideoHiddenActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // This snapshot is taken before the dialog opens, and the same list is later handed to
        // deleteFileHidden; for example, 5 entries with 2 selected give a 2-item list.
        val fileWithDetailList = ArrayList<FileWithDetail>()
        for (fileWithDetails in activity.fileWithDetails) {
            if (fileWithDetails.isSelected) {
                fileWithDetailList.add(fileWithDetails)
            }
        }
        GeneralDialogCreation.deleteFilesDialog(
            fileWithDetailList,
            activity,
            object : GeneralDialogCreation.DeleteSuccess {
                override fun onSuccess() {
                    // Keep only the entries that were not selected for deletion
                    val updatedList = java.util.ArrayList<FileWithDetail>()
                    for (it in activity.fileWithDetails) {
                        if (!it.isSelected) {
                            updatedList.add(it)
                        }
                    }
                    activity.fileWithDetails = updatedList
                    // The empty-state view shows only when nothing remains after filtering; with 2
                    // of 2 entries deleted the list is empty and rel_no_file becomes visible.
                    activity.findViewById<RelativeLayout>(R.id.rel_no_file).visibility = if (activity.fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
                    // Both adapters receive the same new list, so grid and list modes show the
                    // same entries; each !! throws if that adapter was never set on the activity.
                    activity.listVideoTypeGridAdapter!!.notifyData(activity.fileWithDetails)
                    activity.listVideoTypeGridAdapter!!.setSelectionOpen(false)
                    activity.listVideoAdapter!!.notifyData(activity.fileWithDetails)
                    activity.listVideoAdapter!!.setSelectionOpen(false)
                    activity.relDelete!!.visibility = View.GONE
                    val menuItem = activity.menu!!.findItem(R.id.select_all)
                    menuItem.title = "Select All"
                    // The view model gets the click-time snapshot of selected entries, not the
                    // filtered list, and its result is added to activity.bag.
                    activity.bag.add(activity.viewModel.deleteFileHidden(fileWithDetailList))
                }
            })
    }
}
