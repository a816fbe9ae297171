/*
 * Shows two on/off settings, each stored as a boolean under its own Pref key ("SETTING_BAOTROM"
 * and "SETTING_BAOPINDAY"). Ticking a checkbox writes its key. Tapping the surrounding row flips
 * the stored value and the checkbox together. onCreate sets up Pref, finds the views, attaches the
 * listeners, and only then loads the saved values into the checkboxes.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

class TheftAlarm : AppCompatActivity() {
    private var lnTheftAlarm: LinearLayout? = null
    private var cbTheftAlarm: CheckBox? = null//SETTING_BAOTROM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.theft_alarm)
        // Pref must be set up before the reads at the end of onCreate and before any listener
        // calls Pref.
        Pref.init(applicationContext)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.theft_alarm)
        if(supportActionBar!=null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
        initView()
        clickView()
        // The listeners are already attached here, so if this changes the box, its listener writes
        // back the same value that was just read.
        cbTheftAlarm?.isChecked = Pref.getBoolean("SETTING_BAOTROM",false)

        val cbBaoPinDay = findViewById<CheckBox>(R.id.cb_canhbaokhipinday)
        cbBaoPinDay?.isChecked = Pref.getBoolean("SETTING_BAOPINDAY", false)
    }

    private fun initView() {
        lnTheftAlarm = findViewById(R.id.lnTheftAlarm)
        cbTheftAlarm = findViewById(R.id.cbTheftAlarm)

    }

    private fun clickView() {
        // Every change to the checked state is saved, including the changes the row click makes
        // from code.
        cbTheftAlarm?.setOnCheckedChangeListener { p0, p1 -> Pref.putBoolean("SETTING_BAOTROM",p1) }
        lnTheftAlarm?.setOnClickListener {
            // Example: if the stored value is true, unchecking the box fires the listener, which
            // saves false; the line below then saves false again.
            if (Pref.getBoolean("SETTING_BAOTROM",false)){
                cbTheftAlarm?.isChecked = false
                Pref.putBoolean("SETTING_BAOTROM",false)
                Log.i("alarm123","0")
            }else{
                cbTheftAlarm?.isChecked = true
                Pref.putBoolean("SETTING_BAOTROM",true)
                Log.i("alarm123","1")
            }
        }


        // Same pattern for the second setting, except the row handler saves the value before
        // changing the checkbox; the checkbox listener then saves the same value.
        val cbBaoPinDay = findViewById<CheckBox>(R.id.cb_canhbaokhipinday)
        cbBaoPinDay?.setOnCheckedChangeListener { buttonView, isChecked ->
            Pref.putBoolean("SETTING_BAOPINDAY", isChecked)
        }
        val lnBaoPinDay = findViewById<LinearLayout>(R.id.ln_canhbaokhipinday)
        lnBaoPinDay?.setOnClickListener {
            if (Pref.getBoolean("SETTING_BAOPINDAY", false)) {
                Pref.putBoolean("SETTING_BAOPINDAY", false)
                val check_1 = findViewById<CheckBox>(R.id.cb_canhbaokhipinday)
                check_1?.isChecked = false
                } else {
                Pref.putBoolean("SETTING_BAOPINDAY", true)
                val check_1 = findViewById<CheckBox>(R.id.cb_canhbaokhipinday)
                check_1?.isChecked = true
                }
            }
    }
    /**
     * The toolbar's up arrow closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
