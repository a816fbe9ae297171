// Stand-in for the com.facebook.ads interstitial (5.x API), written from its callers: every
// loadAd ends in the listener's onError, posted to the main looper (the listener set by then is
// the one called), so isAdLoaded() stays false and show() has nothing to show. destroy() drops
// answers still on their way; the object can load again afterwards.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {

    private static final int NO_FILL = 1001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private int generation;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        final int requestGeneration = generation;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (requestGeneration == generation && listener != null) {
                    listener.onError(InterstitialAd.this,
                            new AdError(NO_FILL, "No ad for placement " + placementId));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the loaded ad; none ever loads here, so nothing is shown. */
    public void show() {
    }

    public void destroy() {
        generation++;
    }
}
