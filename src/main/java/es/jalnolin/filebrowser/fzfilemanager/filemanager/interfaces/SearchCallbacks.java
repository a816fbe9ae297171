/*
 * Search lifecycle callbacks: the start and end methods both receive the query string, progress
 * delivers one FileWithDetail at a time, and cancellation carries nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

public interface SearchCallbacks {
    void onPreExecute(String query);
    void onPostExecute(String query);
    void onProgressUpdate(FileWithDetail filePassedToUI);
    void onCancelled();
}
