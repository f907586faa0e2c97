/*
 * Adapts network-location handler callbacks to an NBLocationListener. Valid replies are copied
 * into a new NBLocation with location type 2, which the request classes treat as a cell fix, and
 * passed to locationUpdated. Failures, cancellations, timeouts and request errors become
 * onLocationError codes. The forwarding callbacks return early when the listener is null, and QA
 * logging runs only when BuildConfig.QA_LOGGING is set.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.nb.location.network.NBLocationTiles;
import com.jalnetec.nb.location.network.NetworkLocationHandler;
import com.jalnetec.nb.location.network.NetworkLocationInformation;
import com.jalnetec.nb.location.network.NetworkLocationListener;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.location.NBLocation;

import java.util.Vector;

import sdk.NBInternal;

/**
 * The listener used by Handlers to give the Network Location Request answers
 *
 */
public class NBNetworkLocationListenerImpl implements NetworkLocationListener {

    /**
     * Stays null when the constructor gets null, so the forwarding callbacks return early.
     */
    private NBLocationListener locationListener = null;
    
    /**
     * The source strings below are compared case-insensitively with getSource() in copyLocation to
     * pick the QA log type.
     */
    public static final String TCS_CELL_CDMA = "TCS/cdma-bid";
    public static final String TCS_CELL_GSM = "TCS/gsm";
    public static final String TCS_WIFI = "TCS/wifi";
    public static final String OTHER_CELL_GSM = "NAVIZON/gsm";
    public static final String OTHER_CELL_CDMA = "NAVIZON/cdma-bid"; 
    public static final String OTHER_WIFI = "NAVIZON/wifi";
    
    public static final String TCS_CELL_LOCAL = "TCS/cell/local";
    public static final String TCS_WIFI_LOCAL = "TCS/wifi/local";
    
	public NBNetworkLocationListenerImpl(NBLocationListener locationListener, String apiKey) {	    
		if (locationListener == null) {
            return;
        }
		this.locationListener = locationListener;
	}
	    
	/**
	 * The handler's error code is forwarded untranslated.
	 */
	public void onFailure(int error, NetworkLocationHandler handler) {
        if (locationListener == null) {
            return;
        }
	    locationListener.onLocationError(error);
	}

	public void onLocation(NetworkLocationInformation location, NetworkLocationHandler handler) {
        if (locationListener == null) {
            return;
        }
        
		// Invalid replies are dropped silently, with no error callback.
		if (!isValidLocation(location)) {
			return;
		}
        
		NBLocation nbPoint = new NBLocation();				
        this.copyLocation(location, nbPoint);
        
		IPAL pal = NBInternal.getInstance().getPal();
		if ( pal != null && pal.getTelephonyManager() != null ) {
		}
		locationListener.locationUpdated( nbPoint );
		
        if ( BuildConfig.QA_LOGGING ) {
        	NBQALogger.logCellIDReply( location );
        }
		
	}
	
	private boolean isValidLocation( NetworkLocationInformation locInfo ) {
		// Rejects a latitude or longitude of exactly 0.0 and values out of range; for example
		// latitude 45.5 with longitude 0.0 is rejected, and so is latitude 91.0.
		double lat = locInfo.getLocation().getLatitude();
        double longi = locInfo.getLocation().getLongitude();
        if ( lat == 0.0D || longi == 0.0D || lat > 90.0D || lat < -90.0D || longi > 180.0D || longi < -180.0D) {
        	return false;
        }
        return true;
	}

	public boolean onUseLocationSettings() {
	    return false;
	}

