/*
 * Empty output contract for AudioSettingViewModel, which implements it itself.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.audio

interface AudioSettingOutput {

}
