package es.jalnolin.filebrowser.fzfilemanager.applock.utils

interface OnAudioVolumeChangedListener {
    fun onAudioVolumeChanged(currentVolume: Int, maxVolume: Int)
}
