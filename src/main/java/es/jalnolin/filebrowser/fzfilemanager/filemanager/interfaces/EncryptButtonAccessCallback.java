/*
 * Single-method callback that hands one password string to the implementer when a button is
 * pressed.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface EncryptButtonAccessCallback {
    void onButtonPressed(String password);
}
