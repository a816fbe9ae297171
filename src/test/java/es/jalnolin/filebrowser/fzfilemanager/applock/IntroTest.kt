package es.jalnolin.filebrowser.fzfilemanager.applock

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.intro.IntroActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.splash.SplashActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theFirstEntryRunsTheIntroAndStoresTheCreatedPattern() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toIntro = shadowOf(splash).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, toIntro.component?.className)

        val intro = Robolectric.buildActivity(IntroActivity::class.java, toIntro).setup().get()
        val next = intro.findViewById<Button>(R.id.btnNext)!!
        next.performClick()
        // Next turns the pages; on the last one it starts the pattern set-up.
        assertEquals(1, intro.findViewById<ViewPager>(R.id.pagerIntro).currentItem)
        next.performClick()
        next.performClick()
        val create = shadowOf(intro).nextStartedActivityForResult
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.action)
        assertEquals(48, create.requestCode)

        shadowOf(intro).receiveResult(create.intent, Activity.RESULT_OK,
            Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, "1235".toCharArray()))
        val prefs = MLPreferences.getPreferences(app)
        assertEquals("pattern", prefs.getString("locking_type", null))
        assertEquals("1235", prefs.getString(Util.PREF_PATTERN, null))
        assertFalse(prefs.getBoolean("PREF_INTRO", true))
        assertEquals(AppLockProActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
        assertTrue(intro.isFinishing)

        // Later entries go straight to the app-lock screen.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(AppLockProActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }
}
