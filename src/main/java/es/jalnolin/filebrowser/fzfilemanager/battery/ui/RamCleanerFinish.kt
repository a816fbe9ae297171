/*
 * Shows a freed-memory figure for the memory booster screen. If more than 60 minutes have passed
 * since LASTTIME_RAM, it draws a random megabyte value, shows it and saves it along with the
 * current time. Otherwise it shows the saved TOTAL_RAM_CLEAN, converted to bytes and formatted by
 * Utils.convertStorage.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.BaseActivity
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

import java.util.Date
import java.util.Random

class RamCleanerFinish : BaseActivity() {
    private var tvDungLuong: TextView? = null
    /**
     * min and max are inclusive megabyte bounds for the random value.
     */
    var min: Int = 102
    var max: Int = 450
    /**
     * Holds the value drawn in this run; it stays 0 when the saved figure is shown instead.
     */
    var l: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ram_cleaner_finish)

        Pref.init(this)

        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.memory_booster)

        tvDungLuong = findViewById<TextView>(R.id.tvDungLuong)
        // Elapsed whole minutes. The default of 2 ms makes a first run look long past, so it
        // always takes the random branch; a run 90 minutes after the last one gives 90 and draws a
        // new value.
        val phut = (Date().time - Pref.getLong("LASTTIME_RAM", 2)) / 60000
        if (phut > 60) {
            val random = Random()
            // nextInt(450 - 102 + 1) returns 0 to 348, and adding 102 gives 102 to 450.
            val mbRAM: Int = random.nextInt(max - min + 1) + min
            tvDungLuong?.text = mbRAM.toString() + "Mb"
            l = mbRAM.toLong()

            Pref.putLong("TOTAL_RAM_CLEAN", l)
            Pref.putLong("LASTTIME_RAM", Date().time)

        } else {
            // Megabytes times 1024 * 1024 gives bytes; a stored 200 becomes 209715200 bytes before
            // formatting.
            if (tvDungLuong != null) tvDungLuong!!.text =
                Utils.convertStorage(
                    Pref.getLong(
                        "TOTAL_RAM_CLEAN",
                        1023
                    ) * 1024 * 1024
                )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            val id: Int = item.itemId
            if (id == android.R.id.home) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
