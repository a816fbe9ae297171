package es.jalnolin.filebrowser.fzfilemanager.filemanager.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageManagerHelper {

    /**
     * Check whether a package with the given name is installed on the system.
     *
     * @param packageName required to check
     * @return <code>true</code> if the package is installed, otherwise <code>false</code>.
     */
    public static boolean isPackage(Context context,CharSequence packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            packageManager.getPackageInfo(packageName.toString(), PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the uid of the given package, or -1 if it is not installed.
     */
    public static int getPackageUid(Context context,String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        int uid=-1;
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
           // applicationInfo.uid is the Linux user id the app runs under; packages sharing a user
           // id return the same value.
           uid= pi.applicationInfo.uid;
        }catch (PackageManager.NameNotFoundException e){

        }

       return uid;
    }
}
