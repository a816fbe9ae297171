/*
 * Callback set with one method per file action, each receiving the FileWithDetail that the action
 * targets. Every method is named like a setter, but each takes the file itself rather than a
 * listener object, so implementers react to the action directly.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

public interface OnActionFileListener {
    void setOnDeleteListener(FileWithDetail file);
    void setOnRenameListener(FileWithDetail file);
    void setOnLockUnlockListener(FileWithDetail file);
    void setItemCopyListener(FileWithDetail file);
    void setItemCutListener(FileWithDetail file);
    void setOnExtractListener(FileWithDetail file);
    void setOnCompressListener(FileWithDetail file);
    void setOnEncryptListener(FileWithDetail file);
    void setOnDeccryptListener(FileWithDetail file);
}