	private void copyLocation( NetworkLocationInformation location, NBLocation nbPoint ) {
		if (location == null || nbPoint == null) {
            return;
        }
		
		nbPoint.setLatitude(location.getLocation().getLatitude());
		nbPoint.setLongitude(location.getLocation().getLongitude());
		nbPoint.setAccuracy(location.getAccuracy());
		// Type 2 makes the request classes' GPS listeners forward this fix to their network
		// listeners.
		nbPoint.setLocationType(2);
		nbPoint.setValid(131 | 0x100);
		// The raw source string is stored; only the QA branch below maps it to a number.
		nbPoint.setLocationSourceType(location.getSource());
		
		if (BuildConfig.QA_LOGGING) {
    		// for QA_log setLocationSourceType with real short value representing different type of location
    		short type = 0; // cell-tower
    		// Example: a source of "tcs/wifi" matches TCS_WIFI ignoring case and gives type 1; a
    		// source matching none of the strings keeps 0.
    		if (location.getSource().equalsIgnoreCase(NBNetworkLocationListenerImpl.TCS_CELL_CDMA)
    				|| location.getSource().equalsIgnoreCase(NBNetworkLocationListenerImpl.TCS_CELL_GSM)) {
    			type = 0; // cell-tower
    		}
    		else if (location.getSource().equalsIgnoreCase(NBNetworkLocationListenerImpl.TCS_WIFI)) {
    			type = 1; // wifi
    		}
    		else if (location.getSource().equalsIgnoreCase(NBNetworkLocationListenerImpl.OTHER_CELL_CDMA)
    				|| location.getSource().equalsIgnoreCase(NBNetworkLocationListenerImpl.OTHER_CELL_GSM)) {
    			type = 2; // 3rd party cell-id
    		}
    		else if (location.getSource().equalsIgnoreCase(NBNetworkLocationListenerImpl.OTHER_WIFI)) {
    			type = 3; // 3rd party wifi
    		}			
			
    		// Longitude comes before latitude here, and the third argument is 0, while
    		// onRequestError passes the error code in that place.
    		NBQALogger.logNbiLocationReply(location.getLocation().getLongitude(), location.getLocation().getLatitude(), 
    				(short) 0, (byte) type);
		}
	}

	public void onRequestCancelled(NBHandler handler) {
        if (locationListener == null) {
            return;
        }
	    // A cancelled request is reported to the listener as error code 2000.
	    locationListener.onLocationError( 2000 );
	}

	public void onRequestComplete(NBHandler handler) {
	    
	}

	public void onRequestError(NBException exception, NBHandler handler) {
        if (locationListener == null) {
            return;
        }
	    
	    if (exception != null) {
            // The listener gets the exception's code untranslated before any QA logging.
            locationListener.onLocationError(exception.getErrorCode()); 
		    int error = exception.getErrorCode();
		    String errorString = "Netwrklocation Error: " + Integer.toString(error);
            if (BuildConfig.QA_LOGGING) {
                NBQALogger.logGPSError(errorString);    
			    NBQALogger.logNbiLocationReply(0, 0, (short) exception.getErrorCode(), (byte) 2); // 2: error 
            }
		}
        else {
            // A null exception is reported as the raw no-location-available code.
            locationListener.onLocationError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
        }
	}

	public void onRequestProgress(int progress, NBHandler handler) {
	    
	}

	public void onRequestStart(NBHandler handler) {
	    
	}

	/**
	 * Both onUseLocationSettings variants that return a value give false.
	 */
	public boolean onUseLocationSettings(boolean avoid) {
	    return false;
	}

	public void onRequestTimedOut(NBHandler handler) {
        if (locationListener == null) {
            return;
        }
	    
		// A timeout is reported as the raw network-timeout code, and is logged only when QA
		// logging is on.
		locationListener.onLocationError( NBLocationException.NBI_ERROR_NETWORK_TIMEOUT );
		String timeoutError = "NetworkLocation Error: Timeout";
        if (BuildConfig.QA_LOGGING) {
                  NBQALogger.logGPSError(timeoutError);            
	    }
	}

	/**
	 * Map-tile callbacks are ignored.
	 */
	public void onLocationMapTile(Vector nltileGroup,
			NetworkLocationHandler handler, boolean complete) {	    
	}

	public void onLocationMapTile(NBLocationTiles nlTile,
			NetworkLocationHandler handler, boolean complete) {
	    
	}

	public void onUseLocationSettings(boolean use,
			NetworkLocationHandler handler) {
	    
	}
}
