package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.content.Context
import android.os.AsyncTask

import com.utils.ext.postNormal

import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.LoadFilesListTask
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnAsyncTaskFinished
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import es.jalnolin.filebrowser.fzfilemanager.home.service.EventDeleteFile

/**
 * Runs after a confirmed delete. It drops the item from the shown list and refreshes whichever
 * adapters exist.
 */
class DeleteSuccessListener(private val listener: ActionViewListener, private val fileWithDetail: FileWithDetail): GeneralDialogCreation.DeleteSuccess {
    override fun onSuccess() {
        listener.fragment.fileWithDetails.remove(fileWithDetail)
        if (listener.fragment.listFileAdapter != null){
            listener.fragment.listFileAdapter!!.notifyData(listener.fragment.fileWithDetails)
        }
        if (listener.fragment.listFileTypeGridAdapter != null) {
            listener.fragment.listFileTypeGridAdapter!!.notifyData(listener.fragment.fileWithDetails)
        }
        // From tab two, other screens are notified by an event and nothing is reloaded here.
        // Otherwise the current path is reloaded.
        if (listener.fragment.isFormTabTwo()){
            postNormal(EventDeleteFile(listener.fragment.typeFile!!, fileWithDetail))
        }else{
            // A running load is cancelled before its task field is replaced, so only the reload
            // started after the delete is kept.
            if (listener.fragment.loadFilesListTask != null && listener.fragment.loadFilesListTask!!.status == AsyncTask.Status.RUNNING){
                listener.fragment.loadFilesListTask!!.cancel(true)
            }
            listener.fragment.loadFilesListTask = LoadFilesListTask(
                listener.fragment.activity as Context?,
                listener.fragment.CURRENT_PATH,
                OpenMode.CUSTOM,
                listener.fragment as OnAsyncTaskFinished
            )
            // Runs on the thread pool instead of AsyncTask's serial executor, so it is not queued
            // behind other tasks.
            listener.fragment.loadFilesListTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
