package es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.type

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget.LockPatternView
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.AuthenticationSucceededListener
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.pathFileImageDefault
import java.io.File
import java.io.FileOutputStream

/**
 * The lock screen laid over a screen or a locked app: the stored pattern or PIN (locking_type),
 * the fingerprint unless disable_fingerprint, and forgot-password. The host activity is told
 * through AuthenticationSucceededListener. [isInApp] marks the app's own screens (title of the
 * app), otherwise the covered app's name is shown.
 */
@SuppressLint("ViewConstructor")
class LockView(private val activity: Activity, isInApp: Boolean) : FrameLayout(activity) {

    private val prefs = MLPreferences.getPreferences(activity)
    private val listener = activity as? AuthenticationSucceededListener
    private val message: TextView
    private val patternView: LockPatternView
    private val pinInput: EditText
    private var fingerprintCancel: CancellationSignal? = null

    init {
        LayoutInflater.from(activity).inflate(R.layout.view_lock, this, true)
        message = findViewById(R.id.tvLockMessage)
        patternView = findViewById(R.id.lockPatternView)
        pinInput = findViewById(R.id.edtPin)
        val title = findViewById<TextView>(R.id.tvLockTitle)
        val icon = findViewById<ImageView>(R.id.imgLockIcon)
        if (!isInApp) {
            val pkg = activity.intent.getStringArrayExtra("intent_extras_pkg_name")?.getOrNull(0)
            try {
                val info = activity.packageManager.getApplicationInfo(pkg ?: activity.packageName, 0)
                title.text = activity.packageManager.getApplicationLabel(info)
                icon.setImageDrawable(activity.packageManager.getApplicationIcon(info))
            } catch (e: Exception) {
                title.text = pkg
            }
        }
        if (prefs.getString("locking_type", null) == "pin") {
            patternView.visibility = View.GONE
            message.setText(R.string.applock_enter_pin)
            findViewById<Button>(R.id.btnPinOk).setOnClickListener {
                check(pinInput.text.toString() == prefs.getString(Util.PREF_PIN, null))
            }
        } else {
            findViewById<View>(R.id.lnPin).visibility = View.GONE
            message.setText(R.string.applock_draw_pattern)
            patternView.setOnPatternListener(object : LockPatternView.OnPatternListener {
                override fun onPatternStart() {
                    message.setText(R.string.applock_draw_pattern)
                }

                override fun onPatternDetected(pattern: MutableList<LockPatternView.Cell>) {
                    check(String(toChars(pattern)) == prefs.getString(Util.PREF_PATTERN, null))
                }
            })
        }
        findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener {
            listener?.onForgotPasswordSuccess()
        }
    }

    private val stopAudio = Runnable { AllInOneApplication.instance.stopRingtone() }

    private fun check(right: Boolean) {
        if (right) {
            // Ends the theft alarm or the sound of a wrong attempt.
            removeCallbacks(stopAudio)
            AllInOneApplication.instance.stopRingtone()
            fingerprintCancel?.cancel()
            pinInput.setText("")
            patternView.clearPattern()
            listener?.onAuthenticationSucceeded()
            return
        }
        message.setText(R.string.applock_wrong_try_again)
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong)
        pinInput.setText("")
        if (prefs.getBoolean("PREF_CAPTURE_IMAGE", false)) {
            takeIntruderPhoto()
        }
        // The chosen sound (the default one for an empty path) plays for PREF_TIME_TO_PLAY
        // seconds, or until the right pattern or PIN when that is -1.
        if (prefs.getBoolean("PREF_PLAY_AUDIO", true)) {
            AllInOneApplication.instance.playRingtone(prefs.getString("PREF_PATH_AUDIO", "") ?: "", false)
            val seconds = prefs.getInt("PREF_TIME_TO_PLAY", 30)
            removeCallbacks(stopAudio)
            if (seconds != -1) postDelayed(stopAudio, seconds * 1000L)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listenFingerprint()
    }

    override fun onDetachedFromWindow() {
        fingerprintCancel?.cancel()
        fingerprintCancel = null
        super.onDetachedFromWindow()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun listenFingerprint() {
        if (prefs.getBoolean("disable_fingerprint", false)) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val manager = activity.getSystemService(FingerprintManager::class.java) ?: return
        try {
            if (!manager.isHardwareDetected || !manager.hasEnrolledFingerprints()) return
            val cancel = CancellationSignal()
            fingerprintCancel = cancel
            manager.authenticate(null, cancel, 0, object : FingerprintManager.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                    post { check(true) }
                }
            }, null)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * One still from the front camera into pathFileImageDefault(), named by the time taken.
     */
    @Suppress("DEPRECATION")
    private fun takeIntruderPhoto() {
        val front = (0 until Camera.getNumberOfCameras()).firstOrNull {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: return
        try {
            val camera = Camera.open(front)
            camera.setPreviewTexture(SurfaceTexture(0))
            camera.startPreview()
            camera.takePicture(null, null) { data, cam ->
                try {
                    val dir = File(pathFileImageDefault())
                    dir.mkdirs()
                    FileOutputStream(File(dir, "intruder_${System.currentTimeMillis()}.jpg")).use {
                        it.write(data ?: ByteArray(0))
                    }
                } finally {
                    cam.release()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /** One char per dot, '1' + row * 3 + column, as LockPatternActivity returns it. */
        fun toChars(pattern: List<LockPatternView.Cell>): CharArray =
            CharArray(pattern.size) { ('1' + pattern[it].row * LockPatternView.SIZE + pattern[it].column) }
    }
}
