/*
 * Reports storage and memory sizes for the device, all worked out as block size times block count
 * taken from StatFs. The first four methods return raw byte counts as doubles, for the data
 * directory and for primary external storage. They return 0 when the directory is missing or
 * StatFs throws IllegalArgumentException. The methods ending in 1 return the same sizes as text
 * through Formatter.formatFileSize, without those guards. Other methods give RAM figures, format
 * byte counts by hand with convertStorage, or fill SDCardInfo with total and free bytes.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.SDCardInfo;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.VolumeBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class StorageSpaceUtils {

    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Total size of the data partition: for example, 4096-byte blocks times 1,000,000 blocks gives
     * 4,096,000,000.
     */
    public static double getInternalMemorySize(Context context) {
        File internalStorage = Environment.getDataDirectory();
        long blockSizeLong = 0;
        long blockCountLong = 0;
        if (!internalStorage.exists()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(internalStorage.getPath());
            blockSizeLong = statFs.getBlockSizeLong();
            blockCountLong = statFs.getBlockCountLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
        return blockSizeLong * blockCountLong;
    }

    /**
     * Uses the int-based StatFs getters; the long times int product is still computed as a long.
     */
    public static double getAvailableInternalMemorySize(Context context) {
        File internalStorage = Environment.getDataDirectory();
        long availableBlocks = 0;
        int blockSize = 0;
        if (!internalStorage.exists()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(internalStorage.getPath());
            availableBlocks = statFs.getAvailableBlocks();
            blockSize = statFs.getBlockSize();
        } catch (IllegalArgumentException e) {
            return 0;
        }
        return availableBlocks * blockSize;
    }

    public static double getExternalMemorySize(Context context) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        long blockSizeLong = 0;
        long blockCountLong = 0;
        if (!externalStorageDirectory.exists()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            // The long getters are only used from Jelly Bean MR2 on; older releases fall back to
            // the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSizeLong = statFs.getBlockSizeLong();
                blockCountLong = statFs.getBlockCountLong();
            } else {
                blockSizeLong = statFs.getBlockSize();
                blockCountLong = statFs.getBlockCount();
            }
        } catch (IllegalArgumentException e) {
        }
        // An IllegalArgumentException above leaves both counts at 0, so the result is 0 rather
        // than an early return.
        Log.i("blockCountLong" + blockCountLong, "blockSizeLong" + blockSizeLong);
        return blockCountLong * blockSizeLong;
    }

    /**
     * Available blocks count only space usable by apps, which can be less than the free blocks on
     * the partition.
     */
    public static double getAvailableExternalMemorySize(Context context) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        long blockCountLong = 0;
        long blockSizeLong = 0;
        if (!externalStorageDirectory.exists()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            blockCountLong = statFs.getAvailableBlocksLong();
            blockSizeLong = statFs.getBlockSizeLong();
            Log.i("blockCountLong" + blockCountLong, "blockSizeLong" + statFs.getBlockSizeLong());
        } catch (IllegalArgumentException e) {
            return 0;
        }
        return blockCountLong * blockSizeLong;
    }
    /**
     * No existence check or catch, so any exception from StatFs reaches the caller.
     */
    public static String getInternalMemorySize1(Context context) {
        File internalStorage = Environment.getDataDirectory();
        StatFs statFs = new StatFs(internalStorage.getPath());
        long blockSizeLong = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getBlockCountLong();
        return Formatter.formatFileSize(context, blockCountLong * blockSizeLong);
    }

    public static String getAvailableInternalMemorySize1(Context context) {
        File internalStorage = Environment.getDataDirectory();
        StatFs statFs = new StatFs(internalStorage.getPath());
        long availableBlocks = statFs.getAvailableBlocksLong();
        long blockSize = statFs.getBlockSizeLong();
        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }

    public static String getExternalMemorySize1(Context context) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        long blockSizeLong = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getBlockCountLong();
        return Formatter.formatFileSize(context, blockCountLong * blockSizeLong);
    }

    public static String getAvailableExternalMemorySize1(Context context) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        long availableBlocks = statFs.getAvailableBlocksLong();
        long blockSize = statFs.getBlockSizeLong();
        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }

    public static ArrayList<VolumeBean> getVolume(Context context) {
        return null;
    }

    /**
     * Returns the system's currently available RAM in bytes, as filled in by
     * ActivityManager.getMemoryInfo.
     */
    public static long getAvailMemory(Context context) {// 获取android//
        // 当前//
        // 可用内存
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * The first line of /proc/meminfo looks like "MemTotal: 3878000 kB", so after splitting on
     * whitespace the second token is the total in KB. It is multiplied by 1024 to get bytes. Any
     * failure leaves 0, so 0 is returned.
     */
    public static long getTotalMemory(Context context) {
        long initial_memory = 0;
        try { // 系统内存信息文件
            FileReader localFileReader = new FileReader(
                    "/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String line = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            String[] arrayOfString = line.split("\\s+");
            for (String num : arrayOfString) {
                Log.d("", num + "\t");
            }
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue();// 获得系统总内存，单位是KB
            localBufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return initial_memory * 1024;
    }
    /**
     * Uses 1024-based units; above 100 the decimal is dropped. So 1536 gives "1.5 KB", 157,286,400
     * gives "150 MB" and 1,610,612,736 gives "1.5 GB". String.format follows the default locale,
     * so the decimal separator can be a comma.
     */
    public static String convertStorage(long size) {

        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            return String.format("%d B", size);
        }
    }

    public static SDCardInfo getSDCardInfo() {
        // Only removable, mounted primary external storage counts; otherwise the method returns
        // null.
        boolean sDCardExist = Environment.isExternalStorageRemovable() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sDCardExist) {
            File pathF = Environment.getExternalStorageDirectory();//存储卡的目录
            String path = pathF.getPath();
            try {
                StatFs statFs = new StatFs(path);
                long blockSize = statFs.getBlockSize();//每个block(块) 占字节数
                long blockCount = statFs.getBlockCount();//总块数
                long availableBlocks = statFs.getAvailableBlocks();//可用 的block数
                long freeBlocks = statFs.getFreeBlocks();//空闲 的block数

                SDCardInfo info = new SDCardInfo();
                info.total = blockCount * blockSize;//总大小
                // Free space is taken from available blocks, which are the ones usable by apps.
                info.free = availableBlocks * blockSize;//可用 大小

                return info;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Same total and free math as getSDCardInfo, but for the data directory, with no check or
     * catch around StatFs.
     */
    public static SDCardInfo getSystemSpaceInfo(Context context) {
        File pathF = Environment.getDataDirectory();
        String path = pathF.getPath();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        long availableBlocks = statFs.getAvailableBlocks();
        SDCardInfo info = new SDCardInfo();
        info.total = blockCount * blockSize;
        info.free = availableBlocks * blockSize;

        return info;
    }
}
