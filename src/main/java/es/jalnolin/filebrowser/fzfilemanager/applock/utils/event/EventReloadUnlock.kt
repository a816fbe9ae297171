package es.jalnolin.filebrowser.fzfilemanager.applock.utils.event

/**
 * The unlock type changed; SettingFragment re-reads it.
 */
class EventReloadUnlock
