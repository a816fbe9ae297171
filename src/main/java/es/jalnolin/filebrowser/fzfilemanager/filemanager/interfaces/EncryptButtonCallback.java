/*
 * Single no-argument button callback; unlike the access variant, it carries no password.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface EncryptButtonCallback {
    void onButtonPressed();
}
