/*
 * Success callback carrying a single path string, with the same shape as the compress callback.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface OnExtractSuccessCallBack {
    public void onSuccess(String path);
}
