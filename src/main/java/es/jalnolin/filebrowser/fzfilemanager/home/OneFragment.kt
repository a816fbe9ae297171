/*
 * Builds the home dashboard. It inflates the layout, fills the battery, RAM and storage cards from
 * preferences and system readings, and wires each tile to open a feature screen. Most tiles share
 * one click counter that shows a full-screen ad on some clicks, trying the com.facebook.ads
 * interstitial first and the Google Mobile Ads one second; both reload after they are closed. One
 * native ad is loaded per created view and placed in a frame. While the fragment is started, a
 * battery broadcast receiver updates the charge, temperature and time labels, so onCreateView must
 * bind those views before onStart.
 */
package es.jalnolin.filebrowser.fzfilemanager.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.CacheFlag
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.skyfishjy.library.RippleBackground
import com.utils.LogUtil
import com.utils.ext.startActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.splash.SplashActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.KUtil
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.appmanager.ui.AppManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryFinish
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.PhoneCoolerEffect
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.PhoneCoolerFinishActivity
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.RamCleaner
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.RamCleanerFinish
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileStoreageActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils
import es.jalnolin.filebrowser.fzfilemanager.hide.MainActivity_HideFile
import es.jalnolin.filebrowser.fzfilemanager.home.booster.MemoryBoosterActivity
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import es.jalnolin.filebrowser.fzfilemanager.network.NetworkHome

import java.text.DecimalFormat
import java.util.Date
import java.util.EnumSet
import java.util.Random

import me.itangqi.waveloadingview.WaveLoadingView

class OneFragment : Fragment() {



    /**
     * Counts tile clicks that may lead to an interstitial; showInterstitial increments it and uses
     * it to decide when an ad is shown.
     */
    var countClick = 0
    var tvTemp: TextView? = null
    var progressbarTemp: ProgressBar? = null
    var tvHour: TextView? = null
    var tvMinute: TextView? = null
    var proBat: ProgressBar? = null
    /**
     * Last battery percentage computed by the receiver as level * 100 / scale.
     */
    var mCurrentPower = 0
    var lnPhoneCooler: LinearLayout? = null
    var rip: RippleBackground? = null
    /**
     * Bounds for the random issue count on the battery card; with these values the count falls in
     * 2..32.
     */
    private var min_Issue = 2
    private var max_Issue = 32
    /**
     * Bounds for the random junk figure on the RAM card; with these values it falls in 10..38 MB.
     */
    private var min_Ram = 10
    private var max_RAM = 38
    var tvStatusCharge: TextView? = null
    var tvPercent: TextView? = null
    var imgStatusCharge: ImageView? = null
    /**
     * Holds the native ad currently shown, so it can be destroyed when it is replaced and in
     * onDestroy.
     */
    var nativeAd: UnifiedNativeAd? = null


    /**
     * Shared generator for the random issue and junk numbers shown on the cards.
     */
    internal var r = Random()

    /**
     * Both interstitials are lateinit and are created in onCreateView before initClick runs,
     * because the click handlers call showInterstitial, which reads them.
     */
    private lateinit var interstitialFAN: InterstitialAd
    private lateinit var interstitialAdmob: com.google.android.gms.ads.InterstitialAd
    var adRequest: AdRequest? = null



