package es.jalnolin.filebrowser.fzfilemanager.battery.services;

import android.Manifest;
import android.app.Service;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import es.jalnolin.filebrowser.fzfilemanager.battery.model.ItemCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bound service that measures the apps' caches and clears them. This app's own cache is measured
 * and deleted on disk; other apps' caches are read from the system and cleared through the
 * system's cache trim, which needs CLEAR_APP_CACHE. Results reach the listener on the main thread.
 */
public class ServiceClean extends Service {

    public interface OnActionListener {
        void onScanProgressUpdated(Context context, int current, int max);

        void onCleanStarted(Context context);

        void onScanCompleted(Context context, ArrayList<ItemCache> apps);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class CleanerServiceBinder extends Binder {
        public ServiceClean getService() {
            return ServiceClean.this;
        }
    }

    private final IBinder mBinder = new CleanerServiceBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnActionListener mOnActionListener;
    private volatile boolean mIsScanning = false;
    private volatile boolean mIsCleaning = false;
    private volatile long mCacheSize = 0;
    private volatile List<ItemCache> mItems = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isCleaning() {
        return mIsCleaning;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public void scanCache() {
        mIsScanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
                final ArrayList<ItemCache> items = new ArrayList<>();
                long total = 0;
                for (int i = 0; i < packages.size(); i++) {
                    long size = cacheSizeOf(packages.get(i).packageName);
                    if (size > 0) {
                        items.add(new ItemCache(packages.get(i).packageName, size));
                        total += size;
                    }
                    final int current = i + 1;
                    final int max = packages.size();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnActionListener != null)
                                mOnActionListener.onScanProgressUpdated(ServiceClean.this, current, max);
                        }
                    });
                }
                mItems = items;
                mCacheSize = total;
                mIsScanning = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnActionListener != null)
                            mOnActionListener.onScanCompleted(ServiceClean.this, items);
                    }
                });
            }
        }).start();
    }

    public void cleanCache() {
        mIsCleaning = true;
        if (mOnActionListener != null)
            mOnActionListener.onCleanStarted(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long freed = deleteContents(getCacheDir()) + deleteContents(getExternalCacheDir());
                if (checkCallingOrSelfPermission(Manifest.permission.CLEAR_APP_CACHE) == PackageManager.PERMISSION_GRANTED
                        && trimSystemCaches()) {
                    for (ItemCache item : mItems)
                        if (!item.packageName.equals(getPackageName()))
                            freed += item.cacheSize;
                }
                final long cleaned = freed;
                mCacheSize = Math.max(0, mCacheSize - cleaned);
                mIsCleaning = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnActionListener != null)
                            mOnActionListener.onCleanCompleted(ServiceClean.this, cleaned);
                    }
                });
            }
        }).start();
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private long cacheSizeOf(String packageName) {
        if (packageName.equals(getPackageName()))
            return dirSize(getCacheDir()) + dirSize(getExternalCacheDir());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageStatsManager manager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                return manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle()).getCacheBytes();
            }
            final long[] size = {0};
            final CountDownLatch latch = new CountDownLatch(1);
            PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                            if (succeeded)
                                size[0] = stats.cacheSize + stats.externalCacheSize;
                            latch.countDown();
                        }
                    });
            latch.await(2, TimeUnit.SECONDS);
            return size[0];
        } catch (Exception e) {
            // No usage access, or a package that went away: its cache counts as unknown.
            return 0;
        }
    }

    /**
     * Asks the system to trim every app's cache and waits for its answer.
     */
    private boolean trimSystemCaches() {
        final boolean[] result = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            PackageManager.class.getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(getPackageManager(), Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) {
                            result[0] = succeeded;
                            latch.countDown();
                        }
                    });
            latch.await(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }

    private static long dirSize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                size += dirSize(child);
        return size;
    }

    /**
     * Deletes what is inside the folder and returns the bytes of the files removed.
     */
    private static long deleteContents(File dir) {
        if (dir == null)
            return 0;
        long freed = 0;
        File[] children = dir.listFiles();
        if (children != null)
            for (File child : children) {
                if (child.isDirectory()) {
                    freed += deleteContents(child);
                    child.delete();
                } else {
                    long length = child.length();
                    if (child.delete())
                        freed += length;
                }
            }
        return freed;
    }
}
