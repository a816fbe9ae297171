// Stand-in for the mobile ads SDK entry point (pre-20 API), written from its caller (SplashAct).
// There is no ad service in this build, so there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
