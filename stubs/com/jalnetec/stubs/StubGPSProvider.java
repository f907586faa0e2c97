// Stand-in: the device's GPS receiver (com.jalnetec.pal.gps.IGPSLocationProvider), fed by the caller: setPosition
// gives the position the receiver sees. While it is on (tracking after requestLocationFix, or waiting for one fix
// after getOneFix) it reports that position to the listener given to init, on its own thread, when it is turned on
// and whenever the position changes. A one fix that sees no position within its timeout reports ERROR_GPS_TIMEOUT;
// a disabled receiver reports ERROR_GPS_TURNED_OFF. It has no status of its own to report (getGpsStatus is 0).
package com.jalnetec.stubs;

import com.jalnetec.pal.gps.IGPSLocationListener;
import com.jalnetec.pal.gps.IGPSLocationProvider;
import com.jalnetec.pal.location.NBLocation;

import java.util.Timer;
import java.util.TimerTask;

public class StubGPSProvider implements IGPSLocationProvider {
	private static final Timer receiver = new Timer("stand-in gps", true);
	private IGPSLocationListener listener;
	private NBLocation position;
	private NBLocation lastFix;
	private long lastFixTime;
	private boolean enabled = true;
	private boolean tracking;
	private TimerTask oneFix;

	/** The position the receiver sees from now on (degrees, accuracy in metres). */
	public synchronized void setPosition(double latitude, double longitude, int accuracy) {
		position = new NBLocation();
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		position.setAccuracy(accuracy);
		position.setLocationType(NBLocation.FIX_TYPE_GPS);
		position.setValid(NBLocation.VALID_LATITUDE | NBLocation.VALID_LONGITUDE | NBLocation.VALID_ACCURACY);
		report();
	}

	/** Turns the GPS on or off in the device's settings. */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the receiver is on: tracking, or waiting for one fix. */
	public synchronized boolean isOn() {
		return tracking || oneFix != null;
	}

	/** Hands the position, as a fix of now, to the listener if the receiver is on; a one fix is then done. */
	private void report() {
		if (position == null || !isOn())
			return;
		final NBLocation fix = new NBLocation(position);
		fix.setGpsTime(System.currentTimeMillis() / 1000 - 315964800L);
		lastFix = fix;
		lastFixTime = System.currentTimeMillis();
		if (oneFix != null) {
			oneFix.cancel();
			oneFix = null;
		}
		final IGPSLocationListener l = listener;
		receiver.schedule(new TimerTask() {
			public void run() {
				l.locationUpdated(fix);
			}
		}, 0);
	}

	public synchronized boolean init(IGPSLocationListener listener) {
		this.listener = listener;
		return true;
	}

	public synchronized boolean requestLocationFix() {
		if (!enabled)
			return false;
		tracking = true;
		report();
		return true;
	}

	public synchronized boolean stopLocationFix() {
		tracking = false;
		if (oneFix != null) {
			oneFix.cancel();
			oneFix = null;
		}
		return true;
	}

	public synchronized void getOneFix(long timeoutInMilliSec) {
		final IGPSLocationListener l = listener;
		if (!enabled) {
			receiver.schedule(new TimerTask() {
				public void run() {
					l.onLocationError(ERROR_GPS_TURNED_OFF);
				}
			}, 0);
			return;
		}
		if (oneFix != null)
			oneFix.cancel();
		oneFix = new TimerTask() {
			public void run() {
				synchronized (StubGPSProvider.this) {
					if (oneFix != this)
						return;
					oneFix = null;
				}
				l.onLocationError(ERROR_GPS_TIMEOUT);
			}
		};
		receiver.schedule(oneFix, timeoutInMilliSec);
		report();
	}

	public synchronized long getTimeSinceLastFix() {
		return lastFix == null ? Long.MAX_VALUE : System.currentTimeMillis() - lastFixTime;
	}

	public synchronized NBLocation getLastLocationFix() {
		return lastFix;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public int getGpsStatus() {
		return STATE_UNDEFINED;
	}

	/** Warm once the receiver has had a fix. */
	public synchronized boolean isGpsWarm() {
		return lastFix != null;
	}

	public int getNumberOfSatellites() {
		return 0;
	}

	public boolean systemAllowMockLocation() {
		return false;
	}

	public synchronized void destroy() {
		stopLocationFix();
		listener = null;
	}
}
