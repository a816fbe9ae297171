package es.jalnolin.filebrowser.fzfilemanager.home

import android.content.Context
import android.widget.CompoundButton
import es.jalnolin.filebrowser.fzfilemanager.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingAppTest {

    @Test
    fun eachSwitchShowsAndWritesTheKeyTheServiceReads() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pref", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("SETTING_BAOTROM", true).commit()
        val activity = Robolectric.buildActivity(SettingApp::class.java).setup().get()

        // Shown with the stored value, or the service's default when nothing is stored.
        assertTrue(activity.findViewById<CompoundButton>(R.id.swShowNoti)!!.isChecked)
        assertTrue(activity.findViewById<CompoundButton>(R.id.swTheftAlarm)!!.isChecked)

        val keys = mapOf(
            R.id.swShowNoti to "SETTING_SHOW_NOTI",
            R.id.swWifiOff to "SETTING_BAT_TAT_WIFI",
            R.id.swAutoKill to "rb_auto_kill",
            R.id.swFullCharge to "SETTING_BAOPINDAY",
            R.id.swTheftAlarm to "SETTING_BAOTROM"
        )
        for ((id, key) in keys) {
            val switch = activity.findViewById<CompoundButton>(id)!!
            val before = switch.isChecked
            switch.performClick()
            assertEquals(key, !before, prefs.getBoolean(key, before))
        }
    }
}
