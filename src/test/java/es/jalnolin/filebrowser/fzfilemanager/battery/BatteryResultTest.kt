package es.jalnolin.filebrowser.fzfilemanager.battery

import android.widget.TextView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryEffect
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryFinish
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryResultTest {
    @Test
    fun batteryEffectRecordsTheFixAndOpensTheResult() {
        val before = System.currentTimeMillis()
        val effect = Robolectric.buildActivity(BatteryEffect::class.java).setup().get()
        assertTrue(Pref.getLong("LASTTIME_BATTERY", 0) >= before)
        val next = shadowOf(effect).nextStartedActivity
        assertEquals(BatteryFinish::class.java.name, next.component!!.className)
        assertTrue(effect.isFinishing)

        val finish = Robolectric.buildActivity(BatteryFinish::class.java, next).setup().get()
        assertTrue(finish.findViewById<TextView>(R.id.tvLastOptimized)!!.text.isNotEmpty())
    }
}
