/*
 * Single no-argument callback that reports success and passes back no result value.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface DecryptSuccessCallback {
    void success();
}
