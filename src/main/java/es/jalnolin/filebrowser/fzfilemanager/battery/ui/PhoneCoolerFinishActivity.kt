package es.jalnolin.filebrowser.fzfilemanager.battery.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

import java.text.DecimalFormat
import java.util.Random

/**
 * Result of the phone cooler. Outside cooldown it starts one: COOLDOWN is set and a drop of 1.0 to
 * 3.9 degrees, in tenths, is stored in PHONE_COOLER_RANDOM for Services to take off the readings
 * until it ends the cooldown. Within cooldown the stored drop is shown again.
 */
class PhoneCoolerFinishActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_cooler_finish)
        Pref.init(applicationContext)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.phone_cooler)

        if (!Pref.getBoolean("COOLDOWN", false)) {
            Pref.putInt("PHONE_COOLER_RANDOM", Random().nextInt(30) + 10)
            Pref.putBoolean("COOLDOWN", true)
        }
        val drop = DecimalFormat("0.0").format(Pref.getInt("PHONE_COOLER_RANDOM", 0) * 0.1)
        findViewById<TextView>(R.id.tvCooled)?.text = getString(R.string.cooled_down, drop)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
