package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Watches one audio stream's volume through the system settings and reports each change.
 */
class AudioVolumeObserver(private val context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var observer: ContentObserver? = null

    fun register(audioStreamType: Int, listener: OnAudioVolumeChangedListener) {
        unregister()
        var lastVolume = audioManager.getStreamVolume(audioStreamType)
        val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                val volume = audioManager.getStreamVolume(audioStreamType)
                if (volume != lastVolume) {
                    lastVolume = volume
                    listener.onAudioVolumeChanged(volume, audioManager.getStreamMaxVolume(audioStreamType))
                }
            }
        }
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver)
        observer = contentObserver
    }

    fun unregister() {
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }
}
