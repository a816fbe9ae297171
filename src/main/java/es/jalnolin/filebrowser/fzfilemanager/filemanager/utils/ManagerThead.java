package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread or on a background worker. */
public class ManagerThead {
    private static ManagerThead instance;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newCachedThreadPool();

    public static synchronized ManagerThead getInstance() {
        if (instance == null) instance = new ManagerThead();
        return instance;
    }

    public void runUiThead(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void runOtherThead(Runnable runnable) {
        worker.execute(runnable);
    }
}
