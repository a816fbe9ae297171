/*
 * Runs the app's process-wide setup and its alarm playback. onCreate stores the singleton, starts
 * Koin once, applies the injected font config, starts the Services background service if it is not
 * already running, and registers flashlight-state tracking. playRingtone and stopRingtone share
 * the handler, the vibration runnable, the volume observer, ringtone and mediaPlayer fields. Every
 * playRingtone call first runs stopRingtone, so only one sound and one vibration loop exist at a
 * time. While a sound plays, the volume observer calls back into onAudioVolumeChanged, which
 * raises the music stream to its maximum again.
 */
package es.jalnolin.filebrowser.fzfilemanager

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.utils.LogUtil
import com.utils.ext.postSticky
import com.utils.ext.removeAllStickyEvents

import dev.dworks.apps.anexplorer.DocumentsApplication

import es.jalnolin.filebrowser.fzfilemanager.applock.di.getAntitheftModule
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.AudioVolumeObserver
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.OnAudioVolumeChangedListener
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventLoadAd
import es.jalnolin.filebrowser.fzfilemanager.battery.services.Services
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils
import es.jalnolin.filebrowser.fzfilemanager.flash.CmManager

import java.util.ArrayList

import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.logger.EmptyLogger

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class AllInOneApplication : DocumentsApplication(), OnAudioVolumeChangedListener {
    private val calligraphyConfig: CalligraphyConfig by inject()
    private var runnable: Runnable? = null
    private var handler: Handler? = null
    private var vibrator: Vibrator? = null
    private var audioVolumeObserver:AudioVolumeObserver? = null
    /**
     * Filled by loadNativeAds and handed to EventLoadAd subscribers when a load batch ends.
     */
    var nativeAds: MutableList<UnifiedNativeAd> = ArrayList()
    private lateinit var adLoader: AdLoader

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else here, because the next line already reads it through
        // getInstance().
        antitheftApplication = this
        vibrator = getInstance().getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Koin has to start before calligraphyConfig is first read, because the injected property
        // resolves lazily from Koin.
        // Koin holds one context per process; an Application made again in the same process
        // (as every Robolectric test does) keeps the first one.
        if (GlobalContext.getOrNull() == null) startKoin {
            androidContext(this@AllInOneApplication)
            modules(getAntitheftModule())
            logger(EmptyLogger())
        }
        LogUtil.init(false)
        CalligraphyConfig.initDefault(calligraphyConfig)
        val serviceIntent = Intent(this, Services::class.java)
        // From Android O on, a background app must use startForegroundService to start a service;
        // the running check keeps a second start from being sent if the process is recreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Utils.isMyServiceRunning(Services::class.java, applicationContext)!!) {
                startForegroundService(serviceIntent)
            }
        } else {
            if (!Utils.isMyServiceRunning(Services::class.java, applicationContext)!!) {
                startService(serviceIntent)
            }
        }
        CmManager.registerFlashlightState(this)
    }

    override fun onTerminate() {
        // Pairs with the registration in onCreate. Android calls onTerminate only on emulated
        // processes, so on devices this unregister does not run.
        CmManager.unregisterFlashlightState(this)
        super.onTerminate()
    }

    /**
     * Called by the observer registered in playRingtone for STREAM_MUSIC; e.g. 7 of 15 logs 46%,
     * then setVolume raises the stream back to its maximum.
     */
    override fun onAudioVolumeChanged(currentVolume: Int, maxVolume: Int) {
        Log.d("Audio", "Volume: $currentVolume/$maxVolume")
        Log.d("Audio",
            "Volume: " + (currentVolume.toFloat() / maxVolume.toFloat() * 100).toInt() + "%")
        setVolume()
    }
    fun playRingtone(path: String, vibrate: Boolean = true,isTheftAlarm: Boolean = false) {
        try {
            // Clears any earlier sound, vibration loop and observer before new ones are created.
            stopRingtone()
            if (audioVolumeObserver == null) {
                audioVolumeObserver = AudioVolumeObserver(this)
            }
            audioVolumeObserver?.register(AudioManager.STREAM_MUSIC, this)
            if (vibrator == null) {
                vibrator = getInstance().getSystemService(VIBRATOR_SERVICE) as Vibrator
            }
            setVolume()
            handler = Handler()
            // Vibrates for 500 ms and repeats every second until stopRingtone()
            runnable = object : Runnable {
                override fun run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator?.vibrate(VibrationEffect.createOneShot(500,
                            VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator?.vibrate(500)
                    }
                    handler?.postDelayed(this, 1000)
                }
            }
            // The runnable is always built, so stopRingtone can remove it, but it is only posted
            // when vibrate is true.
            if (vibrate) {
                handler?.post(runnable)
            }
            if (path.startsWith("content://")) {
                this@AllInOneApplication.ringtone =
                    RingtoneManager.getRingtone(this, Uri.parse(path))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this@AllInOneApplication.ringtone?.audioAttributes =
                        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
                }
                this@AllInOneApplication.ringtone?.play()
            } else {
                if (path.isEmpty()) {
                    if(isTheftAlarm){
                        mediaPlayer = MediaPlayer.create(this, R.raw.baotrom)
                    }else{
                        mediaPlayer = MediaPlayer.create(this, R.raw.default_ringtone)
                    }
                } else {
                    // A plain MediaPlayer needs setDataSource and prepare before start, unlike
                    // MediaPlayer.create, which returns a prepared player.
                    mediaPlayer = MediaPlayer()
                    mediaPlayer?.setDataSource(this, Uri.parse(path))
                    mediaPlayer?.prepare()
                }
                // Looping keeps the file repeating until stopRingtone.
                mediaPlayer?.isLooping = true
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            LogUtil.error("playRingtone")
            e.printStackTrace()
        }

    }

    fun stopRingtone() {
        audioVolumeObserver?.unregister()
        try {
            // Removing the runnable ends the one-second vibration chain, because each run only
            // reposts itself.
            handler?.removeCallbacks(runnable)
            if (ringtone != null) {
                if (ringtone!!.isPlaying) {
                    ringtone!!.stop()
                }
            }
            if (mediaPlayer != null) {
                // stop throws IllegalStateException in some player states; it is caught here so
                // release and the null reset still run.
                try {
                    mediaPlayer?.stop()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            LogUtil.error("stopRingtone")
            e.printStackTrace()
        }
    }
    /**
     * Ends with the music stream at its maximum: with a maximum of 15, currentVoice is 15 / 1 =
     * 15.
     */
    private fun setVolume() {
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // Sets the stream to its current level with FLAG_ALLOW_RINGER_MODES before the jump to
            // maximum.
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                AudioManager.FLAG_ALLOW_RINGER_MODES)

            val currentVoice = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 1
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                currentVoice, AudioManager.FLAG_PLAY_SOUND)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Requests up to five native ads in one batch. Each delivered ad is appended to nativeAds, but
     * the event is posted only once adLoader reports that the batch is no longer loading.
     */
    private fun loadNativeAds() {
        val builder =
            AdLoader.Builder(this, this.getString(R.string.id_Admob_Native))

        builder.forUnifiedNativeAd { unifiedNativeAd ->
            nativeAds.add(unifiedNativeAd)
            if (!adLoader.isLoading) {
                LogUtil.error("load ad success " + nativeAds.size)
                // Clearing sticky events first means late subscribers receive only the newest
                // EventLoadAd.
                removeAllStickyEvents()
                postSticky(EventLoadAd(nativeAds))
            }
        }
        // adLoader is assigned here, before loadAds, so the callbacks above can read isLoading.
        adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                // A failed request still publishes whatever ads arrived, so subscribers are not
                // left waiting.
                if (!adLoader.isLoading) {
                    LogUtil.error("load ad failed success")
                    removeAllStickyEvents()
                    postSticky(EventLoadAd(nativeAds))
                }
            }
        }).build()
        adLoader.loadAds(AdRequest.Builder().build(), 5)
    }

    private var ringtone: Ringtone? = null

    private var mediaPlayer: MediaPlayer? = null

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var antitheftApplication: AllInOneApplication
        /** The name Kotlin callers read; Java callers use getInstance(). */
        val instance: AllInOneApplication @JvmName("instance") get() = antitheftApplication
        /**
         * Java-facing accessor for the same singleton that onCreate assigns.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): AllInOneApplication{
            return antitheftApplication
        }
    }
}
