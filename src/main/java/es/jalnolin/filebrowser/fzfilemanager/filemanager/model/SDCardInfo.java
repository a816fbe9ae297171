/*
 * Plain pair of long storage figures, total and free, set and read directly.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

public class SDCardInfo {
    public long total;
    public long free;
}
