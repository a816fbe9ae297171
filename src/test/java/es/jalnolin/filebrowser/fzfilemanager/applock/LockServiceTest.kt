package es.jalnolin.filebrowser.fzfilemanager.applock

import android.view.accessibility.AccessibilityEvent
import es.jalnolin.filebrowser.fzfilemanager.applock.service.LockAccessibilityService
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.LockActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun windowOf(pkg: String) = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        .apply { packageName = pkg; className = "$pkg.Main" }

    @Test
    fun aLockedAppIsCoveredByTheLockScreenAndAnUnlockedOneIsNot() {
        Util.receiveAndSetPattern(app, "1235".toCharArray(), null)
        MLPreferences.getPrefsApps(app).edit().putBoolean("com.example.locked", true).commit()
        val service = Robolectric.setupService(LockAccessibilityService::class.java)

        service.onAccessibilityEvent(windowOf("com.example.open"))
        assertNull(shadowOf(app).nextStartedActivity)

        service.onAccessibilityEvent(windowOf("com.example.locked"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LockActivity::class.java.name, started.component?.className)
        assertArrayEquals(arrayOf("com.example.locked", "com.example.locked.Main"),
            started.getStringArrayExtra("intent_extras_pkg_name"))

        // Once unlocked, the app stays open until another app comes up.
        LockAccessibilityService.unlockedPackage = "com.example.locked"
        service.onAccessibilityEvent(windowOf("com.example.locked"))
        assertNull(shadowOf(app).nextStartedActivity)
        service.onAccessibilityEvent(windowOf("com.example.open"))
        service.onAccessibilityEvent(windowOf("com.example.locked"))
        assertEquals(LockActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
