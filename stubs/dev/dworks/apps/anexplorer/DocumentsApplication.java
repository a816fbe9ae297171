// Stand-in for the file explorer's Application base class, written from its callers
// (AllInOneApplication extends it; SplashAct asks it for the storage roots cache).
package dev.dworks.apps.anexplorer;

import android.app.Application;
import android.content.Context;

import dev.dworks.apps.anexplorer.misc.RootsCache;

public class DocumentsApplication extends Application {

    private static RootsCache rootsCache;

    /** The one roots cache of the process, made on first use. */
    public static synchronized RootsCache getRootsCache(Context context) {
        if (rootsCache == null) {
            rootsCache = new RootsCache(context.getApplicationContext());
        }
        return rootsCache;
    }
}
