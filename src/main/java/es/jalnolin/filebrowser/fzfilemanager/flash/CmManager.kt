package es.jalnolin.filebrowser.fzfilemanager.flash

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Follows the torch state through the camera service's torch callback.
 */
object CmManager {
    @Volatile
    var isFlashlightOn = false
        private set

    private val torchCallback by lazy {
        object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                isFlashlightOn = enabled
            }
        }
    }

    fun registerFlashlightState(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return
        cameraManager.registerTorchCallback(torchCallback, Handler(Looper.getMainLooper()))
    }

    fun unregisterFlashlightState(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return
        cameraManager.unregisterTorchCallback(torchCallback)
    }
}
