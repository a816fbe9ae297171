/*
 * Callback with a no-argument failure notice and a confirm step that carries one password string.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface DecryptButtonCallback {
    void failed();
    void confirm(String password);
}
