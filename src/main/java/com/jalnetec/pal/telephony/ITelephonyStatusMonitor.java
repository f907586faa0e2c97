/*
 * Declares the phone-state queries a platform supplies: signal strength, CDMA or GSM tower data,
 * network type, device identity and whether a call is active.
 */
package com.jalnetec.pal.telephony;

public interface ITelephonyStatusMonitor {

    public final static int PHONE_TYPE_NONE = 0;

    public final static int PHONE_TYPE_GSM = 1;

    public final static int PHONE_TYPE_CDMA = 2;

    public int getCellTowerSignalStrength();

    public CDMANetwork getCellCDMATowerInformation();

    public GSMNetwork getGSMCellTowerInformation();

    public int GetNetworkType();

    public boolean isNetworkLocationAllowed();

    public void clearState();

    public void destroy();

    public String getDeviceID();

    public String getDeviceNumber();

    public boolean isOnCall();
}
