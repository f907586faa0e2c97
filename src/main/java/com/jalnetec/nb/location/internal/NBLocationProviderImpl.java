/*
 * Serves location fixes to callers in two ways: one-shot requests wait in the requests queue and
 * are answered or failed once and then dropped, while tracking listeners in listeners get every
 * update until removed. The request objects created here report back through this class's own
 * locationUpdated, providerStateChanged and onLocationError, which fan results out to both groups.
 * Most list changes and request starts are posted to the task queue through NBInternal.postTask
 * instead of running inside the synchronized public methods. The active flag gates callbacks and
 * entry points: onDestroy and onStartLingerTimer clear it and cancel all work, and
 * onCancelLingerTimer sets it again. An optional warm-up fix is scheduled at construction.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.analytics.AnalyticsManager;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.location.NBLocationConfig;
import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.nb.location.NBLocationProvider;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.location.ILocationCache;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;

import java.util.Vector;

import sdk.DebugLog;
import sdk.NBInternal;
import sdk.Task;

public class NBLocationProviderImpl
    extends NBLocationProvider
    implements GlobalLifeCycleListener, NBLocationListener {
  /**
   * Pending one-shot requests in arrival order. The destroy task sets this to null, and getOneFix
   * then reports error 2000.
   */
  private Vector requests = null;
  /**
   * Tracking listeners; TrackingStartTask adds each listener at most once, compared by identity.
   */
  private Vector listeners = null;
  private ITelephonyStatusMonitor telephonyMonitor = null;
  /**
   * Checked first by the callbacks and by most entry points. It becomes false after onDestroy or
   * onStartLingerTimer and true again after onCancelLingerTimer.
   */
  private boolean active ;
  /**
   * Returned by getState only when the GPS helper reports 0. It is 1 during construction, 3 once
   * ready, 2 after linger or context destroy, and otherwise the last value passed to
   * providerStateChanged.
   */
  private int state = 0;
  /**
   * When passed to providerStateChanged, this code only schedules the warm-up task and is not
   * forwarded to any listener.
   */
  public static final int WARMUP_FIX_REQUEST = -46;

  /**
   * A single tracking source serves all listeners. Starting the real tracking request cancels the
   * emulated one, and starting the emulated one cancels the real one.
   */
  private NBLocationRequestTracking trackingRequest = null;
  private NBLocationRequestWarmup warmupRequest = null;
  private NBLocationRequestEmulatedGPS emulatedGpsRequest = null;

  public NBLocationConfig getLocationConfig() {
    return mLocationConfig;
  }

  /**
   * Creates each vector only if it is still null, so existing entries survive a repeat call. The
   * helper receives the raw constructor argument, which may be null. Any exception makes the
   * result false.
   */
  private synchronized boolean initialize(NBLocationConfig config) {
    boolean ret = false;
    try {
      if (this.requests == null) {
        this.requests = new Vector();
      }

      if (this.listeners == null) {
        this.listeners = new Vector();
      }

      GPSLocationProviderHelper.getInstance(config);
      telephonyMonitor = NBInternal.getInstance().getPal().getTelephonyManager();
      ret = true;
    } catch (Exception ex) {
    }
    return ret;
  }

  /**
   * The config is copied, or a default is created when it is null. The provider then registers for
   * lifecycle events so that onLifeCycleEvent and onDestroy reach it.
   */
  public NBLocationProviderImpl(NBLocationConfig config) {
    this.active = true;
    this.state = 1;

    if (config != null) {
      mLocationConfig = NBLocationConfig.createLocationConfig(config);
    } else {
      // default location configuration.
      mLocationConfig = NBLocationConfig.createLocationConfig();
    }

    boolean ret = this.initialize(config);
    if (!ret) {
    }
    this.state = 3;
    // The warm-up is posted rather than run inline. startWarmup does nothing if active has been
    // cleared by the time the task runs.
    if ((mLocationConfig != null) && (mLocationConfig.isWarmUpFix())) {
      NBInternal.postTask(mWarmup);
    }
    AnalyticsManager.upload();
    NBInternal.getInstance().addLifeCycleListener(this);
  }


  /**
   * Queued one-shot requests are answered first, then every tracking listener, and all of them
   * receive the same new NBLocation built from the input.
   */
  public void locationUpdated(NBLocation nbLocation) {
    if(!this.active){
      return;
    }
    DebugLog.logObjectErrorBit52("lat: " + nbLocation.getLatitude() + ", lon:" + nbLocation.getLongitude());
    NBLocationListener nbListener = null;
    NBLocation newLocation = null;

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 2, "LocationProvider.locationUpdated()", "");
    }

    newLocation = new NBLocation(nbLocation);

    if (this.requests != null) {
      NBLocationRequest request = null;
      // Drains the queue from its head. Each request that has a listener receives the fix and is
      // then removed and cancelled. The first request without a listener ends the drain and stays
      // queued with everything behind it: with [A(listener), B(none), C], only A is answered.
      while (this.requests.size() > 0) {
        request = (NBLocationRequest) this.requests.firstElement();
        if(request != null){
          nbListener = request.getLocationListener();
          if (nbListener != null) {
            nbListener.locationUpdated(newLocation);
            this.requests.removeElement(request);
            request.cancel();
            request = null;
          } else {
            break;
          }

        }
      }
    }



    if (this.listeners != null) {
      for (int i = 0; i < this.listeners.size(); i++) {
        nbListener = (NBLocationListener) this.listeners.elementAt(i);
        if (nbListener != null) {
          nbListener.locationUpdated(newLocation);
        }
      }
    }
    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 3, "LocationProvider.locationUpdated", "");
      NBQALogger.logNbLocationInfo(nbLocation);
    }
    // Analytics receive the fix only when WiFi-probe collection is enabled and bit 4 is set, which
    // is the bit fillGpsData treats as altitude present.
    if (mLocationConfig != null && mLocationConfig.getCollectWiFiProbes() && (nbLocation.getValid() & 4) > 0) {
      GPSPositionData data = new GPSPositionData();
      fillGpsData(nbLocation, data);
      AnalyticsManager.updateGpsLocation(data);
    }

  }

  public void providerStateChanged(int newState) {
    if(!this.active){
      return;
    }
    // The state is stored before the warm-up check, so getState returns even the warm-up code
    // until a newer state arrives.
    this.state = newState;

    NBLocationListener locListener = null;
    NBLocationRequest request = null;

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 2, "LocationProvider.providerStateChanged()", "");
    }


    switch (newState) {
      case WARMUP_FIX_REQUEST: {
        NBInternal.postTask(mWarmup);
        return;
      }
    }

    // Queued requests are told about the change in order but are not removed. The loop stops at
    // the first request that has no listener.
    for (int i = 0; i < this.requests.size(); i++) {
      request = (NBLocationRequest) this.requests.elementAt(i);
      if(request != null){
        locListener = request.getLocationListener();
        if (locListener != null) {
          locListener.providerStateChanged(newState);
        } else {
          break;
        }
      }
    }

    for (int i = 0; i < this.listeners.size(); i++) {
      locListener = (NBLocationListener) this.listeners.elementAt(i);
      if(locListener == null){
      }
    }
    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 3, "LocationProvider.endTracking()", "");
    }

  }

  /**
   * Fails every queued request and notifies every tracking listener. Unlike locationUpdated, a
   * request without a listener is still removed, and removed requests are not cancelled here.
   * Tracking listeners stay registered.
   */
  public void onLocationError(int errorCode) {
    if(!this.active){
      return;
    }
    NBLocationListener nbListener = null;
    NBLocationRequest request = null;

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 2, "LocationProvider.onLocationError()", "");
    }


    while (this.requests.size() > 0) {
      request = (NBLocationRequest) this.requests.firstElement();
      if(request != null){
        nbListener = request.getLocationListener();
        if (nbListener != null) {
          nbListener.onLocationError(errorCode);
        }
        this.requests.removeElement(request);
      }
    }

    for (int i = 0; i < this.listeners.size(); i++) {
      nbListener = (NBLocationListener) this.listeners.elementAt(i);
      if (nbListener != null) {
        nbListener.onLocationError(errorCode);
      }
    }
    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 3, "LocationProvider.onLocationError()", "");
    }

  }

  /**
   * The request class is chosen by fixRequestType, and a configured emulation file overrides the
   * type. Network-only and GPS-only types start a standalone request bound to the caller's
   * listener that never enters requests, so removeListener cannot find it. Unknown types fall back
   * to the normal request.
   */
  @Override
  public synchronized void getOneFix(NBLocationListener listener, int fixRequestType)
      throws NBLocationException {
    NBLocationRequest request = null;

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 0, "LocationProvider.getOneFix()", "");
    }

    // requests is null before initialize succeeds and after the destroy task; this failure is
    // reported through the listener path instead of being thrown.
    if (this.requests == null) {
      this.onLocationError(2000);
      return;
    } else if(isEmulatedLocation()){// check previously saved data first!
      request = new OneFixLocationRequest(this);
      request.setLocationListener(listener);
    } else {
      switch (fixRequestType) {
        case 0:
          request = new NBLocationRequestFast(this);
          request.setLocationListener(listener);
          break;
        case 1:
          request = new NBLocationRequestNormal(this);
          request.setLocationListener(listener);
          break;
        case 2:
          request = new NBLocationRequestAccurate(this);
          request.setLocationListener(listener);
          break;
        case LOCATION_FIX_NETWORK_ONLY:
        case -1:
          NBLocationRequestNetworkLocation nlocRequest = new NBLocationRequestNetworkLocation(listener);
          nlocRequest.start();
          return;
        case LOCATION_FIX_GPS_ONLY:
        case -2:
          NBLocationRequestGPSOneshot gpsRequest = new NBLocationRequestGPSOneshot(listener);
          gpsRequest.start();
          return;
        default:
          request = new NBLocationRequestNormal(this);
          request.setLocationListener(listener);
          break;
      }
    }

    if (request == null) {
      this.onLocationError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
      return;
    } else {
      // The request is queued before its start is posted, so it is already in requests when an
      // answer arrives through locationUpdated.
      this.requests.addElement(request);
      NBInternal.postTask(new RequestStartTask(request));
    }

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logGpsFixRequest(true);
      NBQALogger
          .logNbiApiCall((byte) 1, "LocationProvider.getOneFix()", "");
    }

  }

  /**
   * Defers request.start() to the task queue and ignores a null request.
   */
  private class RequestStartTask extends Task {

    private NBLocationRequest request = null;

    public RequestStartTask(NBLocationRequest request) {
      this.request = request;
    }

    public void run() {
      if (this.request != null) {
        this.request.start();

      }
    }

  }

  /**
   * Returns silently when inactive, and a null listener throws error 2000 at once. Registration
   * and starting happen later in TrackingStartTask, so the listener is not yet in listeners when
   * this method returns.
   */
  @Override
  public synchronized void startReceivingFixes(NBLocationListener listner)
      throws NBLocationException {

    if(!this.active){
      return ;
    }

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 0, "Locationprovider.beginTracking()",
                               "");
    }

    if (listner == null) {
      throw new NBLocationException(2000);
    }

    // execute on the task queue.
    NBInternal.postTask(new TrackingStartTask(listner));

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 1, "LocationProvider.beginTracking()",
                               "");
    }



  }

  /**
   * Adds the listener once, then makes sure one tracking source runs: emulated when a location
   * file is configured, real otherwise. A source whose mbTracking flag is false is cancelled and
   * cleared, so the next TrackingStartTask builds a new one.
   */
  private class TrackingStartTask extends Task {

    private NBLocationListener listener = null;

    TrackingStartTask(NBLocationListener listener) {
      this.listener = listener;
    }

    public void run() {

      boolean bFound = false;
      if (listeners != null) {
        NBLocationListener curListener = null;
        for (int i = 0; i < listeners.size(); i++) {
          curListener = (NBLocationListener) listeners.elementAt(i);
          if (listener == curListener) {
            bFound = true;
            break;
          }
        }
        if (bFound == false) {
          listeners.addElement(listener);
        }
      }

      if (isEmulatedLocation())// try emulation first!
      {
        // Created only on first use; later tasks reuse the running request.
        if (null == emulatedGpsRequest) {
          emulatedGpsRequest = new NBLocationRequestEmulatedGPS(NBLocationProviderImpl.this);
          if (null != emulatedGpsRequest) {
            cancelTracking();
            emulatedGpsRequest.start();
          }
        }
        if (null != emulatedGpsRequest && null != listener && emulatedGpsRequest.mbTracking == false) {
          emulatedGpsRequest.cancel();
          emulatedGpsRequest = null;
        }

      } else {
        if (trackingRequest == null) {
          trackingRequest = new NBLocationRequestTracking(
              NBLocationProviderImpl.this);
          if (trackingRequest != null) {
            cancelEmulatedGps();
            trackingRequest.start();
          }
        }
        if (trackingRequest != null && listener != null && trackingRequest.mbTracking == false) {
          trackingRequest.cancel();
          trackingRequest = null;
        }
      }

    }

  }   // end TrackingStartTask




  /**
   * Cancels and removes every queued request owned by the listener and drops the listener from
   * tracking. The shared tracking or emulated request is stopped only when no tracking listeners
   * remain: with two listeners, removing one keeps tracking running. A null listener matches
   * queued requests whose listener is null.
   */
  private void removeListener(NBLocationListener listener) {
    NBLocationRequest request = null;
    // Matches are collected first and removed afterwards. Removing while indexing forward would
    // skip an element: in [A, A], removing index 0 moves the second A to index 0 while i advances
    // to 1.
    Vector removalList = new Vector();

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 0,
          "LocationProvider.cancelGetLocation()", "");
    }
    if (this.requests != null && this.requests.size() > 0) {
      for (int i = 0; i < this.requests.size(); i++) {
        request = (NBLocationRequest) this.requests.elementAt(i);
        if (request != null && listener == request.getLocationListener()) {
          removalList.addElement(request);
          request.cancel();
        }
      }
    }

    for (int i = 0; i < removalList.size(); i++) {
      this.requests.removeElement(removalList.elementAt(i));
    }
    removalList.removeAllElements();

    if (this.listeners != null && this.listeners.size() > 0) {
      for (int i = 0; i < this.listeners.size(); i++) {
        NBLocationListener nbListener = (NBLocationListener) this.listeners.elementAt(i);
        if (listener == nbListener) {
          removalList.addElement(nbListener);
        }
      }
    }

    for (int i = 0; i < removalList.size(); i++) {
      this.listeners.removeElement(removalList.elementAt(i));
    }
    removalList.removeAllElements();

    // Reads listeners.size(), so it assumes listeners is non-null whenever a shared request
    // exists.
    if (this.trackingRequest != null) {
      if (this.listeners.size() == 0) {
        this.trackingRequest.cancel();
        this.trackingRequest = null;
      }
    }
    if (null != emulatedGpsRequest) {
      if (this.listeners.size() == 0) {
        emulatedGpsRequest.cancel();
        emulatedGpsRequest = null;
      }
    }
    if (BuildConfig.QA_LOGGING) {
      NBQALogger
          .logNbiApiCall((byte) 1, "LocationProvider.cancelGetLocation()",
                         "");
    }

  }   // end removeListener


 
  /**
   * Removal is deferred to the task queue, so queued requests stay in place until the task runs.
   * Unlike stopReceivingFixes, this runs even when inactive and passes a null listener on.
   */
  @Override
  public synchronized void cancelGetLocation(NBLocationListener listener)
      throws NBLocationException {
    NBInternal.postTask(new ListenerTask(listener) {

      public void run() {
        removeListener(listener);

      }

    });

  }

  /**
   * A non-zero status from the GPS helper takes precedence; otherwise the stored state is
   * returned.
   */
  @Override
  public synchronized int getState() {
    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 0, "LocationProvider.getState()", "");
    }

    int ret = 0;

    GPSLocationProviderHelper helper = GPSLocationProviderHelper.getInstance(null);
    if (helper != null) {
      ret = helper.getGpsStatus();

      if (ret != 0) {
        return ret;
      }
    }
    ret = this.state;

    if (this.state == 3) {
    }

    if (BuildConfig.QA_LOGGING) {
      NBQALogger.logNbiApiCall((byte) 1, "LocationProvider.getState()", "");
    }

    return ret;
  }

  /**
   * Does nothing when inactive. Inside the posted task, a null listener is skipped and exceptions
   * are caught, so a failed removal never reaches the caller.
   */
  @Override
  public synchronized void stopReceivingFixes(NBLocationListener listener)
      throws NBLocationException {
    if (!this.active) {
      return;
    }
    NBInternal.postTask(new ListenerTask(listener) {
      public void run() {
        try {
          if (BuildConfig.QA_LOGGING) {
            NBQALogger.logNbiApiCall((byte) 0,
                                     "LocationProvider.stopReceivingFixes()", "");
          }
          if (listener != null) {
            removeListener(listener);
          }
          if (BuildConfig.QA_LOGGING) {
            NBQALogger.logNbiApiCall((byte) 1,
                                     "LocationProvider.stopReceivingFixes()", "");
          }
        } catch (Exception ex) {
          if (BuildConfig.DEBUG) {
            ex.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Carries the listener into the anonymous subclasses above; its own run does nothing.
   */
  class ListenerTask extends Task {

    protected NBLocationListener listener = null;

    public ListenerTask(NBLocationListener listener) {
      this.listener = listener;
    }

    public void run() {
    }
  }

  /**
   * Copies only the fields whose validity bits are set. Nothing is copied unless bit 1 (latitude)
   * is set, and longitude and everything after it also need bit 2. The valid mask is written only
   * when both bits are set.
   */
  private void fillGpsData(NBLocation nbl, GPSPositionData gpsData) {
    if (nbl == null || gpsData == null) {
      return;
    }
    int valid = nbl.getValid();

    if ((valid & 1) > 0) {
      gpsData.setLatitude(nbl.getLatitude());
      if ((valid & 2) > 0) {
        gpsData.setLongitude(nbl.getLongitude());
        // Keeps bits 0x01–0x20 and adds 0x80 only when accuracy is copied. For example, 0xC3
        // becomes 0x83, because bit 0x40 is dropped.
        int dataValid = valid & 0x3F;
        if ((valid & 4) > 0) {
          gpsData.setAltitude((int) nbl.getAltitude());

        }

        if ((valid & 8) > 0) {
          gpsData.setHeading(nbl.getHeading());

        }

        if ((valid & 0x10) > 0) {
          gpsData.setSpeed(nbl.getHorizontalVelocity());

        }

        if ((valid & 0x20) > 0) {
          gpsData.setTime((int) nbl.getGpsTime());
        }

        // Only the accuracy magnitude is carried over; angle, axis and perpendicular uncertainty
        // are set to 0.
        if ((valid & 0x80) > 0) {
          gpsData.setUncertaintyAngle(0);
          gpsData.setUncertaintyMag(nbl.getAccuracy());
          gpsData.setUncertaintyAxis(0);
          gpsData.setUncertaintyPerp(0);
          dataValid |= 0x80;
        }
        gpsData.setValid(dataValid);
      }
    }
  }


  /**
   * A second call returns after super.onDestroy because active is already false. The cancellation
   * task is posted before the destroy task. Inside the destroy task, the outer catch means an
   * exception in one helper's destroy skips the steps after it.
   */
  @Override
  public synchronized void onDestroy() {
    super.onDestroy();
    if(!this.active){
      return;
    }
    this.active = false;
    cancelAllRequests();
    Task mDestroyTask = new Task() {
      @Override
      public void run() {
        try{
          // Also sets state to 2, clears the telephony state and posts another cancellation before
          // the vectors are set to null.
          onStartLingerTimer();
          requests = null;
          listeners = null;

          GPSLocationProviderHelper helper = GPSLocationProviderHelper.getInstance(null);
          EmulatedLocationProviderHelper emulatedHelper = EmulatedLocationProviderHelper.getInstance(null);
          if (helper != null) {
            helper.destroy();
          }
          if (null != emulatedHelper) {
            emulatedHelper.destory();
          }
          if (telephonyMonitor != null) {
            telephonyMonitor.destroy();
          }
          telephonyMonitor = null;
          try {
            IPAL pal = NBInternal.getInstance().getPal();
            if (pal != null) {
              ILocationCache cache = pal.getLocationCache();
              if (cache != null) {
                cache.close();
              }
            }
          } catch (Exception ex) {
            if (BuildConfig.DEBUG) {
              ex.printStackTrace();
            }
          }
        }catch(Exception e){
          if(BuildConfig.DEBUG){
            e.printStackTrace();
          }
        }
      }
    };
    NBInternal.getInstance().removeLifeCycleListener(this);
    NBInternal.postTask(mDestroyTask);

  }


  public synchronized void onLowMemory() {
  }

  /**
   * Deactivates, posts cancellation of every request and listener, and sets state to 2.
   * onCancelLingerTimer restores the flag and state but does not restore what was cancelled.
   */
  public synchronized void onStartLingerTimer() {
    try {
      this.active = false;
      if (telephonyMonitor != null) {
        telephonyMonitor.clearState();
      }
      cancelAllRequests();
      this.state = 2;
    } catch (Exception e) {
      if (BuildConfig.DEBUG) {
        e.printStackTrace();
      }
    }
  }

  /**
   * One shared task instance, posted from the constructor and for WARMUP_FIX_REQUEST. While a
   * warm-up request exists, startWarmup ignores repeat posts.
   */
  protected Task mWarmup = new Task() {

    @Override
    public void run() {
      startWarmup();
    }
  };

  private synchronized void startWarmup() {
    if (!this.active) {
      return;
    }

    if (warmupRequest == null) {
      warmupRequest = new NBLocationRequestWarmup(internalListener);
      warmupRequest.start();
    }
  }

  /**
   * Any fix or error ends the warm-up and discards the result, so warmupRequest becomes null and a
   * later post can start a new warm-up.
   */
  private NBLocationListener internalListener = new NBLocationListenerImpl() {

    public void locationUpdated(NBLocation nbl) {
      cancelWarmupRequest();
    }

    public void onLocationError(int errCode) {
      cancelWarmupRequest();
    }

    public void providerStateChanged(int stateCode) {
    }

    private void cancelWarmupRequest() {
      if (warmupRequest != null) {
        warmupRequest.cancel();
      }
      warmupRequest = null;
    }

  };

  public synchronized void onCancelLingerTimer() {
    this.active = true;
    this.state = 3;
  }

  /**
   * Runs onDestroy and then repeats its cancellation, deactivation and telephony clearing, leaving
   * state at 2.
   */
  public synchronized void onContextDestroy() {
    this.onDestroy();
    cancelAllRequests();
    this.active = false;
    if (telephonyMonitor != null) {
      telephonyMonitor.clearState();
    }
    this.state = 2;
  }

  /**
   * All work happens in a posted task. Each pass calls removeListener for the head request's
   * listener, which removes every queued request sharing that listener. Tracking listeners are
   * cleared whether or not their shared request existed.
   */
  private synchronized void cancelAllRequests() {
    NBInternal.postTask(new Task() {
      @Override
      public void run() {
        if (warmupRequest != null) {
          warmupRequest.cancel();
        }
        warmupRequest = null;

        NBLocationRequest request = null;

        while (requests != null && requests.size() > 0) {
          request = (NBLocationRequest) requests.firstElement();
          if (request != null) {
            NBLocationListener listener = request.getLocationListener();
            removeListener(listener);
          }
        }
        if (listeners != null) {
          listeners.removeAllElements();
        }

        if (trackingRequest != null) {
          trackingRequest.cancel();
        }

        if (null != emulatedGpsRequest) {
          emulatedGpsRequest.cancel();
        }
        trackingRequest = null;
        emulatedGpsRequest = null;
      }
    });

  }

  public void onLocationCriticalError(int errorCode) {

  }

  /**
   * Only event 2 is handled; it empties the PAL location cache.
   */
  @Override
  public void onLifeCycleEvent(short event) {
    // event 2: clear cached location data
    if (2 == event) {
      IPAL pal = NBInternal.getInstance().getPal();
      if (pal != null) {
        pal.getLocationCache().clear();
      }
    }
  }

  /**
   * True when the file name is non-blank and not exactly "Real GPS". For example, "  " gives
   * false, and " Real GPS" gives true because the comparison uses the untrimmed name.
   */
  private boolean isEmulatedLocation() {
    String locName = getLocationConfig().getLocationFilename();
    if (null != locName && locName.trim().length() > 0 && !locName.equals("Real GPS")) {
      return true;
    }

    return false;
  }

  /**
   * The request's mbTracking flag is cleared before cancelling, and the field stays set. A later
   * non-emulated TrackingStartTask sees the false flag, cancels the request again and sets the
   * field to null.
   */
  private void cancelTracking() {
    if (null != trackingRequest) {
      trackingRequest.mbTracking = false;
      trackingRequest.cancel();
    }
  }

  /**
   * Mirrors cancelTracking for the emulated request, which the emulated branch of
   * TrackingStartTask clears in the same way.
   */
  private void cancelEmulatedGps() {
    if (null != emulatedGpsRequest) {
      emulatedGpsRequest.mbTracking = false;
      emulatedGpsRequest.cancel();
    }
  }

}
