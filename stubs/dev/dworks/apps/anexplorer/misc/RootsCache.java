// Stand-in for the file explorer's storage roots cache, written from its callers (SplashAct): it
// keeps the list of storage roots (the shared storage and each removable volume) and refreshes it
// at once (updateRoots) or on a background thread (updateAsync), e.g. after storage access is
// granted.
package dev.dworks.apps.anexplorer.misc;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import dev.dworks.apps.anexplorer.DocumentsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RootsCache {

    /** Where an app's own folder sits below a volume root. */
    private static final String APP_DIR_MARKER = "/Android/data/";

    private final Context context;
    private volatile List<File> roots = Collections.emptyList();

    public RootsCache(Context context) {
        this.context = context;
    }

    /** Refreshes the process's roots cache on the calling thread. */
    public static void updateRoots(Context context) {
        DocumentsApplication.getRootsCache(context).update();
    }

    /** Refreshes the roots on a background thread. */
    public void updateAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, "RootsCache").start();
    }

    @SuppressWarnings("deprecation")
    private void update() {
        List<File> found = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.canRead()) {
            found.add(primary);
        }
        // Each volume's app folder lies below the volume root, so cutting the path at the app
        // folder gives the root.
        for (File appDir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (appDir == null) {
                continue;
            }
            String path = appDir.getAbsolutePath();
            int cut = path.indexOf(APP_DIR_MARKER);
            if (cut <= 0) {
                continue;
            }
            File root = new File(path.substring(0, cut));
            if (!found.contains(root) && root.canRead()) {
                found.add(root);
            }
        }
        roots = Collections.unmodifiableList(found);
    }
}
