package es.jalnolin.filebrowser.fzfilemanager.battery

import android.view.View
import android.widget.CheckBox
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.TheftAlarm
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TheftAlarmTest {
    @Test
    fun rowsAndCheckboxesWriteTheAlarmKeys() {
        val activity = Robolectric.buildActivity(TheftAlarm::class.java).setup().get()
        val cbTheft = activity.findViewById<CheckBox>(R.id.cbTheftAlarm)!!
        val cbFull = activity.findViewById<CheckBox>(R.id.cb_canhbaokhipinday)!!

        activity.findViewById<View>(R.id.lnTheftAlarm)!!.performClick()
        assertTrue(Pref.getBoolean("SETTING_BAOTROM", false))
        assertTrue(cbTheft.isChecked)
        cbTheft.performClick()
        assertFalse(Pref.getBoolean("SETTING_BAOTROM", true))

        cbFull.performClick()
        assertTrue(Pref.getBoolean("SETTING_BAOPINDAY", false))
        activity.findViewById<View>(R.id.ln_canhbaokhipinday)!!.performClick()
        assertFalse(Pref.getBoolean("SETTING_BAOPINDAY", true))
        assertFalse(cbFull.isChecked)
    }
}
