/*
 * No-argument success callback with the same shape as the decrypt one, but a separate type.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface EncryptSuccessCallback {
    void success();
}
