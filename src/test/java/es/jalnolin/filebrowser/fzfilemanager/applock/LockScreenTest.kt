package es.jalnolin.filebrowser.fzfilemanager.applock

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import android.hardware.Camera
import android.widget.Button
import android.widget.EditText
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget.LockPatternView
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.LockActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.recover.RecoveryActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.pathFileImageDefault
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = MLPreferences.getPreferences(app)

    private fun startLock() = Robolectric.buildActivity(LockActivity::class.java,
        Intent(app, LockActivity::class.java)
            .putExtra("intent_extras_pkg_name", arrayOf("com.example.locked", ""))).setup().get()

    @Test
    fun theStoredPatternUnlocksAndAnotherDoesNot() {
        // '1' + row * 3 + column: the top row, then the centre.
        Util.receiveAndSetPattern(app, "1235".toCharArray(), null)
        assertEquals("pattern", prefs.getString("locking_type", null))
        val activity = startLock()
        val view = activity.findViewById<LockPatternView>(R.id.lockPatternView)!!
        assertTrue(view.width > 0)

        draw(view, 0 to 0, 0 to 1, 0 to 2, 2 to 2)
        assertFalse(activity.isFinishing)
        draw(view, 0 to 0, 0 to 1, 0 to 2, 1 to 1)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theStoredPinUnlocksAndAWrongOneLeavesAnIntruderPhoto() {
        prefs.edit().putString("locking_type", "pin").putString(Util.PREF_PIN, "2468")
            .putBoolean("PREF_CAPTURE_IMAGE", true).commit()
        val front = Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT }
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front)
        val activity = startLock()
        val pin = activity.findViewById<EditText>(R.id.edtPin)!!
        val ok = activity.findViewById<Button>(R.id.btnPinOk)!!

        pin.setText("1111")
        ok.performClick()
        assertFalse(activity.isFinishing)
        assertEquals(1, File(pathFileImageDefault()).listFiles()?.size ?: 0)

        // Forgot-password leads to recovery.
        activity.findViewById<android.view.View>(R.id.tvForgotPassword)!!.performClick()
        assertEquals(RecoveryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        pin.setText("2468")
        ok.performClick()
        assertTrue(activity.isFinishing)
    }

    /** Whether an alarm sound plays: while one does, the music stream is held at its maximum. */
    private fun ringing(): Boolean {
        val audio = app.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        app.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    @Test
    fun aWrongPinSoundsForTheTimeToPlayAndTheRightOneStopsTheTheftAlarm() {
        prefs.edit().putString("locking_type", "pin").putString(Util.PREF_PIN, "2468").putInt("PREF_TIME_TO_PLAY", 5).commit()
        val activity = startLock()
        val pin = activity.findViewById<EditText>(R.id.edtPin)!!
        val ok = activity.findViewById<Button>(R.id.btnPinOk)!!
        pin.setText("1111")
        ok.performClick()
        assertTrue(ringing())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(ringing())

        AllInOneApplication.instance.playRingtone("", true, true) // the theft alarm, as Services rings it
        pin.setText("2468")
        ok.performClick()
        assertTrue(activity.isFinishing)
        assertFalse(ringing())
    }
}
