package es.jalnolin.filebrowser.fzfilemanager.applock

import android.content.ComponentName
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.service.LockAccessibilityService
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.recover.RecoveryActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.DialogPermission
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppLockScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theAppLockScreenStaysCoveredUntilTheRightPinAndForgotOpensRecovery() {
        MLPreferences.getPreferences(app).edit().putString("locking_type", "pin")
            .putString(Util.PREF_PIN, "2468").putBoolean("PREF_FIRST_TIME", false).commit()
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, LockAccessibilityService::class.java).flattenToString())
        val activity = Robolectric.buildActivity(AppLockProActivity::class.java).setup().get()
        val content = activity.findViewById<View>(R.id.content_main)!!
        assertEquals(View.INVISIBLE, content.visibility)

        activity.findViewById<View>(R.id.tvForgotPassword)!!.performClick()
        assertEquals(RecoveryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<EditText>(R.id.edtPin)!!.setText("2468")
        activity.findViewById<Button>(R.id.btnPinOk)!!.performClick()
        assertEquals(View.VISIBLE, content.visibility)
    }

    @Test
    fun withoutTheAccessibilityServiceTheScreenAsksForItInsteadOfLocking() {
        MLPreferences.getPreferences(app).edit().putString("locking_type", "pin")
            .putString(Util.PREF_PIN, "2468").putBoolean("PREF_FIRST_TIME", false).commit()
        val activity = Robolectric.buildActivity(AppLockProActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.content_main)!!.visibility)
        val dialog = ShadowDialog.getShownDialogs().single { it is DialogPermission }
        dialog.findViewById<View>(R.id.btnGoToSettings)!!.performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
