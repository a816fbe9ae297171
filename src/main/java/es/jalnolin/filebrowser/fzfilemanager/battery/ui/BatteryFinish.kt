package es.jalnolin.filebrowser.fzfilemanager.battery.ui

import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

import java.util.Date

/**
 * Result of the battery fix: says what was done and when (LASTTIME_BATTERY).
 */
class BatteryFinish : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_finish)
        Pref.init(applicationContext)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.battery_finish_title)
        val time = DateFormat.getTimeFormat(this).format(Date(Pref.getLong("LASTTIME_BATTERY", 0)))
        findViewById<TextView>(R.id.tvLastOptimized)?.text = getString(R.string.battery_last_optimized, time)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
