/*
 * Deletes every selected video on ListVideoActivity after the user confirms in a dialog. On
 * success, it rebuilds the activity's list from the unselected items and sends it to both
 * adapters. It then closes selection mode, hides the delete bar and resets the select-all menu
 * title.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import android.view.View

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

import java.util.ArrayList

open class ListVideoDeleteClickListener(private val activity: ListVideoActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // If nothing is selected, the dialog still opens with an empty list.
        val fileWithDetailList = ArrayList<FileWithDetail>()
        for (fileWithDetail in activity.fileWithDetails) {
            if (fileWithDetail.isSelected) {
                fileWithDetailList.add(fileWithDetail)
            }
        }
        GeneralDialogCreation.deleteFilesDialog(fileWithDetailList, activity, object : GeneralDialogCreation.DeleteSuccess {
            // The kept items are found by reading the isSelected flags again, so the selection
            // must not change while the dialog is open.
            override fun onSuccess() {
                // Keep only the files that were not selected for deletion
                var fileWithDetailList = ArrayList<FileWithDetail>()
                for (fileWithDetail in activity.fileWithDetails) {
                    if (!fileWithDetail.isSelected) {
                        fileWithDetailList.add(fileWithDetail)
                    }
                }
                activity.fileWithDetails = fileWithDetailList
                // Both adapters get the same list, which keeps the grid and list views matching;
                // each !! throws if that field is null.
                activity.listVideoTypeGridAdapter!!.notifyData(activity.fileWithDetails)
                activity.listVideoTypeGridAdapter!!.setSelectionOpen(false)
                activity.listVideoAdapter!!.notifyData(activity.fileWithDetails)
                activity.listVideoAdapter!!.setSelectionOpen(false)
                activity.relDelete!!.visibility = View.GONE
                val item = activity.menu!!.findItem(R.id.select_all)
                item.title = "Select All"
            }
        })
    }
}
