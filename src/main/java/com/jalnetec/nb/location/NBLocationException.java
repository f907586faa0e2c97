package com.jalnetec.nb.location;

import sdk.NBInternal;

/**
 * Checked exception carrying a numeric location error code. No message is set, so callers read
 * getErrorCode.
 */
public class NBLocationException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Success. No error has happened.
   */
  public static final int ERROR_SUCCESS           = 0;

  /**
   * No location is available from configured location provider
   */
  public static final int NBI_ERROR_NO_LOCATION_AVAILABLE = 9030;

  /**
   * GPS timeout - client waited for specified period of time
   * for a valid GPS fix and did not get it.
   */
  public static final int NBI_ERROR_GPS_TIMEOUT        = 9031;

  /**
   * Network timeout - client waited for specified period of time
   * for a valid network-based location and did not get it.
   */
  public static final int NBI_ERROR_NETWORK_TIMEOUT    = 9032;

  /**
   * GPS has been turned off on device
   */
  public static final int NBI_ERROR_GPS_TURNED_OFF     = 9033;


  /**
   * Location Settings have been Turned Off. That means neither GPS nor Network Location providers are
   * accessible at that moment.
   */
  public static final int NBI_ERROR_LOCATION_SETTING_OFF = 9035;
    
  
  private static final int INTERNAL_SERVER_ERROR_CODE = 4003;
  /**
   * Internal server error a location..
   */
  public static final int INTERNAL_SERVER_ERROR    = INTERNAL_SERVER_ERROR_CODE;

  /**
   * Network Error 2000 code.  This is network error for WiFi and WPS.
   */
  public static final int NBI_NETWORK_ERROR2000        = 2000;
  
  /**
   * NBLocation Error 9001 code.
   */
  public static final int NBI_ERROR9001        = 9001;

  /**
   * General Network Error code.  This is network error for WiFi and WPS.
   */
  public static final int ERROR_NET_GENERAL_FAILURE        = 2000;

  private int errorCode = 0;

  /**
   * Create a location exception.
   * @param errorCode - error that occurred with this exception
   */
  public NBLocationException (int errorCode) {
    super ();
    this.errorCode = errorCode;
  }

  /**
   * Return the error code
   * @return error code
   */
  public int getErrorCode () {
    return errorCode;
  }

  /**
   * Maps internal codes to reported ones. Only while SDK property 42 is disabled, a network
   * timeout is reported as a GPS timeout, e.g. 9032 becomes 9031. Every other code, 4003 included,
   * is returned unchanged.
   */
  public static int translateErrorCode (int errorCode) {
  	int translatedCode = errorCode;
    if (!NBInternal.getInstance().isPropertyEnabled(42)) {
      switch (errorCode) {
        case NBI_ERROR_NO_LOCATION_AVAILABLE:
          errorCode = NBI_ERROR_NO_LOCATION_AVAILABLE;
          break;
        case NBI_ERROR_NETWORK_TIMEOUT:
          translatedCode = NBI_ERROR_GPS_TIMEOUT;
          break;
        default:
          break;
      }
    }

		if (errorCode == INTERNAL_SERVER_ERROR_CODE) {
			translatedCode = INTERNAL_SERVER_ERROR;
		}
		
    return translatedCode;
  }

}
