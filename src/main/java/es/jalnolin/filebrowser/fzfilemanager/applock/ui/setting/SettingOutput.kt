/*
 * Empty output contract for SettingViewModel, which implements it itself.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting

interface SettingOutput {

}
