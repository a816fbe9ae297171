/*
 * Empty output contract; SystemViewModel implements it and returns itself as output.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.system

interface SystemOutput {

}
