/*
 * Empty output contract that LeftViewModel implements and returns itself.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.left

interface LeftOutput {

}
