/*
 * Single callback that receives a list of FileWithDetail entries as the result of a finished
 * asynchronous task.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

import java.util.List;

public interface OnAsyncTaskFinished {
    public void onAsyncTaskFinished(List<FileWithDetail> hybridFiles);
}
