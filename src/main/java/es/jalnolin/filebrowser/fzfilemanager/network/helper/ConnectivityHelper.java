/*
 * Static Wi-Fi checks through the system WifiManager: whether Wi-Fi is on, and whether a scanned
 * network is the one being joined.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.helper;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class ConnectivityHelper {
    public static boolean isWifiEnabled(Context context) {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    public static boolean isSSIDConnected(Context context, ScanResult scanResult) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        String ssid = "";
        // The SSID is read only while the supplicant state maps to OBTAINING_IPADDR; otherwise it
        // stays empty and the result is false.
        if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            ssid = wifiInfo.getSSID();
        }

        Log.e("ssid", ssid + "   " + scanResult.SSID + "   " + WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()));
        // getSSID returns the name in double quotes, so the scanned name is quoted before
        // comparing.
        if (ssid.equals("\"" + scanResult.SSID + "\"")) {
            return true;
        } else
            return false;
    }
}
