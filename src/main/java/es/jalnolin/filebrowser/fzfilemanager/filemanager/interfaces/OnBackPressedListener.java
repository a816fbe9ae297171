/*
 * Single no-argument hook that implementers use to react to a back-press event.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces;

public interface OnBackPressedListener {

    void onBackPressed();
}
