/*
 * No-argument callback signalling that a sort has finished, with no result passed back.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface OnSortCompleteCallBack {
    public void onSuccess();
}
