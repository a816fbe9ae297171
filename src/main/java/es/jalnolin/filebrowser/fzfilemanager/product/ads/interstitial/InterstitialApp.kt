/*
 * Keeps one Audience Network and one AdMob interstitial preloaded for a Context. initInterstitial
 * installs listeners on both ads and starts their first loads. After that the listeners keep each
 * ad filled by reloading after every close and by retrying failed loads a limited number of times.
 * Showing prefers the Audience Network ad and falls back to AdMob. The two retry counters are
 * shared state between the listener callbacks and the load methods.
 */
package es.jalnolin.filebrowser.fzfilemanager.product.ads.interstitial

import android.content.Context
import android.util.Log

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.CacheFlag
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import es.jalnolin.filebrowser.fzfilemanager.R

import java.util.EnumSet

class InterstitialApp {
    var interstitialAdmob: InterstitialAd
    var interstitialFAN: com.facebook.ads.InterstitialAd
    var context: Context
    /**
     * Each counter tracks retries since that network's last successful load; onAdLoaded resets it
     * to 0 and the failure handler caps it at 2.
     */
    var countLoadAgainFAN = 0
    var countLoadAgainAdmob = 0

    constructor(context: Context) {
        this.context = context
        interstitialAdmob = InterstitialAd(this.context)
        // The Audience Network placement is fixed when the object is built, while the AdMob unit
        // id is assigned below.
        interstitialFAN = com.facebook.ads.InterstitialAd(this.context, this.context.getString(R.string.id_Fan_Interstitial))
        Log.d("InterstitialUtils", "init_InterstitialUtils")
        interstitialAdmob.adUnitId = this.context.getString(R.string.id_Admob_Interstitial)
    }

    fun initInterstitial() {
        initInterstitialFAN()
        initInterstitialAdmob()
    }

    fun initInterstitialAdmob() {
        Log.d("InterstitialUtils", "initInterstitialAdmob")
        interstitialAdmob.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Log.d("InterstitialUtils", "Admob_onAdLoaded")
                countLoadAgainAdmob = 0
            }

            override fun onAdClosed() {
                Log.d("InterstitialUtils", "Admob_onAdClosed")
                loadInterstitialAdmob()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("InterstitialUtils", "Admob_onAdFailedToLoad")
                // Trace: the first failure moves the count from 0 to 1 and retries, and the second
                // moves it from 1 to 2 and retries. The third failure finds 2 and stops, so there
                // are three attempts until a success resets the count.
                if (countLoadAgainAdmob < 2) {
                    countLoadAgainAdmob += 1
                    loadInterstitialAdmob()
                }
            }
        }
        // The listener is set before this first request, so the retry and reload handling applies
        // to it.
        loadInterstitialAdmob()
    }

    fun initInterstitialFAN() {
        Log.d("InterstitialUtils", "initInterstitialFAN")
        // Clears whatever this instance holds before its listener is replaced and a new load
        // starts.
        interstitialFAN.destroy()
        interstitialFAN.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                Log.d("InterstitialUtils", "FAN_onInterstitialDismissed")
                loadInterstitialFAN()
            }

            override fun onError(ad: Ad, error: AdError) {
                Log.d("InterstitialUtils", "FAN_onError")
                // The same two-retry cap as the AdMob side, tracked by its own counter.
                if (countLoadAgainFAN < 2) {
                    countLoadAgainFAN += 1
                    loadInterstitialFAN()
                }
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d("InterstitialUtils", "FAN_onAdLoaded")
                countLoadAgainFAN = 0
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        loadInterstitialFAN()
    }

    fun loadInterstitialAdmob() {
        Log.d("InterstitialUtils", "loadInterstitialAdmob")
        // Skipping while a request is in flight stops a retry and a reload triggered by a close
        // from issuing overlapping requests.
        if (!interstitialAdmob.isLoading) interstitialAdmob.loadAd(AdRequest.Builder().build())
    }

    fun loadInterstitialFAN() {
        Log.d("InterstitialUtils", "loadInterstitialFAN")
        // Unlike the AdMob path, there is no in-progress check here; CacheFlag.VIDEO asks the SDK
        // to cache the ad's video assets too.
        interstitialFAN.loadAd(EnumSet.of(CacheFlag.VIDEO))
    }

    private fun showInterstitial() {
        // The Audience Network ad wins whenever it is loaded. Otherwise AdMob is tried, and its
        // own isLoaded check means nothing is shown when neither network has an ad.
        if (interstitialFAN.isAdLoaded) showInterstitialFAN() else showInterstitialAdmob()
    }

    private fun showInterstitialAdmob() {
        if (interstitialAdmob.isLoaded) {
            Log.d("InterstitialUtils", "showInterstitialAdmob")
            interstitialAdmob.show()
        }
    }

    private fun showInterstitialFAN() {
        if (interstitialFAN.isAdLoaded) {
            Log.d("InterstitialUtils", "showInterstitialFAN")
            interstitialFAN.show()
        }
    }
}
