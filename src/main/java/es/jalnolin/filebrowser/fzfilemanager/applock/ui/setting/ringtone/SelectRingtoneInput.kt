package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone

/**
 * Empty input contract that the view model implements itself.
 */
interface SelectRingtoneInput {
}
