/*
 * Generic callback that receives one progress value of type T per update.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface OnProgressUpdate <T> {
    void onUpdate(T t);
}
