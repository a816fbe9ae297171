/*
 * Handles the delete button while images are being selected. It first collects every entry of
 * activity.fileWithDetails whose isSelected is true and shows the delete confirmation for them.
 * After a successful delete, it rebuilds the list from the unselected entries and refreshes both
 * the grid and the list adapter with selection mode closed. It then hides the delete bar and
 * resets the select-all menu title.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.view.MenuItem
import android.view.View

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class ListImageActivityDeleteClickListener(private val activity: ListImageActivity) : View.OnClickListener {
    public override fun onClick(view: View) {
        val selectedFiles: ArrayList<FileWithDetail> = ArrayList<FileWithDetail>()
        // Only flagged entries are passed on, so an empty selection opens the dialog with an empty
        // list.
        for (detail in activity.fileWithDetails) {
            if (detail.isSelected()) {
                selectedFiles.add(detail)
            }
        }
        GeneralDialogCreation.deleteFilesDialog(selectedFiles, activity, object : GeneralDialogCreation.DeleteSuccess {
            override fun onSuccess() {
                // Keep only the files that were not selected for deletion
                val clonedList: ArrayList<FileWithDetail> = ArrayList<FileWithDetail>()
                // The filter runs again on the isSelected flags, so the result depends on the
                // selection staying the same while the dialog is open.
                for (item in activity.fileWithDetails) {
                    if (!item.isSelected()) {
                        clonedList.add(item)
                    }
                }
                // A new list replaces the old one, and both adapters are given that same list.
                activity.fileWithDetails = clonedList
                // The adapters, relDelete and menu must already be set, because the !! operators
                // throw if any of them is null.
                activity.listImageTypeGridAdapter!!.notifyData(activity.fileWithDetails)
                activity.listImageTypeGridAdapter!!.setSelectionOpen(false)
                activity.listImageAdapter!!.notifyData(activity.fileWithDetails)
                activity.listImageAdapter!!.setSelectionOpen(false)
                activity.relDelete!!.setVisibility(View.GONE)
                val itemChoose: MenuItem = activity.menu!!.findItem(R.id.select_all)
                itemChoose.setTitle("Select All")
            }
        })
    }
}