    @SuppressLint("SetTextI18n", "ResourceAsColor")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.home_fragment_one, container, false)
        // Pref must be initialised before any Pref.getLong or putLong call made by the init
        // helpers below.
        Pref.init(activity)
        proBat = view.findViewById(R.id.proBat)
        progressbarTemp = view.findViewById(R.id.progressbarTemp)
        tvTemp = view.findViewById(R.id.tvTemp)
        tvHour = view.findViewById(R.id.tvHour)
        tvMinute = view.findViewById(R.id.tvMinute)
        // lnPhoneCooler is bound here because initClick attaches its listener through a safe call;
        // if it were still null, no listener would be set.
        lnPhoneCooler = view.findViewById(R.id.lnPhoneCooler)
        rip = view.findViewById(R.id.rip)


        // The ads are created before initClick so that any tile click already finds both
        // interstitial objects constructed.
        refreshAd()
        initInterstitialFAN()
        initInterstitialAdmob()

        initClick(view)
        // The issue helpers and initRomRam read the same LASTTIME_BATTERY and LASTTIME_RAM
        // timestamps, so the card text and the screen a button opens agree.
        initIssueBattery(view)
        initIssueRAM(view)
        // initRomRam also binds tvStatusCharge, tvPercent and imgStatusCharge, which the battery
        // receiver writes once onStart registers it.
        initRomRam(view)
        initAnimation()

        return view
    }

    /**
     * Shows an ad only when the incremented counter leaves remainder 3 modulo 4, so that is on the
     * 3rd, 7th, 11th and later clicks. If neither ad has loaded, that turn is skipped, and the
     * next chance comes four clicks later.
     */
    private fun showInterstitial() {
        countClick++
        if (countClick % 4 == 3) {
            // A loaded com.facebook.ads interstitial is always used first; the Google one is shown
            // only when it is not loaded.
            if (interstitialFAN.isAdLoaded) {
               interstitialFAN.show()
            } else {
                if (interstitialAdmob.isLoaded) {
                    interstitialAdmob.show()
                }
            }
        }
    }

    private fun initInterstitialAdmob() {
        Log.d("ValueClickItem", "initInterstitialAdmob")
        // Creates the Google interstitial with the unit id from resources and sets a listener that
        // starts a new load when the ad is closed, so a fresh ad is ready for the next turn.
        interstitialAdmob = com.google.android.gms.ads.InterstitialAd(activity)
        interstitialAdmob.adUnitId = getString(R.string.id_Admob_Interstitial)
        interstitialAdmob.adListener = object : AdListener() {
            override fun onAdClosed() {
                Log.d("ValueClickItem", "Admob_onAdClosed")
                loadInterstitialAdmob()
            }

            override fun onAdLoaded() {
                Log.d("ValueClickItem", "Admob_onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("ValueClickItem", "Admob_onAdFailedToLoad")
            }
        }

        // Starts the first load right away so an ad may be ready before the third click.
        loadInterstitialAdmob()
    }

    private fun initInterstitialFAN() {
        Log.d("ValueClickItem", "initInterstitialFAN")
        // Builds the com.facebook.ads interstitial. Its dismiss callback reloads it, just as the
        // Google listener does on close.
        interstitialFAN = InterstitialAd(activity, getString(R.string.id_Fan_Interstitial))
        interstitialFAN.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                Log.d("ValueClickItem", "FAN_onInterstitialDismissed")
                loadInterstitialFAN()
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.d("ValueClickItem", "FAN_onError")
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d("ValueClickItem", "FAN_onAdLoaded")
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }

        })

        loadInterstitialFAN()
    }

    /**
     * Skips the request while a load is in progress, so the close callback and the first load
     * never overlap.
     */
    fun loadInterstitialAdmob() {
        if (!interstitialAdmob.isLoading) {
            interstitialAdmob.loadAd(AdRequest.Builder().build())
        }
    }

    fun loadInterstitialFAN() {
        // Requests the interstitial with video assets cached; unlike the Google version it does
        // not check for a load in progress.
        interstitialFAN.loadAd(EnumSet.of(CacheFlag.VIDEO))
    }

    /**
     * Attaches one listener per dashboard tile. Each opens a screen and most then call
     * showInterstitial; the app lock, storage, RAM-cleaner and cooler-effect paths do not count
     * toward an ad.
     */
    private fun initClick(view: View) {
        view.findViewById<LinearLayout>(R.id.ln_appLock).setOnClickListener {
            val intent = Intent(activity, SplashActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<LinearLayout>(R.id.ln_fileManager).setOnClickListener {
            val intent = Intent(activity, FileManagerActivity::class.java)
            startActivity(intent)
            showInterstitial()
        }
        view.findViewById<LinearLayout>(R.id.ln_hide_file).setOnClickListener {
            openHiddenActivity()
            showInterstitial()
        }
        view.findViewById<Button>(R.id.btFixCharge).setOnClickListener {
            val lastTime = Date().time
            val lastBattery = Pref.getLong("LASTTIME_BATTERY", 2)
            // Minutes since LASTTIME_BATTERY was saved, using whole-minute integer division; the
            // default of 2 makes a never-saved value look long past. For example, 45 minutes gives
            // 45 > 30 and opens MemoryBoosterActivity, while 20 minutes opens BatteryFinish and
            // counts a click.
            if ((lastTime - lastBattery) / 60000 > 30) {
                startActivity(MemoryBoosterActivity::class.java)
            } else {
                startActivity(BatteryFinish::class.java)
                showInterstitial()
            }
        }
        view.findViewById<LinearLayout>(R.id.ln_appManager).setOnClickListener {
            startActivity(AppManagerActivity::class.java)
            showInterstitial()
        }
        view.findViewById<LinearLayout>(R.id.ln_NetworkManager).setOnClickListener {
            startActivity(NetworkHome::class.java)
            showInterstitial()
        }
        lnPhoneCooler?.setOnClickListener {
            // COOLDOWN true leads to the finished cooler screen and an ad check; false or missing
            // starts the cooler effect screen.
            val bool = Pref.getBoolean("COOLDOWN", false)
            if (bool) {
                startActivity(PhoneCoolerFinishActivity::class.java)
                showInterstitial()
            } else {
                startActivity(PhoneCoolerEffect::class.java)

            }
        }
        view.findViewById<LinearLayout>(R.id.lnRom).setOnClickListener {
            startActivity(FileStoreageActivity::class.java)

        }
        view.findViewById<LinearLayout>(R.id.lnRam).setOnClickListener {
            val lastTime = Date().time
            val lastBattery = Pref.getLong("LASTTIME_RAM", 2)
            // Uses the same test as the RAM card with a 60-minute window: more than 60 minutes
            // since LASTTIME_RAM opens the cleaner, otherwise the finished screen.
            if ((lastTime - lastBattery) / 60000 > 60) {
                startActivity(RamCleaner::class.java)

            } else {
                startActivity(RamCleanerFinish::class.java)
                showInterstitial()
            }
        }


    }

    /**
     * An empty or missing locking_type means no lock has been set up, so the pattern-creation
     * screen is launched for a result with SETUP_FIRST_TIME set. Otherwise the hidden-file screen
     * opens directly.
     */
    private fun openHiddenActivity() {
        val lockType = MLPreferences.getPreferences(context!!).getString("locking_type", null)
        if (lockType.isNullOrEmpty()) {
            val intent = Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, context, LockPatternActivity::class.java)
            var b = Bundle();
            b.putBoolean("SETUP_FIRST_TIME", true);
            intent.putExtras(b);
            startActivityForResult(intent, KUtil.getPatternCode(-1))
        } else {
            startActivity(MainActivity_HideFile::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result with request code 48 is handled. The returned pattern is saved
        // through Util before the hidden-file screen opens with a MSG_HOME message.
        if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
            Util.receiveAndSetPattern(context, data!!.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN), null)
            LogUtil.error("Lock", "Pattern record splash")

            //Lock done
            var extra = Bundle();
            extra.putString("MSG_HOME", "Set locking type successfully!");
            startActivity(MainActivity_HideFile::class.java, extra)
        }
    }

    private fun initAnimation() {
        // Starts the ripple animation on the rip view if the layout contains it.
        rip?.startRippleAnimation()

    }

    /**
     * Shows the battery issue row only when the last battery fix is more than 30 minutes old,
     * matching the btFixCharge click rule.
     */
    @SuppressLint("SetTextI18n")
    private fun initIssueBattery(view: View) {
        val tvIssue = view.findViewById<TextView>(R.id.tvIssue)
        val btFixCharge = view.findViewById<Button>(R.id.btFixCharge)
        val lnIssue = view.findViewById<LinearLayout>(R.id.lnIssue)

        val lastTime = Date().time
        val lastBattery = Pref.getLong("LASTTIME_BATTERY", 2)
        if ((lastTime - lastBattery) / 60000 > 30) {
            tvIssue.visibility = View.VISIBLE
            // nextInt(32 - 2 + 1) gives 0..30, and adding 2 gives 2..32, shown with a trailing
            // plus sign.
            tvIssue.text = (r.nextInt(max_Issue - min_Issue + 1) + min_Issue).toString() + "+"
            btFixCharge.text = getString(R.string.fixnow)
        } else {
            // When the fix is recent, the whole issue row is hidden and the button reads excellent
            // instead of fix now.
            lnIssue.visibility = View.GONE
            btFixCharge.text = getString(R.string.excellent)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun initRomRam(view: View) {
        val tvFreeRam = view.findViewById<TextView>(R.id.tv_ram_free)
        val tvPercentRom = view.findViewById<TextView>(R.id.tvPercentRom)

        val tvPercentRam = view.findViewById<TextView>(R.id.tv_percent_ram)
        val tvTotalRam = view.findViewById<TextView>(R.id.tv_ram_total)
        tvStatusCharge = view.findViewById(R.id.tvStatusCharge)
        tvPercent = view.findViewById(R.id.tvPercent)
        imgStatusCharge = view.findViewById(R.id.imgStatusCharge)

        val proRom = view.findViewById<ProgressBar>(R.id.ProgressBar_ROM)


        val freeRam = Utils.getAvailMemory(context)
        val totalRam = Utils.getTotalMemory(context)
        // Total RAM is stored under TOTALRAM for other readers of Pref.
        Pref.putLong("TOTALRAM", totalRam)


        // Free memory plus the stored TOTAL_RAM_CLEAN amount, scaled by 1024 * 1024 before adding;
        // this figure is shown only within 60 minutes of the last clean.
        val freeRamClean = Utils.getAvailMemory(context) + (Pref.getLong("TOTAL_RAM_CLEAN", 1) * 1024 * 1024)

        val lastTime = Date().time
        val lastBattery = Pref.getLong("LASTTIME_RAM", 2)
        if ((lastTime - lastBattery) / 60000 > 60) {
            tvFreeRam.text = "" + Utils.convertStorage(freeRam)
            // Shows free memory as a percentage of total. For example, total 4096 and free 1024
            // give used 3072 / 4096 = 75%, and 100 - 75 = 25.
            tvPercentRam.text = "" + (100 - (((totalRam - freeRam).toDouble() / totalRam.toDouble()) * 100)).toInt()
        } else {
            tvFreeRam.text = "" + Utils.convertStorage(freeRamClean)
            tvPercentRam.text = "" + (100 - (((totalRam - freeRamClean).toDouble() / totalRam.toDouble()) * 100)).toInt()
        }

        tvTotalRam.text = "" + Utils.convertStorage(totalRam)


        // Storage usage combines the internal space with the SD card when Utils reports one.
        val sdCardInfo = Utils.getSDCardInfo()
        val systemSpaceInfo = Utils.getSystemSpaceInfo(context)

        var totalSDCard: Long
        var totalSystem = systemSpaceInfo.total
        var freeSDCard: Long
        var freeSystem = systemSpaceInfo.free

        if (sdCardInfo != null) {
            totalSDCard = sdCardInfo.total
            freeSDCard = sdCardInfo.free
            val totalMemory = totalSDCard + totalSystem
            val freeMemory = freeSDCard + freeSystem

            val totalRom = totalMemory - freeMemory
            // totalRom is used space here. For example, internal 64 GB with 16 GB free plus an SD
            // card of 32 GB with 8 GB free gives 72 / 96 = 75%.
            val tempPercentRom = ((totalRom / totalMemory.toDouble()) * 100).toInt()
            proRom.progress = tempPercentRom
            tvPercentRom.text = "$tempPercentRom%"

        } else {
            // Without an SD card, only the internal space counts: (total - free) / total,
            // truncated to an integer percent.
            val percentRom = (((totalSystem - freeSystem) / totalSystem.toDouble()) * 100).toInt()
            proRom.progress = percentRom
            tvPercentRom.text = "$percentRom%"

        }

    }

    /**
     * Sets the junk label by the same 60-minute LASTTIME_RAM rule used by the RAM tile and
     * initRomRam.
     */
    private fun initIssueRAM(view: View) {
        val tvIssueJunk = view.findViewById<TextView>(R.id.tvIssueJunk)

        val lastTime = Date().time
        val lastBattery = Pref.getLong("LASTTIME_RAM", 2)
        if ((lastTime - lastBattery) / 60000 > 60) {
            // nextInt(38 - 10 + 1) gives 0..28, and adding 10 gives 10..38, shown as for example
            // "17+ MB".
            tvIssueJunk.text = (r.nextInt(max_RAM - min_Ram + 1) + min_Ram).toString() + "+" + " MB"
        } else {
            tvIssueJunk.text = "0"
        }
    }

    override fun onDestroy() {
        // Releases the native ad held by the fragment when the fragment is destroyed.
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Assigns each asset view to the ad view, fills it from the ad, and then calls setNativeAd
     * once all asset views are assigned. Missing text assets become INVISIBLE and keep their
     * space, while a missing icon becomes GONE and collapses.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = nativeAd.headline
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
        val vc = nativeAd.videoController
        // Callbacks are attached only for video ads; the empty object overrides no events.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            })
        }
    }


    /**
     * Requests one native ad. On success the ad replaces any previous one and is inflated into
     * frm_ads, but only if the fragment is still added.
     */
    @SuppressLint("InflateParams")
    private fun refreshAd() {
        LogUtil.debug("LoadAds", "refreshAd_1")
        adRequest = AdRequest.Builder().build()

        val builder = AdLoader.Builder(activity!!, getString(R.string.id_Admob_Native))
        builder.forUnifiedNativeAd { ad ->
            if (!isAdded) {
                ad.destroy()
                return@forUnifiedNativeAd
            }
            // The previous ad is destroyed before the reference is replaced, so only one ad is
            // held at a time.
            if (nativeAd != null) {
                nativeAd?.destroy()
            }
            nativeAd = ad
            try {
                val frameLayout = view?.findViewById<FrameLayout>(R.id.frm_ads)
                // The layout is inflated with a null parent and then added to the frame after the
                // frame is cleared, so a reload never stacks two ad views.
                val adView = LayoutInflater.from(activity).inflate(R.layout.nativeads, null) as UnifiedNativeAdView
                populateUnifiedNativeAdView(ad, adView)
                frameLayout?.removeAllViews()
                frameLayout?.addView(adView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Video ads start muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }).build()
        adLoader.loadAd(adRequest)
    }

    /**
     * Handles power and battery broadcasts while registered. Only ACTION_BATTERY_CHANGED updates
     * the UI; the connect and disconnect branches do nothing.
     */
    private val mPlugInReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {

                }
                Intent.ACTION_POWER_DISCONNECTED -> {

                }
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level: Int = intent.getIntExtra("level", 0)
                    val scale: Int = intent.getIntExtra("scale", 100)
                    val df = DecimalFormat("0.0")

                    val plugged: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)

                    // Uses integer percentage arithmetic. For example, level 45 with scale 100
                    // gives 45, and if the extras are missing the defaults give 0 * 100 / 100 = 0.
                    mCurrentPower = level * 100 / scale
                    // The receiver is registered only between onStart and onStop, so it runs while
                    // the fragment's view exists.
                    val waveLoadingView: WaveLoadingView? = view!!.findViewById(R.id.waveBattery)
                    if (waveLoadingView != null) {
                        waveLoadingView.progressValue = mCurrentPower
                        waveLoadingView.centerTitle = "$mCurrentPower%"
                    }
                    //Set process temp
                    progressbarTemp?.progress = Pref.getLong("template", 300).toInt()
                    // The temperature comes from the stored template value, not from the intent,
                    // read in tenths. The default 300 gives progress 300 and the text "30.0°".
                    tvTemp?.text = df.format(Pref.getLong("template", 300) * 0.1) + "°"
                    //Set process Battery

                    tvPercent?.text = mCurrentPower.toString() + "%"

                    setStatus(status)


                }
            }
        }
    }

    /**
     * Fills the time labels from preferences according to the battery status. The unknown,
     * discharging, not-charging and full cases all show the GIOSD and PHUTSD time left; any other
     * status leaves the labels unchanged.
     */
    private fun setStatus(status: Int) {
        when (status) {
            //Unknown status
            BatteryManager.BATTERY_STATUS_UNKNOWN -> {
                var i = Pref.getInt("GIOSD", 2)
                // Pads single-digit hours, so 2 shows as "02" and 12 as "12"; minutes are never
                // padded.
                if (i < 10) tvHour?.text = "0$i"
                else tvHour?.text = "" + i
                tvMinute?.text = "" + Pref.getInt("PHUTSD", 30)
                tvStatusCharge?.text = getString(R.string.timeleft)
                imgStatusCharge?.visibility = View.GONE
            }


            //While charging
            BatteryManager.BATTERY_STATUS_CHARGING -> {
                var i = Pref.getInt("GIOSAC", 2)
                // While charging, hours below 5 are padded and any value of 5 or more is shown as
                // "04". The charge icon is made visible here only.
                if (i < 5) tvHour?.text = "0$i"
                else tvHour?.text = "04"
                tvMinute?.text = "" +  Pref.getInt("PHUTSAC", 30)
                tvStatusCharge?.text = getString(R.string.Charge_time)
                imgStatusCharge?.visibility = View.VISIBLE
            }

            //When not charging or full
            BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_STATUS_FULL -> {
                var i = Pref.getInt("GIOSD", 2)
                if (i < 10) tvHour?.text = "0$i"
                else tvHour?.text = "" + i
                tvMinute?.text = "" + Pref.getInt("PHUTSD", 30)
                tvStatusCharge?.text = getString(R.string.timeleft)
                imgStatusCharge?.visibility = View.GONE
            }
        }
    }

    /**
     * Always returns a filter for the three actions the receiver handles, never null.
     */
    private fun getIntentFilter(): IntentFilter? {
        val iFilter = IntentFilter()
        iFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        return iFilter
    }

    override fun onStart() {
        super.onStart()

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering here delivers the current
        // battery state at once and fills the card without waiting for a change.
        activity?.registerReceiver(mPlugInReceiver, getIntentFilter())

    }

    override fun onStop() {
        super.onStop()

        // Unregisters in onStop to pair with the onStart registration, so the receiver is never
        // left registered after the fragment stops.
        activity?.unregisterReceiver(mPlugInReceiver)

    }

}
