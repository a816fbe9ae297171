// Part of the stand-in for the mobile ads SDK (pre-20 API), written from this app's callers:
// every request ends unfilled, reported on the main looper like a real network answer.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    /** The error code handed to onAdFailedToLoad: the request got no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
