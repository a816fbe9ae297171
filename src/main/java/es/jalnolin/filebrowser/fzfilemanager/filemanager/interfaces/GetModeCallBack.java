/*
 * Callback that receives one OpenMode value; despite its name, it returns nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode;

public interface GetModeCallBack {
    public void getMode(OpenMode mode);
}
