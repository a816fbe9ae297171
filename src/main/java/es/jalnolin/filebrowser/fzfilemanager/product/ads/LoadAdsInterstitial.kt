/*
 * Callbacks that both AdMob loader functions invoke on load success, failure and close.
 */
package es.jalnolin.filebrowser.fzfilemanager.product.ads

interface LoadAdsInterstitial {
    fun onLoadInterstitialSuccess()
    fun onLoadInterstitialFailed()
    fun onClosedInterstitial()
}
