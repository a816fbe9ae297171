/*
 * After a successful delete, removes the item from the activity's fileWithDetails list, refreshes
 * both adapters and keeps the view model's deleteFileHidden result in the activity's bag. Unlike
 * AudioHiddenDeleteCallback, it also switches the empty-state view.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import android.view.View
import android.widget.RelativeLayout
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class AudioHiddenGridDeleteCallback(val actionListener: AudioHiddenGridActionListener, val fileWithDetail: FileWithDetail): GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        actionListener.activity.fileWithDetails.remove(fileWithDetail)
        actionListener.activity.listAudioAdapter!!.notifyData(actionListener.activity.fileWithDetails)
        actionListener.activity.listAudioTypeGridAdapter!!.notifyData(actionListener.activity.fileWithDetails)
        val rlNoFile = actionListener.activity.findViewById<RelativeLayout>(R.id.rel_no_file)
        // Deleting the only remaining item leaves the list empty, so rel_no_file becomes VISIBLE;
        // with two items, one stays and the view is GONE.
        if(actionListener.activity.fileWithDetails.isEmpty()){
            rlNoFile.visibility = View.VISIBLE
        }else{
            rlNoFile.visibility = View.GONE
        }
        actionListener.activity.bag.add(actionListener.activity.viewModel.deleteFileHidden(fileWithDetail))

    }
}
