/*
 * After a confirmed delete, drops the file from the fragment's list and refreshes whichever list
 * and grid adapters exist. When isFormTabTwo is true, the deletion is posted as an event carrying
 * the fragment's file type. Otherwise the current folder is reloaded by a fresh LoadFilesListTask.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.os.AsyncTask
import com.utils.ext.postNormal
import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.LoadFilesListTask
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import es.jalnolin.filebrowser.fzfilemanager.home.service.EventDeleteFile

internal class DeleteSuccessListener(
    private val owner: ActionViewListeners,
    private val fileWithDetail: FileWithDetail
) : GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        // Removal relies on FileWithDetail equality. If nothing matches, the list is unchanged,
        // yet both adapters are still refreshed.
        owner.fragment.fileWithDetails.remove(fileWithDetail)
        if (owner.fragment.listFileAdapter != null) {
            owner.fragment.listFileAdapter!!.notifyData(owner.fragment.fileWithDetails)
        }
        if (owner.fragment.listFileTypeGridAdapter != null) {
            owner.fragment.listFileTypeGridAdapter!!.notifyData(owner.fragment.fileWithDetails)
        }
        if (owner.fragment.isFormTabTwo()) {
            postNormal(
                EventDeleteFile(
                    owner.fragment.typeFile!!,
                    fileWithDetail
                )
            )
        } else {
            // A running load is cancelled first so that an older listing cannot arrive after the
            // new one. The new task replaces the field in every case.
            if (owner.fragment.loadFilesListTask != null && owner.fragment.loadFilesListTask!!.status == AsyncTask.Status.RUNNING)
                owner.fragment.loadFilesListTask!!.cancel(true)
            owner.fragment.loadFilesListTask =
                LoadFilesListTask(
                    owner.fragment.activity,
                    owner.fragment.CURRENT_PATH,
                    OpenMode.CUSTOM,
                    owner.fragment
                )
            owner.fragment.loadFilesListTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
