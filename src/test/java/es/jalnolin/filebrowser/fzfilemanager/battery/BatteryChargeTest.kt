package es.jalnolin.filebrowser.fzfilemanager.battery

import android.view.View
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryCharge
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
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
class BatteryChargeTest {
    @Test
    fun theftAlarmAsksForAPatternFirstThenBothTogglesWriteTheirKeys() {
        val activity = Robolectric.buildActivity(BatteryCharge::class.java).setup().get()

        activity.findViewById<View>(R.id.lnTheftAlarm)!!.performClick()
        val create = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.action)
        assertEquals(48, create.requestCode)
        assertFalse(Pref.getBoolean("SETTING_BAOTROM", false))

        MLPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("locking_type", "pattern").commit()
        activity.findViewById<View>(R.id.lnTheftAlarm)!!.performClick()
        assertTrue(Pref.getBoolean("SETTING_BAOTROM", false))

        activity.findViewById<View>(R.id.lnChargeAlarm)!!.performClick()
        assertTrue(Pref.getBoolean("SETTING_BAOPINDAY", false))
        activity.findViewById<View>(R.id.lnChargeAlarm)!!.performClick()
        assertFalse(Pref.getBoolean("SETTING_BAOPINDAY", true))
    }
}
