/*
 * Deletes every currently selected file of the hidden audio screen after the user confirms in a
 * dialog. On success it rebuilds the activity's list from the unselected entries and shows the
 * empty placeholder when nothing is left. It also refreshes both the grid and list adapters,
 * closes selection mode and resets the select-all menu title.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import android.view.View
import android.widget.RelativeLayout
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class DeleteClickListener constructor(private val activity: AudioHiddenActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The selection is collected when the button is clicked, and this same list is what later
        // reaches the view model.
        val fileWithDetails: MutableList<FileWithDetail> = ArrayList()
        for (detail in activity.fileWithDetails) {
            if (detail.isSelected) {
                fileWithDetails.add(detail)
            }
        }
        GeneralDialogCreation.deleteFilesDialog(fileWithDetails, activity,
            object : GeneralDialogCreation.DeleteSuccess {
                override fun onSuccess() {
                    // Filtering by isSelected again relies on the flags being unchanged between
                    // the click and the dialog reporting success.
                    val infoRemain: MutableList<FileWithDetail> = ArrayList()
                    for (detail in activity.fileWithDetails) {
                        if (!detail.isSelected) infoRemain.add(detail)
                    }
                    activity.fileWithDetails = infoRemain
                    activity.findViewById<RelativeLayout>(R.id.rel_no_file).visibility = if (activity.fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
                    activity.listAudioTypeGridAdapter!!.notifyData(activity.fileWithDetails)
                    activity.listAudioTypeGridAdapter!!.setSelectionOpen(false)
                    activity.listAudioAdapter!!.notifyData(activity.fileWithDetails)
                    activity.listAudioAdapter!!.setSelectionOpen(false)
                    activity.relDelete!!.visibility = View.GONE
                    val item = activity.menu!!.findItem(R.id.select_all)
                    // With the selection cleared, the menu item goes back to offering select-all.
                    item.title = "Select All"
                    // The view model receives the deleted files, so their rows go too.
                    activity.viewModel.deleteFileHidden(fileWithDetails)
                }

            })
    }
}
