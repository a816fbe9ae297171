/*
 * Runs the startup screen: once storage permission is held or granted, it loads two interstitial
 * ad networks in parallel and then opens MainActivity. Whichever network reports loaded first sets
 * its showed flag and loadAdsDone and is shown; the other's load callback then sees that flag and
 * does nothing. Closing the shown ad, the 6-second timeout or having no connection each lead to
 * goToMainActivity. isInMainAct is set only by the timeout and stops later ad callbacks from
 * showing or navigating. Refusing the permission finishes the activity without opening anything.
 */
package es.jalnolin.filebrowser.fzfilemanager.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.CacheFlag
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.utils.LogUtil
import com.utils.ext.isConnectedInternet

import dev.dworks.apps.anexplorer.DocumentsApplication
import dev.dworks.apps.anexplorer.misc.PermissionUtil
import dev.dworks.apps.anexplorer.misc.RootsCache
import dev.dworks.apps.anexplorer.misc.Utils

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.PermissionUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.BaseActivity
import es.jalnolin.filebrowser.fzfilemanager.product.ads.fan.AudienceNetworkInitializeHelper

import java.util.EnumSet

class SplashAct : BaseActivity() {
    var type: Typeface? = null
    /**
     * Assigned only in initInterstitialAdmob, which runs only when the device is online, so
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
    lateinit var interstitialFAN: com.facebook.ads.InterstitialAd
    private var showedAdmob = false
    private var showedFan = false
    /**
     * Once true, neither network's load or close callback shows an ad or navigates.
     */
    private var isInMainAct = false
    /**
     * Set by whichever ad is shown first, so the 6-second timeout does not jump to MainActivity
     * while that ad is on screen.
     */
    private var loadAdsDone = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        Pref.init(this)
        MobileAds.initialize(this, getString(R.string.id_Admob_App))
        AudienceNetworkInitializeHelper.initialize(this)
        // Must be set before checkPermission, because when offline that call reaches
        // goToMainActivity synchronously and reads mContext.
        mContext = this
        checkPermission()
    }

    lateinit var mContext: Context
    fun goToMainActivity() {
        // Removes the splash from the back stack; finish does not stop this method, so
        // startActivity still runs.
        finish()
        startActivity(Intent(mContext, MainActivity::class.java))
    }

    private fun checkPermission() {
        if (PermissionUtil.hasStoragePermission(this)) {
            loadInterstitialSplash()
        } else {
            // Both read and write storage are requested together under request code 22.
            PermissionUtils.requestStoragePermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 22, object : PermissionUtils.OnRequestPermissionsResult {
                override fun permissionAccept(requestCode: Int) {
                    // Now that storage is readable, roots are rebuilt, and the async refresh is
                    // posted 10 ms later.
                    if (Utils.hasMarshmallow()) {
                        RootsCache.updateRoots(this@SplashAct)
                        val rootsCache = DocumentsApplication.getRootsCache(this@SplashAct)
                        Handler().postDelayed({
                            rootsCache.updateAsync()
                        }, 10)
                    }
                    // Ad loading is posted 10 ms later so it runs on a later main-loop pass, not
                    // inside the permission callback.
                    Handler().postDelayed({
                        loadInterstitialSplash()
                    }, 10)
                }

                override fun permissionCancel(requestCode: Int) {
                    // Denial ends startup with no MainActivity and no ads.
                    this@SplashAct.finish()
                }
            })
        }
    }

    /**
     * Example: if the FAN ad loads at 3 s, loadAdsDone is true at 6 s and the timeout does
     * nothing, so MainActivity opens only when that ad is dismissed. If neither ad loads by 6 s,
     * the timeout navigates instead.
     */
    fun loadInterstitialSplash() {
        if (isConnectedInternet(this)) {
            initInterstitialFAN()
            initInterstitialAdmob()
            // Skip the ads if none has loaded within 6 seconds
            Handler().postDelayed({
                if (!loadAdsDone) {
                    isInMainAct = true
                    goToMainActivity()
                }
            }, 6000)
        } else {
            goToMainActivity()
        }
    }

    private fun initInterstitialAdmob() {
        LogUtil.debug("LOAD_ADS", "initInterstitialAdmob")
        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.id_Admob_Interstitial_Not_Video)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                LogUtil.debug("LOAD_ADS", "Admob_onAdLoaded")
                // Shows only if the timeout has not fired and the FAN ad has not already been
                // shown.
                if (!isInMainAct && !showedFan) {
                    loadAdsDone = true
                    showedAdmob = true
                    mInterstitialAd.show()
                    LogUtil.debug("LOAD_ADS", "Admob_show")
                }
            }

            // A failure is only logged; the 6-second timeout still moves the user on.
            override fun onAdFailedToLoad(errorCode: Int) {
                LogUtil.debug("LOAD_ADS", "Admob_onAdFailedToLoad")

            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {

            }

            override fun onAdClosed() {
                LogUtil.debug("LOAD_ADS", "Admob_onAdClosed")
                // Skipped after the timeout, which has already opened MainActivity.
                if (!isInMainAct)
                    goToMainActivity()
            }
        }
    }

    private fun initInterstitialFAN() {
        LogUtil.debug("LOAD_ADS", "initInterstitialFAN")
        interstitialFAN = com.facebook.ads.InterstitialAd(this, getString(R.string.id_Fan_Interstitial))
        // The VIDEO flag asks the SDK to cache video assets as part of loading.
        interstitialFAN.loadAd(EnumSet.of(CacheFlag.VIDEO))
        interstitialFAN.setAdListener(object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: Ad?) {
                    }

                    override fun onInterstitialDismissed(ad: Ad?) {
                        LogUtil.debug("LOAD_ADS", "FAN_onInterstitialDismissed")
                        if (!isInMainAct) {
                            goToMainActivity()
                        }
                    }

                    // Errors are only logged; the timeout handles navigation.
                    override fun onError(ad: Ad?, adError: AdError) {
                        LogUtil.debug("LOAD_ADS", "FAN_onError")
                    }

                    override fun onAdLoaded(ad: Ad) {
                        LogUtil.debug("LOAD_ADS", "FAN_onAdLoaded")

                        // Mirrors the Admob check, so at most one of the two ads is shown.
                        if (!isInMainAct && !showedAdmob) {
                            loadAdsDone = true
                            showedFan = true
                            interstitialFAN.show()
                            LogUtil.debug("LOAD_ADS", "FAN_show")
                        }
                    }

                    override fun onAdClicked(ad: Ad?) {
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                        LogUtil.debug("LOAD_ADS", "FAN_onLoggingImpression")
                    }
                })
    }
}
