/*
 * Declares an empty marker interface that has no methods for implementers to provide.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface BaseView {
}
