package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone.adapter

interface IItemRingtoneSelectedListener {
    fun onRingtoneSelected(position: Int)
}
