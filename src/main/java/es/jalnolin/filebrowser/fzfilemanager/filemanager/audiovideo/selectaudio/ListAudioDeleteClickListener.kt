/*
 * Deletes the audio entries marked as selected through a confirmation dialog, then rebuilds the
 * activity's shared fileWithDetails list without them. After a successful delete, the new list
 * goes to both the grid adapter and the list adapter, both leave selection mode, the delete bar is
 * hidden and the menu title is reset.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import android.view.View

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class ListAudioDeleteClickListener(private val activity: ListAudioActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val fileWithDetailSlected = ArrayList<FileWithDetail>()
        for (detail in activity.fileWithDetails) {
            if (detail.isSelected) {
                fileWithDetailSlected.add(detail)
            }
        }
        // The list is rebuilt only inside onSuccess, so the screen stays as it is unless the
        // dialog reports success.
        GeneralDialogCreation.deleteFilesDialog(fileWithDetailSlected, activity, object : GeneralDialogCreation.DeleteSuccess {
            override fun onSuccess() {
                // Keeps only the unselected entries, so five entries with two selected leave
                // three.
                val tmp = ArrayList<FileWithDetail>()
                for (detail in activity.fileWithDetails) {
                    if (!detail.isSelected) {
                        tmp.add(detail)
                    }
                }
                activity.fileWithDetails = tmp
                // Both adapters get the same list and leave selection mode together, which keeps
                // the grid and list views in step.
                activity.listAudioTypeGridAdapter!!.notifyData(activity.fileWithDetails)
                activity.listAudioTypeGridAdapter!!.setSelectionOpen(false)
                activity.listAudioAdapter!!.notifyData(activity.fileWithDetails)
                activity.listAudioAdapter!!.setSelectionOpen(false)
                activity.relDelete!!.visibility = View.GONE
                val actionSelectAll = activity.menu!!.findItem(R.id.select_all)
                actionSelectAll.title = "Select All"
            }
        })
    }
}
