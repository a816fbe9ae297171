/*
 * Callback that hands one found file to the implementer as a HybridFileParcelable.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.HybridFileParcelable;

public interface OnFileFound {
    void onFileFound(HybridFileParcelable file);
}
