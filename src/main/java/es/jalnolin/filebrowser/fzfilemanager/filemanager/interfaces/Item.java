/*
 * Minimal list-entry contract whose only question is whether the entry is a section.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface Item {
  boolean isSection();
}
