/*
 * Single callback that receives the clicked FileWithDetail entry, despite its setter-style method
 * name.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

public interface OnHistoryFileListener {
    void setItemClickListener(FileWithDetail file);
}
