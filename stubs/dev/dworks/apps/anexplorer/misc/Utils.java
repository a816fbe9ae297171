// Stand-in for the file explorer's utility class, written from its caller (SplashAct): only the
// Android version test.
package dev.dworks.apps.anexplorer.misc;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    /** True on Android 6.0 (API 23) and later, where storage needs a runtime grant. */
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
