/*
 * Handles the delete button in multi-select mode. It collects the items flagged isSelected in the
 * activity's list and passes them to the shared delete confirmation dialog. On success it rebuilds
 * the list from the unselected items and pushes it to both the grid and list adapters. It then
 * closes selection mode in each, hides the delete bar and resets the select-all menu title.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import android.view.View

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

// Delete selected files on DocPreviewActivity
internal class DocPreviewDeleteClickListener(private val activity: DocPreviewActivity) : View.OnClickListener {
    override fun onClick(view: View) {

        // Init variable
        val itemDelete = ArrayList<FileWithDetail>()

        // Loop to check item selected
        for (detail in activity.fileWithDetails) {
            if (detail.isSelected) {
                itemDelete.add(detail)
            }
        }
        // If nothing is selected, an empty list is still handed to the dialog.
        GeneralDialogCreation.deleteFilesDialog(itemDelete, activity, object : GeneralDialogCreation.DeleteSuccess {
            override fun onSuccess() {

                // Init variable
                val allData = ArrayList<FileWithDetail>()

                // Loop to filter
                for (thisDetail in activity.fileWithDetails) {
                    // The survivors are chosen by the isSelected flags at success time, not from
                    // itemDelete. Any change in selection while the dialog is open decides what is
                    // dropped.
                    if (!thisDetail.isSelected) {
                        allData.add(thisDetail)
                    }
                }

                // Update UI
                activity.fileWithDetails = allData
                // Both adapters receive the same new list, so either layout shows the same data.
                // Each `!!` throws if that view has not been set up.
                activity.listDocumentTypeGridAdapter!!.notifyData(activity.fileWithDetails)
                activity.listDocumentTypeGridAdapter!!.setSelectionOpen(false)
                activity.listDocumentAdapter!!.notifyData(activity.fileWithDetails)
                activity.listDocumentAdapter!!.setSelectionOpen(false)
                activity.relDelete!!.visibility = View.GONE
                activity.menu!!.findItem(R.id.select_all)
                        .setTitle("Select All")
            }
        })
    }
}
