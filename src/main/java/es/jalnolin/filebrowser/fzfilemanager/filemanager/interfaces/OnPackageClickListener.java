/*
 * Click callback that receives one Package object as its only argument.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface OnPackageClickListener {
    void onClick(Package aPackage);
}
