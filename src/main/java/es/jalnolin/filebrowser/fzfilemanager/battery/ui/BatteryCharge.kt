/*
 * Displays the battery charge level and lets the user switch two alarm flags kept in Pref.
 * onCreate initialises Pref before binding views, because initView paints both alarm toggles from
 * the stored booleans. initAction then wires the click handlers. Between onStart and onStop, a
 * receiver on the application context listens for power and battery broadcasts. Each
 * ACTION_BATTERY_CHANGED recomputes mCurrentPower, updates the wave view, sets the circular bar
 * through setStatus and reprints GIOSAC and PHUTSAC. The theft toggle works only once a
 * "locking_type" exists; otherwise it launches pattern creation, and onActivityResult stores the
 * pattern and relaunches this screen.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.BatteryManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.utils.LogUtil
import com.utils.ext.setTextColorz
import com.utils.ext.startActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.KUtil
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.BaseActivity
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

import java.text.DecimalFormat

import me.itangqi.waveloadingview.WaveLoadingView

class BatteryCharge : BaseActivity() {
    private var waveBattery: WaveLoadingView? = null
    private var prBattery: CircularProgressBar? = null
    private var txtGioSac: TextView? = null
    private var txtPhutSac: TextView? = null
    private var adView: AdView? = null
    private var imgChargeAlarmStatus: ImageView? = null
    private var lnChargeAlarm: LinearLayout? = null
    private var imgTheftAlarmStatus: ImageView? = null
    private var lnTheftAlarm: LinearLayout? = null

    /**
     * Percent from 0 to 100 computed in the receiver; it holds 10 until the first battery
     * broadcast arrives.
     */
    var mCurrentPower = 10

    /**
     * Only the ACTION_BATTERY_CHANGED branch does any work. Because that broadcast is sticky,
     * registering in onStart delivers the latest battery state at once, so the screen fills in
     * without waiting for a change.
     */
    private val mPlugInReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.getAction()
            if (intent != null && action != null) {
                when (action) {
                    Intent.ACTION_POWER_CONNECTED -> {
                    }
                    Intent.ACTION_POWER_DISCONNECTED -> {
                    }
                    Intent.ACTION_BATTERY_CHANGED -> {
                        // Missing extras fall back to level 0 and scale 100, which gives 0
                        // percent.
                        val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                        val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)

                        val decimalFormat = DecimalFormat("0.0")
                        val plugged: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                        val battery_voltage: Int = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                        val status: Int = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
                        // Runs before the percent update, so the progress bar's visibility follows
                        // the same broadcast as the wave.
                        setStatus(status)
                        // Multiplying before dividing keeps integer precision: level 180 with
                        // scale 200 gives 18000 / 200 = 90, and level 1 with scale 3 truncates to
                        // 0.
                        mCurrentPower = level * 100 / scale

                        waveBattery?.setProgressValue(mCurrentPower)
                        waveBattery?.setCenterTitle(("" + mCurrentPower) + "%")

                        // Pad single-digit values with a leading zero
                        if (Pref.getInt("GIOSAC", 1) < 10) {
                            // These values come from Pref, not from the intent, so they change
                            // only when other code writes GIOSAC or PHUTSAC. With the default 1
                            // this shows "01"; a stored 12 shows "12".
                            txtGioSac?.setText("0" + Pref.getInt("GIOSAC", 1))
                        } else {
                            txtGioSac?.setText("" + Pref.getInt("GIOSAC", 1))
                        }

                        if (Pref.getInt("PHUTSAC", 1) < 10) {
                            txtPhutSac?.setText("0" + Pref.getInt("PHUTSAC", 1))
                        } else {
                            txtPhutSac?.setText("" + Pref.getInt("PHUTSAC", 1))
                        }
                    }
                }
            }
        }
    }

    /**
     * Pref.init must run before initView and initAction, since both read and write Pref.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_charge)

        Pref.init(applicationContext)

        // assert is checked only when JVM assertions are enabled; without them, the !! below is
        // what throws if the theme provides no action bar.
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.battery_charging)

        // initView must come first because initAction's listeners use the fields it binds; the
        // safe calls would silently skip any that are still null.
        initView()
        initAction()
    }

    private fun initView() {
        waveBattery = findViewById<WaveLoadingView>(R.id.waveBattery)
        prBattery = findViewById<CircularProgressBar>(R.id.prBattery)
        txtGioSac = findViewById<TextView>(R.id.txtGioSac)
        txtPhutSac = findViewById<TextView>(R.id.txtPhutSac)
        adView = findViewById<AdView>(R.id.adView)
        lnChargeAlarm = findViewById<LinearLayout>(R.id.lnChargeAlarm)
        imgChargeAlarmStatus = findViewById<ImageView>(R.id.imgChargeAlarmStatus)
        lnTheftAlarm = findViewById<LinearLayout>(R.id.lnTheftAlarm)
        imgTheftAlarmStatus = findViewById<ImageView>(R.id.imgTheftAlarmStatus)

        // Both flags default to false, so a fresh install shows both alarms in their off state.
        if (Pref.getBoolean("SETTING_BAOTROM", false)) {
            imgTheftAlarmStatus?.setImageResource(R.drawable.alarm_antithieft_on)
            val tvTheftAlarm = findViewById<TextView>(R.id.tvTheftAlarm)
            setTextColorz(tvTheftAlarm, R.color.colorPrimary)
        } else {
            imgTheftAlarmStatus?.setImageResource(R.drawable.alarm_antithieft_off)
            val tvTheftAlarm = findViewById<TextView>(R.id.tvTheftAlarm)
            setTextColorz(tvTheftAlarm, R.color.clr_text_black)
        }

        if (Pref.getBoolean("SETTING_BAOPINDAY", false)) {
            val tvFullAlarm = findViewById<TextView>(R.id.tvFullAlarm)
            setTextColorz(tvFullAlarm, R.color.colorPrimary)
            imgChargeAlarmStatus?.setImageResource(R.drawable.alarm_full_charge_on)
        } else {
            val tvFullAlarm = findViewById<TextView>(R.id.tvFullAlarm)
            setTextColorz(tvFullAlarm, R.color.clr_text_black)
            imgChargeAlarmStatus?.setImageResource(R.drawable.alarm_full_charge_off)
        }

        intitAds()
    }

    private fun initAction() {
        // Flips SETTING_BAOPINDAY and repaints the same icon and text colour pair that initView
        // sets. Keep both places in sync if the drawables or colours change.
        lnChargeAlarm?.setOnClickListener {
            if (Pref.getBoolean("SETTING_BAOPINDAY", false)) {
                Pref.putBoolean("SETTING_BAOPINDAY", false)
                imgChargeAlarmStatus?.setImageResource(R.drawable.alarm_full_charge_off)
                val tvFullAlarm = findViewById<TextView>(R.id.tvFullAlarm)
                setTextColorz(tvFullAlarm, R.color.clr_text_black)
                Toast.makeText(
                    this@BatteryCharge,
                    getString(R.string.pinday_tat),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Pref.putBoolean("SETTING_BAOPINDAY", true)
                imgChargeAlarmStatus?.setImageResource(R.drawable.alarm_full_charge_on)
                val tvFullAlarm = findViewById<TextView>(R.id.tvFullAlarm)
                setTextColorz(tvFullAlarm, R.color.colorPrimary)
                Toast.makeText(
                    this@BatteryCharge,
                    getString(R.string.pinday_bat),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Theft alarm clicks go through openTheftAlarm, which may require setting up a lock
        // pattern first.
        lnTheftAlarm?.setOnClickListener {
            openTheftAlarm()
        }
    }

    private fun openTheftAlarm() {
        // "locking_type" is read from MLPreferences, a store separate from Pref, which holds the
        // alarm flags.
        val mPrefs: SharedPreferences =
            MLPreferences.getPreferences(getApplicationContext()!!)
        val patternString = mPrefs.getString("locking_type", null)
        // With no saved locking type (null or empty), the flag is left untouched and pattern
        // creation starts instead; the user has to tap again after setup to switch the alarm on.
        if (patternString == null || patternString.isEmpty()) {
            val dlgIntent = Intent(
                LockPatternActivity.ACTION_CREATE_PATTERN,
                null,
                getApplicationContext(),
                es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity::class.java
            )
            val bundle: Bundle = Bundle()
            bundle.putBoolean("SETUP_FIRST_TIME", true)
            dlgIntent.putExtras(bundle)
            // onActivityResult reacts only to request code 48 with RESULT_OK, so the code produced
            // by KUtil.getPatternCode(-1) decides whether the result is handled.
            startActivityForResult(
                dlgIntent,
                KUtil.getPatternCode(-1)
            )
        } else {
            // With a locking type present, this flips SETTING_BAOTROM and mirrors the on/off
            // painting that initView uses.
            if (Pref.getBoolean("SETTING_BAOTROM", false)) {
                Pref.putBoolean("SETTING_BAOTROM", false)
                imgTheftAlarmStatus?.setImageResource(R.drawable.alarm_antithieft_off)
                val tvTheftAlarm = findViewById<TextView>(R.id.tvTheftAlarm)
                setTextColorz(tvTheftAlarm, R.color.clr_text_black)
                Toast.makeText(
                    this@BatteryCharge,
                    getString(R.string.baotrom_tat),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Pref.putBoolean("SETTING_BAOTROM", true)
                val tvTheftAlarm = findViewById<TextView>(R.id.tvTheftAlarm)
                setTextColorz(tvTheftAlarm, R.color.colorPrimary)
                imgTheftAlarmStatus?.setImageResource(R.drawable.alarm_antithieft_on)
                Toast.makeText(
                    this@BatteryCharge,
                    getString(R.string.baotrom_bat),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Every other request code or result code is ignored. On a handled result, data!! throws if no
     * intent came back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            48 -> when (resultCode) {
                RESULT_OK -> {
                    var patternSha1: String? = null
                    val pattern: CharArray? =
                        data!!.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN)
                    // The drawn pattern is passed with a null SHA-1 string;
                    // Util.receiveAndSetPattern does the storing.
                    Util.receiveAndSetPattern(getApplicationContext(), pattern, patternSha1)
                    LogUtil.error("Lock", "Pattern record splash")
                    val bundle: Bundle = Bundle()
                    bundle.putString("MSG_HOME", "Set locking type successfully!")

                    // Relaunching this screen and finishing the current one makes the new instance
                    // rebuild its views from the stored flags.
                    startActivity(BatteryCharge::class.java, bundle)
                    finish()
                }
            }
        }
    }

    /**
     * Charging shows the circular bar; unknown, discharging, not charging and full hide it with
     * INVISIBLE, which keeps its layout space. Any other value, such as the default 0 when the
     * status extra is missing, leaves visibility as it was.
     */
    fun setStatus(status: Int) {
        when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> prBattery?.setVisibility(
                View.VISIBLE
            )
            BatteryManager.BATTERY_STATUS_UNKNOWN, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_STATUS_FULL -> prBattery?.setVisibility(
                View.INVISIBLE
            )
            else -> {}
        }
    }

    /**
     * The getter builds a new filter on every access; onStart is its only reader.
     */
    private val intentFilter: IntentFilter
        get() {
            val intentFilter: IntentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
            return intentFilter
        }

    /**
     * Registered on the application context, so onStop must unregister from that same context.
     * Keeping the calls paired in onStart and onStop means updates arrive only while the screen is
     * visible.
     */
    override fun onStart() {
        super.onStart()
        applicationContext?.registerReceiver(
            mPlugInReceiver,
            intentFilter
        )
    }

    override fun onStop() {
        super.onStop()
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onStart having run first.
        applicationContext?.unregisterReceiver(
            mPlugInReceiver
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The banner is shown when an ad loads and set to GONE when loading fails, so a failed ad
     * takes up no layout space.
     */
    private fun intitAds() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
        adView?.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                adView?.setVisibility(View.VISIBLE)
                LogUtil.debug("BannerLoad", "onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                adView?.setVisibility(View.GONE)
                LogUtil.debug("BannerLoad", "onAdFailedToLoad")
            }

            override fun onAdOpened() {}
            override fun onAdLeftApplication() {}
            override fun onAdClosed() {}
        })
    }
}
