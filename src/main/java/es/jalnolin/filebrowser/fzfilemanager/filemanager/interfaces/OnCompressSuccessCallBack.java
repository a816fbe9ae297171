/*
 * Success callback carrying a single path string, with the same shape as the extract callback.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface OnCompressSuccessCallBack {
    public void onSuccess(String path);
}
