package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.app.ActivityManager;
import android.content.Context;

import androidx.core.content.ContextCompat;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.SDCardInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** "MMM dd" for dates in the given year, "MMM dd, yyyy" otherwise. */
    public static String getDate(long date, String year) {
        String full = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(date));
        if (full.substring(full.length() - 4).equals(year)) return full.substring(0, full.length() - 6);
        return full;
    }

    /** The part of a category path after its last "/". */
    public static String lastPathSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("deprecation")
    public static Boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    public static long getAvailMemory(Context context) {
        return StorageSpaceUtils.getAvailMemory(context);
    }

    public static long getTotalMemory(Context context) {
        return StorageSpaceUtils.getTotalMemory(context);
    }

    public static String convertStorage(long size) {
        return StorageSpaceUtils.convertStorage(size);
    }

    public static SDCardInfo getSDCardInfo() {
        return StorageSpaceUtils.getSDCardInfo();
    }

    public static SDCardInfo getSystemSpaceInfo(Context context) {
        return StorageSpaceUtils.getSystemSpaceInfo(context);
    }
}
