/*
 * Callback receiving the Wi-Fi ScanResult whose entry was clicked.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.helper;

import android.net.wifi.ScanResult;

public interface OnWifiClickListener {
    void onWifiClicked(ScanResult scanResult);
}
