package com.jalnetec.pal.wifi;

import java.util.Vector;

/**
 * The IWifiScanListener interface gets the WLAN card statu's
 * according to the last scan.
 *
 */
public interface IWifiScanListener {
    /**
     * scanList is a raw Vector, so its element type is set by whoever sends the notification.
     */
    void onWifiScanComplete(Vector scanList);
}
