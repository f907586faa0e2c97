/*
 * Wraps a single GPS provider, taken from the config's alternate provider or else from the
 * platform layer, and passes its callbacks on to two listener lists. Tracking listeners get every
 * accepted fix until they cancel. One-fix listeners get one fix, error or state change and are
 * then dropped. Both listener vectors are guarded by this object's monitor, and delivery loops
 * either work on snapshots or drain the one-fix list. The provider is started when the first
 * tracking listener arrives or a one-fix request finds nothing pending. It is stopped when a fix
 * arrives with no tracking listener, or when the last listener cancels.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.location.NBLocationConfig;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.gps.IGPSLocationListener;
import com.jalnetec.pal.gps.IGPSLocationProvider;
import com.jalnetec.pal.location.NBLocation;

import java.util.Vector;

import sdk.NBInternal;

public class GPSLocationProviderHelper implements IGPSLocationListener{

	/**
	 * A fix whose horizontal velocity exceeds this value has 8 ORed into its validity flags in
	 * locationUpdated.
	 */
	private float speedThreshold = 5.5f;
	private final static int TYPE_ALL = 0;
	private final static int TYPE_TRACKING = 1;
	private final static int TYPE_ONE_FIX = 2;
	/**
	 * Listeners that receive every accepted fix until cancelLocationRequest removes them.
	 */
	private Vector trackingListeners = new Vector();
	/**
	 * Listeners waiting for a single result; each is removed after its first fix, error or state
	 * change.
	 */
	private Vector oneFixListeners = new Vector();
	private IGPSLocationProvider gpsProvider = null;
	private NBLocation lastLocation = null;
	private NBLocationConfig config = null;
	private static GPSLocationProviderHelper instance = null;

	/**
	 * The config is read only on the first call; later arguments are ignored until destroy clears
	 * the instance.
	 */
	public static GPSLocationProviderHelper getInstance(NBLocationConfig config) {
		if (instance == null) {
			instance = new GPSLocationProviderHelper(config);
		}
		return instance;
	}

	private GPSLocationProviderHelper(NBLocationConfig c) {
		
		trackingListeners = new Vector();
		oneFixListeners = new Vector();

		if (c != null) {
		
			try{
			
				// Keeps its own config built from c, which locationUpdated reads for the
				// mock-location rule; a provider supplied by c takes precedence over the platform
				// one.
				config = NBLocationConfig.createLocationConfig(c);
				gpsProvider = c.getAlternateGPSLocationProvider();
			
				if (gpsProvider == null) {
					gpsProvider =  getLocationProvider();
				}
			
				if (gpsProvider != null) {
					gpsProvider.init(this);
				}
			
			}catch (Exception e){
				// Failures are swallowed and printed only in debug builds, so the helper may start
				// with no provider; ensureProvider tries to obtain one again on later calls.
				if(BuildConfig.DEBUG) e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns whether any listener of the given kind is still registered afterwards;
	 * cancelLocationRequest stops the provider when this is false.
	 */
	private synchronized boolean removeListener(int type, NBLocationListener listener) {
		
		switch(type) {
			case TYPE_ALL :
				trackingListeners.removeElement(listener);
				oneFixListeners.removeElement(listener);
				return (trackingListeners.size() != 0 || oneFixListeners.size() != 0);

			case TYPE_TRACKING :
				trackingListeners.removeElement(listener);
				return (trackingListeners.size() != 0 );

			case TYPE_ONE_FIX :
				oneFixListeners.removeElement(listener);
				return (oneFixListeners.size() != 0 );

			default : //shouldn't happen, something wrong here
				return false;
		}
	}


	private synchronized void clearListeners(int type) {
		
		switch(type) {
			case TYPE_ALL :
				trackingListeners.removeAllElements();
				oneFixListeners.removeAllElements();
				break;

			case TYPE_TRACKING :
				trackingListeners.removeAllElements();
				break;

			case TYPE_ONE_FIX :
				oneFixListeners.removeAllElements();
				break;

		}
	}

	/**
	 * Duplicates are ignored, and TYPE_ALL or an unknown type adds nothing.
	 */
	private synchronized void addListener(int type, NBLocationListener listener) {

		switch(type) {
			case TYPE_TRACKING :
				if (!trackingListeners.contains(listener)) {
					trackingListeners.addElement(listener);
				}
				break;

			case TYPE_ONE_FIX :
				if (!oneFixListeners.contains(listener))
					oneFixListeners.addElement(listener);
				break;

		}
	}

	private synchronized boolean hasListeners(int type ) {

		switch(type) {

			case TYPE_ALL :
				return (trackingListeners.size() != 0 || oneFixListeners.size() != 0);

			case TYPE_TRACKING :
				return (trackingListeners.size() != 0 );

			case TYPE_ONE_FIX :
				return (oneFixListeners.size() != 0 );

			default : //shouldn't happen, something wrong here
				return false;
		}
	}

	/**
	 * Returns a copy taken under the lock, so callers can notify listeners without holding it and
	 * can remove one-fix listeners while iterating; TYPE_ALL yields an empty vector.
	 */
	private synchronized Vector getListeners(int type ) {
		switch(type) {
			case TYPE_ALL:
				return new Vector();
			case TYPE_TRACKING:
				return copyVector(trackingListeners);
			case TYPE_ONE_FIX:
				return copyVector(oneFixListeners);
			default:
				return new Vector();
		}
	}

	
	/**
	 * Runs at the start of most public calls; even when a provider already exists, it calls init
	 * again and registers a new ProxyGPSLocationListener wrapping this helper.
	 */
	private void ensureProvider() {
		if (gpsProvider == null) {
			gpsProvider = getLocationProvider();
		}

		if (gpsProvider != null) {
			gpsProvider.init(new ProxyGPSLocationListener(this));
		}
	}

	/**
	 * Returns false when no provider can be obtained or the request throws.
	 */
	private boolean startLocationFix() {

		ensureProvider();

		if (gpsProvider != null) {
			try {
				gpsProvider.requestLocationFix();
				return true;
			} catch (Exception e) { 
				if (BuildConfig.DEBUG)
					e.printStackTrace();

				return false;
			}
		} else{
			return false;
		}
	}

	private boolean stopLocationFix() {

		if (gpsProvider != null) {
			gpsProvider.stopLocationFix();
		} 
		
		return true;
	}

	public boolean requestTracking(NBLocationListener l) {
		
		ensureProvider();
		
		// Needs a non-null listener and an enabled provider; otherwise nothing is registered and
		// false is returned.
		if (l != null && gpsProvider != null && gpsProvider.isEnabled()) {
			// Only the first tracking listener restarts the provider, with a stop followed by a
			// start; later ones just join the list.
			if (!hasListeners(TYPE_TRACKING)) { 
				// stop and restart GPS
				stopLocationFix();
				startLocationFix();
			}
			addListener(TYPE_TRACKING, l);
			return true;
		}

		return false;

	}

	
	public void cancelLocationRequest(NBLocationListener l) {

		// Removes l from both lists and stops the provider only when neither list has anyone left.
		if (!removeListener(TYPE_ALL, l))
			stopLocationFix();
	}


	/**
	 * Returns true once l is queued, whether or not a new request was sent; only a null listener
	 * or a missing provider gives false.
	 */
	public boolean getOneFix(NBLocationListener l, long timeout) {
		
		ensureProvider();
		boolean found = false;	

		if (l == null)
			return false; 
		
		if (gpsProvider == null || oneFixListeners == null)
			return false;

		synchronized (this) {
			// log the gps location request

			if (trackingListeners.size() == 0 && oneFixListeners.size() == 0) {
				if (BuildConfig.QA_LOGGING) {
					NBQALogger.logGpsFixRequest(false);
				}

				if (!hasListeners(TYPE_ALL)) { 
					gpsProvider.getOneFix(timeout);
				}
			}

			for (int i = 0; i < oneFixListeners.size(); i++) {
				if (((NBLocationListener)oneFixListeners.elementAt(i)) == l) {
					found = true;
					break;
				}
			}
			if (!found)
				oneFixListeners.addElement(l);

			addListener(TYPE_ONE_FIX, l);

			return true;
		}
	}

	public long getTimeSinceLastFix() {

		ensureProvider();

		// With no provider, this and the status queries below fall back to 0 or false.
		if (gpsProvider != null)
			return gpsProvider.getTimeSinceLastFix();
		else
			return 0;
	}

	/**
	 * Set only by locationUpdated, so it stays null until a fix passes the mock-location check.
	 */
	public NBLocation getLastLocationFix() {
		ensureProvider();
		return lastLocation;
	}

	public boolean isEnabled() {

		ensureProvider();

		if (gpsProvider != null)
			return gpsProvider.isEnabled();
		else
			return false;
	}

	public int getGpsStatus() {
		
		ensureProvider();
		
		if (gpsProvider != null)
			return gpsProvider.getGpsStatus();
		else
			return 0;
	}
	
	public boolean isGpsWarm() {
	
		ensureProvider();
		
		if (gpsProvider != null) {
			return gpsProvider.isGpsWarm();
		}else{
			return false;
		}
	
	}

	public int getNumberOfSatellites() {
	
		ensureProvider();
		
		if(gpsProvider != null){
			return gpsProvider.getNumberOfSatellites();
		} else {
			return 0;
		}
	}
	
	/**
	 * Always stops the provider and clears both lists, but releases the provider and resets the
	 * singleton only when a provider exists.
	 */
	public void destroy() {

		stopLocationFix();
		clearListeners(TYPE_ALL);

		if (gpsProvider != null) {
			gpsProvider.destroy();
			gpsProvider = null;
			config = null;
			instance = null;
		}
	}

	public void providerStateChanged(int newState) {

		Vector listeners = getListeners(TYPE_TRACKING);

		for (int i=0; i < listeners.size(); i++) {
			NBLocationListener l = (NBLocationListener)listeners.elementAt(i);
			if (l != null)
				l.providerStateChanged(newState);
		}
		listeners = getListeners(TYPE_ONE_FIX);

		for (int i=0; i < listeners.size(); i++) {
			NBLocationListener l = (NBLocationListener)listeners.elementAt(i);
			if (l != null) {
				l.providerStateChanged(newState);
				// A state change finishes a one-fix request, so each such listener is removed
				// after it is told.
				removeListener(TYPE_ONE_FIX, l);
			}
		}
	}

	public void onLocationError(int errorCode) {

		Vector listeners = getListeners(TYPE_TRACKING); 

		for (int i=0; i < listeners.size(); i++) {
			NBLocationListener l = (NBLocationListener)listeners.elementAt(i);

			if (l != null)
				l.onLocationError(errorCode);
		}

		listeners = getListeners(TYPE_ONE_FIX);

		for (int i=0; i < listeners.size(); i++) {
			NBLocationListener l = (NBLocationListener)listeners.elementAt(i);

			if (l != null) {
				l.onLocationError(errorCode);
				removeListener(TYPE_ONE_FIX, l);
			}
		}
	}
	
	/**
	 * Asks the platform layer held by NBInternal for its GPS provider; returns null when that
	 * layer is absent.
	 */
	protected static IGPSLocationProvider getLocationProvider()
	{
		IGPSLocationProvider provider = null;
		IPAL pal = NBInternal.getInstance().getPal();
		if (pal != null)
		{
			provider = pal.getGPSProvider();
		}
		return provider;
	}


	/**
	 * Returns null for a null location; altitude is truncated to an int.
	 */
	private static GPSPositionData toPositionData (NBLocation location) {
		GPSPositionData retv = new GPSPositionData();

		if ((location != null) && (retv != null)) {
			retv.setHeading(location.getHeading() );
			retv.setSpeed(location.getHorizontalVelocity() );
			retv.setTime(location.getGpsTime());
			retv.setLatitude(location.getLatitude() );
			retv.setLongitude(location.getLongitude() );		
			retv.setAltitude((int) location.getAltitude() );
			retv.setUncertaintyMag(location.getAccuracy() );
			return retv;
		} else {
			return null;
		}
	}


	public void locationUpdated(NBLocation location) {

		boolean requestStop = false;

		synchronized (this) {

			if (location == null)
				return;

			// Example: velocity 6.0 exceeds 5.5, so validity flags of 1 become 1 | 8 = 9.
			if (location.getHorizontalVelocity() > speedThreshold) {
				location.setValid(location.getValid() | 8);
			}

			// When the config forbids mock locations but the system allows them, the fix is
			// dropped: lastLocation keeps its old value, no listener is told, no stop is requested
			// and nothing is QA-logged.
			if(config != null && getLocationProvider() != null && 
					(!(config.getAllowMockLocation() == true) && 
					getLocationProvider().systemAllowMockLocation() == true )){
				location = null;
				return;
			}
			
			lastLocation = new NBLocation(location);

			// A fix with no tracking listener left means the provider is no longer needed.
			if (trackingListeners.size() == 0) {
				// request stop outside of synchronized block.
				requestStop = true;
			}else{ 	
				for (int i = 0; i < trackingListeners.size(); i++) {
					NBLocationListener l = (NBLocationListener)trackingListeners.elementAt(i);
					if (l != null)
						l.locationUpdated(location);
	
				}
			}

			// every pending one-fix listener gets this location and is removed
			while (oneFixListeners.size() > 0) {
				NBLocationListener l = (NBLocationListener)oneFixListeners.elementAt(0); 
				
				if (l != null) {

					oneFixListeners.removeElementAt(0);
					l.locationUpdated(location);

				}
			}
		}

		if (requestStop == true) {
			stopLocationFix();
			requestStop = false;
		}


		if (BuildConfig.QA_LOGGING) {
			GPSPositionData data = toPositionData (location );

			NBQALogger.logGpsFix( data );
		}
		location = null;
	}

	/**
	 * Unlike onLocationError, callbacks run while this helper's lock is held, and the one-fix list
	 * is drained directly.
	 */
	public void onLocationCriticalError(int errorCode) {

		synchronized (this) {

			Vector listeners = copyVector(trackingListeners);
			for (int i = 0; i < listeners.size(); i++) {
				NBLocationListener l = (NBLocationListener)listeners.elementAt(i);

				if (l != null)
					l.onLocationCriticalError(errorCode);
			}

			while (oneFixListeners.size() > 0) {
				NBLocationListener  l = (NBLocationListener)oneFixListeners.elementAt(0);

				if (l != null) {
					oneFixListeners.removeElementAt(0);
					l.onLocationCriticalError(errorCode);
				}
			}
		}
	}

	/**
	 * Shallow copy: the listener objects themselves are shared with the source vector.
	 */
	private static Vector copyVector(Vector in){
		
		Vector retv = new Vector(in.size());
		
		for (int i=0; i<in.size(); i++) {
			retv.addElement(in.elementAt(i) );
		}
		return retv;
	}

}
