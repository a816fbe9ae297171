// Stand-in for the mobile ads SDK interstitial (pre-20 API), written from its callers: every
// loadAd ends in the listener's onAdFailedToLoad, posted to the main looper (the listener set by
// then is the one called), so isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private int pendingLoads;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        pendingLoads++;
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                pendingLoads--;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NoFill.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoading() {
        return pendingLoads > 0;
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; none ever loads here, so nothing is shown. */
    public void show() {
    }
}
