/*
 * Connects an AdMob interstitial to a LoadAdsInterstitial callback from an Activity. Each
 * extension function sets the ad unit from a string resource and starts a first load. It then
 * installs a listener that passes load success, load failure and close on to the callback. When
 * loadMore is true, each close asks the same InterstitialAd for another ad, so one can be ready
 * for the next show.
 */
package es.jalnolin.filebrowser.fzfilemanager.product.ads

import android.app.Activity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import es.jalnolin.filebrowser.fzfilemanager.R

fun Activity.loadAdsInterstitial(mInterstitialAd: InterstitialAd, loadAdsInterstitial: LoadAdsInterstitial, loadMore: Boolean) {
    mInterstitialAd.adUnitId = getString(R.string.id_Admob_Interstitial)
    mInterstitialAd.loadAd(AdRequest.Builder().build())
    mInterstitialAd.adListener = object : AdListener() {
        override fun onAdLoaded() {
            loadAdsInterstitial.onLoadInterstitialSuccess()
        }

        override fun onAdOpened() {}

        override fun onAdLeftApplication() {}

        override fun onAdFailedToLoad(errorCode: Int) {
            loadAdsInterstitial.onLoadInterstitialFailed()
        }

        override fun onAdClosed() {
            loadAdsInterstitial.onClosedInterstitial()
            // With loadMore false the instance holds no ad after closing until some caller loads
            // again.
            if (loadMore)
                mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}

fun Activity.loadAdsInterstitialSplash(mInterstitialAd: InterstitialAd, loadAdsInterstitial: LoadAdsInterstitial, loadMore: Boolean) {
    // Only the ad unit resource differs from loadAdsInterstitial; the listener behaves the same
    // way.
    mInterstitialAd.setAdUnitId(getString(R.string.id_Admob_Interstitial_Not_Video))
    mInterstitialAd.loadAd(AdRequest.Builder().build())
    mInterstitialAd.adListener = object : AdListener() {
        override fun onAdLoaded() {
            loadAdsInterstitial.onLoadInterstitialSuccess()
        }

        override fun onAdOpened() {}

        override fun onAdLeftApplication() {}

        override fun onAdFailedToLoad(errorCode: Int) {
            loadAdsInterstitial.onLoadInterstitialFailed()
        }

        override fun onAdClosed() {
            loadAdsInterstitial.onClosedInterstitial()
            if (loadMore)
                mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}
