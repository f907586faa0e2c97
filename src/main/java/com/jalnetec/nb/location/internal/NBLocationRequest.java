/*
 * Base for one location request. A subclass's start() launches GPS and/or network lookups, while
 * this class holds the shared fix state, two failure flags, one timeout timer and the listener
 * calls. Provider callbacks set mbGPSLocationFailed or mbNetworkLocationFailed and then call
 * UpdateError, which reports an error to the listener only after both flags are set, then cancels.
 * Settings are read from the location config on every getter call, falling back to a default
 * config when the provider instance is unavailable. cancel() stops the timer, any in-progress
 * network lookup and the GPS request, then drops the listener so later callbacks reach nobody.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationConfig;
import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.nb.location.NBLocationProvider;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.location.INetworkLocationProvider;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;
import com.jalnetec.pal.wifi.IWifiManager;

import java.util.Timer;
import java.util.TimerTask;

import sdk.NBInternal;

public abstract class NBLocationRequest {
    /**
     * Network lookup in use: set by a subclass's start path and cleared by cancel().
     */
    protected INetworkLocationProvider mNetworkProvider = null;
    protected NBLocationListener mListener = null;
    /**
     * Most recent fix from any source. DoTimer reports it on timeout, or reports an error when it
     * is still null.
     */
    protected NBLocation mLastLocationFix = null;
    protected long mLastFixTime = 0;
    /**
     * When true, DoTimer does not cancel the request after firing.
     */
    protected boolean mbTracking = false;
    /**
     * Only stored and returned by the listener accessors; every callback goes to mListener, not
     * this one.
     */
    protected NBLocationListener mOuterListener;
    /**
     * Each flag marks one source as finished without a fix. UpdateError needs both flags set
     * before it reports anything.
     */
    protected boolean mbNetworkLocationFailed = false;
    protected boolean mbGPSLocationFailed = false;
    /**
     * Delay for the shared timer, set by subclass constructors and passed to Timer.schedule in
     * milliseconds; 0 makes the task run right away.
     */
    protected long mDelay = 0;
    protected Timer mTimer = null;
    protected boolean mbStopTracking = false;

    /**
     * Last code given to UpdateError; only the value 9035 changes which error is reported.
     */
    private int errorCode = 0;

    /**
     * Each getter below reads one setting from a freshly resolved config, so a config change takes
     * effect on the next call.
     */
    public int get_WF1_TIME() {
        return getLocationConfig().getMaxWiFiAge();
    }

    public int get_TWF1_TIME() {
        return getLocationConfig().getNetworkLocationTimeout();
    }

    public int get_TWF2_TIME() {
        return getLocationConfig().getWiFiNetworkScanTimeout();
    }

    public int get_SGPS1_TIME() {
        return getLocationConfig().getMaxFastSGPSAge();
    }

    public int get_SGPS2_TIME() {
        return getLocationConfig().getMaxNormalSGPSAge();
    }

    public int get_TSGPS1_TIME() {
        return getLocationConfig().getFastSGPSFixTimeout();
    }

    public int get_TSGPS2_TIME() {
        return getLocationConfig().getNormalSGPSFixTimeout();
    }

    public int get_TSGPS3_TIME() {
        return getLocationConfig().getAccurateSGPSFixTimeout();
    }

    public int get_TCELL_TIME() {
        return getLocationConfig().getCellIDRequestTimer();
    }

    public int get_TWIFI_TIME() {
        return getLocationConfig().getwiFiScanTimer();
    }
    public int get_WARMUP_TIME() {
        return getLocationConfig().getWarmupFixTimeout();
    }

    public String get_API_KEY() {
        return getLocationConfig().getAPIKey();
    }

    /**
     * Returns null instead of throwing when the platform layer cannot be obtained.
     */
    public IPAL getPal() {
        IPAL pal = null;
        try {
            pal = NBInternal.getInstance().getPal();
        }
        catch (Exception e) {
            pal = null;

        }
        return pal;
    }

    /**
     * The platform's remote provider is used only when the config turns off the own network
     * location and the platform supplies one. Otherwise, or when that provider is null,
     * NetworkLocationProviderHelper supplies it.
     */
    public INetworkLocationProvider getNetworkLocationProvider() {
        boolean bUseOwnNetworkLocation = true;
        NBLocationConfig config = getLocationConfig();
        if (null != config) {
            bUseOwnNetworkLocation = config.getUseOwnNetworkLocation();
        }
        INetworkLocationProvider provider = null;
        if (!bUseOwnNetworkLocation) {
            IPAL pal = getPal();
            if (null != pal) {
                provider = pal.getRemoteNetworkLocationProvider();
            }
        }
        if (null == provider) {
            provider = NetworkLocationProviderHelper.getLocationProvider();
        }
        return provider;
    }

    protected NBLocationConfig getLocationConfig() {
        NBLocationConfig config = null;
        try {

            NBLocationProviderImpl nbLocationProvider =
                    (NBLocationProviderImpl) NBLocationProvider.getInstance(null);
            if (null != nbLocationProvider) {
                config = nbLocationProvider.getLocationConfig();
            }
        }
        catch (Exception e) {
            config = null;
        }
        if (null == config) {
            config = NBLocationConfig.createLocationConfig();
        }
        return config;
    }

    /**
     * Records the code but returns while either source may still deliver a fix. Example: GPS fails
     * first, so only mbGPSLocationFailed is set and this returns; when the network fails later,
     * the timer is cancelled, one error goes to the listener and the request is cancelled.
     */
    public void UpdateError(int error) {
        errorCode = error;
        if (!mbNetworkLocationFailed || !mbGPSLocationFailed) {
            return;
        }
        cancelTimer();
        if (mListener != null) {
            // Only code 9035 is passed on as the location-setting-off error; every other code
            // becomes the translated no-location error.
            if( errorCode == 9035 )
            {
                mListener.onLocationError(NBLocationException.NBI_ERROR_LOCATION_SETTING_OFF);
            }
            else
            {
                mListener.onLocationError(NBLocationException.translateErrorCode(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE));
            }
        }
        // cancel() nulls mListener, so further callbacks from either source reach nobody.
        cancel();
    }

    /**
     * Unlike UpdateError, this ends the request at once whatever the failure flags say, and the
     * given code is not used.
     */
    public void UpdateCriticalError(int error) {
        cancelTimer();
        if (mListener != null) {
            mListener.onLocationError(NBLocationException.translateErrorCode(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE));
        }
        cancel();
    }

    /**
     * A null fix is dropped. This does not cancel, so subclasses call cancel() after it when one
     * fix is enough.
     */
    public void UpdateLocation(NBLocation fix) {
        if (fix != null && mListener != null) {
            mListener.locationUpdated(fix);
        }
    }

    public NBLocationRequest(NBLocationListener listener) {
        mListener = listener;
        // With config flag 42 enabled, the network source counts as failed from the start, so a
        // GPS failure alone lets UpdateError report.
        if (NBInternal.getInstance().getConfig().isEnabled(42)) {
            mbNetworkLocationFailed = true;
        }
    }
    
    public void setLocationListener(NBLocationListener listener){
        mOuterListener = listener;
    }
    
    public NBLocationListener getLocationListener()
    {
        return mOuterListener;
    }

    /**
     * Reports the GPS helper's cached fix and returns true when its age is below time_constraint
     * and a listener exists. An older fix is still kept in mLastLocationFix, so the timeout can
     * report it later.
     */
    protected boolean getRecentResult(long time_constraint) {
        GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
        if (provider != null) {
            mLastLocationFix = provider.getLastLocationFix();
            if (provider.getTimeSinceLastFix() < time_constraint) {
                if (mLastLocationFix != null && mListener != null) {
                    updateLocation(mLastLocationFix);
                    return true;
                }
            }
        }
        return false;
    }

    public void updateLocation(NBLocation loc) {
        if (mListener != null) {
            mListener.locationUpdated(loc);
        }
    }

    public abstract boolean start();

    /**
     * The GPS request is cancelled with mListener before that field is nulled, so these steps must
     * stay in this order.
     */
    public boolean cancel() {
        cancelTimer();
        mbStopTracking = true;
        if( mNetworkProvider != null && mNetworkProvider.isInProgress() )
            mNetworkProvider.cancel();
        mNetworkProvider = null;
        GPSLocationProviderHelper gpsProvider = GPSLocationProviderHelper.getInstance(null);
        if (gpsProvider != null) {
            gpsProvider.cancelLocationRequest(mListener);
        }
        mListener = null;
        return true;
    }

    /**
     * Replaces any running timer, so one timeout is pending per request; the task fires once after
     * mDelay.
     */
    protected void startTimer() {
        cancelTimer();
        mTimer = new Timer();
        DoTimer dotimer = new DoTimer();
        mTimer.schedule(dotimer, mDelay);
    }

    protected void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * On timeout, a missing fix marks GPS as failed and goes through UpdateError, which still
     * waits for the network side unless that has failed too. An existing fix is reported instead.
     * Requests that are not tracking are then cancelled.
     */
    public class DoTimer extends TimerTask {
        public void run() {
            cancelTimer();
            if (mLastLocationFix == null) {
                mbGPSLocationFailed = true;
                UpdateError(NBLocationException.translateErrorCode(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE));
            } else {
                if (mListener != null) {
                    mListener.locationUpdated(mLastLocationFix);
                }
            }
            if (!mbTracking) {
                cancel();
            }
        }
    }

    protected int translateErrorCode(int errorCode) {
        if (errorCode == 9030) {
            return 9030;
        } else if (errorCode == 4003) {
            return 4003;
        } else {
            return errorCode;
        }
    }

    /**
     * Both platform accessors return null when the platform layer is unavailable.
     */
    public IWifiManager getWifiManager() {
        IWifiManager wifiManager = null;
        IPAL pal = getPal();
        if (null != pal) {
            wifiManager = pal.getWifiManager(null);
        }
        return wifiManager;
    }

    public ITelephonyStatusMonitor getTelephonyStatusMonitor() {
        ITelephonyStatusMonitor telManager = null;
        IPAL pal = getPal();
        if (null != pal) {
            telManager = pal.getTelephonyManager();
        }
        return telManager;
    }
    /**
     * Only sends state -46 to the listener; GPS is not started here.
     */
    protected void warmup(){
        if (mListener != null) {
            mListener.providerStateChanged(-46);
        }
    }
}
