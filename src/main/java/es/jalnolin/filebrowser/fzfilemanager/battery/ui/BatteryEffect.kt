package es.jalnolin.filebrowser.fzfilemanager.battery.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import es.jalnolin.filebrowser.fzfilemanager.main.Pref

import java.util.Date

/**
 * Opened by the memory booster once it has stopped the background apps: records the time of the
 * battery fix, which the dashboard reads, and hands over to the result screen.
 */
class BatteryEffect : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Pref.init(applicationContext)
        Pref.putLong("LASTTIME_BATTERY", Date().time)
        startActivity(Intent(this, BatteryFinish::class.java))
        finish()
    }
}
