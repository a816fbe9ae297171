package es.jalnolin.filebrowser.fzfilemanager.home

import android.os.Bundle
import android.view.MenuItem
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

/**
 * The switches for the Pref keys the battery service reads; each shows and writes its key, with
 * the default the service reads it with.
 */
class SettingApp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_app)
        Pref.init(applicationContext)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        bindSwitch(R.id.swShowNoti, "SETTING_SHOW_NOTI", true)
        bindSwitch(R.id.swWifiOff, "SETTING_BAT_TAT_WIFI", false)
        bindSwitch(R.id.swAutoKill, "rb_auto_kill", false)
        bindSwitch(R.id.swFullCharge, "SETTING_BAOPINDAY", false)
        bindSwitch(R.id.swTheftAlarm, "SETTING_BAOTROM", false)
    }

    private fun bindSwitch(id: Int, key: String, default: Boolean) {
        val switch = findViewById<CompoundButton>(id)!!
        switch.isChecked = Pref.getBoolean(key, default)
        switch.setOnCheckedChangeListener { _, isChecked -> Pref.putBoolean(key, isChecked) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
