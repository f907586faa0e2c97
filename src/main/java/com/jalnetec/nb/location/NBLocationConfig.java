package com.jalnetec.nb.location;

import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.pal.gps.IGPSLocationProvider;

import sdk.NBInternal;

/**
 * This class provides various settings for how to get GPS and network location.
 */
public class NBLocationConfig implements GlobalLifeCycleListener {
	/**
	 * Shared instance handed out by createLocationConfig. Lifecycle event 1 clears it, so the next
	 * call builds a fresh one.
	 */
	private static NBLocationConfig sInstance = null;
	/**
	 * All defaults below are in milliseconds and apply whenever the matching field is zero or
	 * negative. For example, 180000 is 3 minutes.
	 */
	private static final int DEFAULT_MAX_WIFI_AGE = 10000;
	private static final int DEFAULT_NETWORK_LOCATION_TIMEOUT = 30000;
	private static final int DEFAULT_WIFI_NETWORK_SCAN_TIMEOUT = 6000;
	private static final int DEFAULT_MAX_FAST_SGPS_AGE = 15000;
	private static final int DEFAULT_MAX_NORMAL_SGPS_AGE = 2000;

	private static final int DEFAULT_FAST_SGPS_FIX_TIMEOUT = 1000;
	private static final int DEFAULT_NORMAL_SGPS_FIX_TIMEOUT = 8000;

	private static final int DEFAULT_ACCURATE_SGPS_FIX_TIMEOUT = 120000;
	private static final int DEFAULT_WIFI_SCAN_TIMER = 15000;
	private static final int DEFAULT_CELL_ID_REQUEST_TIMER = 15000;
	private static final int DEFAULT_WARMUP_FIX_TIMEOUT = 180000;

	/**
	 * Used whenever the stored heading speed is not positive; see getMinGPSHeadingSpeed.
	 */
	private static final float DEFAULT_MIN_GPS_HEADING_SPEED = 5.5f;
	
	/*
	 * The maximum age a Wi-Fi scan result set may be to be considered as part
	 * of a location fix. Unit: millisecond. The default value is 10 seconds.
	 */
	private int maxWiFiAge = 0;

	/*
	 * The period of time to wait for a network location query to complete.
	 * Unit: millisecond. The default value is 30 seconds.
	 * 
	 */
	private int networkLocationTimeout = 0;

	/*
	 * The period of time to wait for a Wi-Fi scan to complete. Unit: millisecond. 
	 * The default value is 6 seconds.
	 * 
	 */
	private int wiFiNetworkScanTimeout = 0;

	/*
	 * The maximum age GPS data may be to be considered as part of a location fix. 
	 * Unit: millisecond. The default values are 15 seconds and 2 seconds respectively.
	 */
	private int maxFastSGPSAge = 0;
	/**
	 * A value of 0 here means use the default. Every timeout and age getter returns its DEFAULT_
	 * constant unless the field is positive.
	 */
	private int maxNormalSGPSAge = 0;

	/*
	 * The period of time to wait for a GPS location query to complete. 
	 * Unit: millisecond. The default values are 1 second and 8 seconds respectively. 
	 */
	private int fastSGPSFixTimeout = 0;
	private int normalSGPSFixTimeout = 0;

	/*
	 * The period of time to attempt to collect the most accurate location possible. 
	 * Unit: millisecond. The default values is 2 minutes.
	 */
	private int accurateSGPSFixTimeout = 0;

	/*
	 * The maximum Cell ID data age in milliseconds controls the age of data in milliseconds 
	 * at which the carrier location component should initiate its own cell information scan. 
	 * The default value is 15 seconds.
	 */
	private int cellIDRequestTimer = 0;

	/*
	 * The maximum Wi-Fi data age in milliseconds controls the age of data in milliseconds 
	 * at which the carrier location component should initiate its own Wi-Fi network scan. 
	 * The default value is 15 seconds.
	 */
	private int wiFiScanTimer = 0;
	
	/*
	 * period of time to wait for fixing a location during warm up mode.
	 */
	private int warmupFixTimeout = 0;

	
	/*
	 * Location emulation mode and the file the emulated locations are read from.
	 */
	private boolean emulationMode = false;
	/**
	 * Never null, because the setter maps null to "". The emulation helper treats a blank name as
	 * having no route file.
	 */
	private String locationFilename = "";

	private boolean roaming = false;
	/**
	 * Percentage of the route at which emulation starts, per the accessors below.
	 */
	private int emuPlayStart = 0;
	
	/**
	 * Warm-up defaults to on, and initDefaults does not reset it.
	 */
	private boolean warmUpFix = true;

	/*
	 * Set true to allow collection of WiFi probe requests' MAC addresses.
	 */
	private boolean collectWiFiProbes = false;
	
	/**
	 * Null unless a caller supplies a replacement GPS source.
	 */
	protected IGPSLocationProvider mAGPSProvider = null;

  // This is the public API Key which is provided by client to identify who is the app provider.
  private String apiKey;

  // represents if using SDK's own internal network location providers or using system provided network location provider.
  private boolean useOwnNetworkLocation = true;

  /**
   * Is this location provider ignoring positions received from mock providers? Default is false.
   */
  private boolean allowMockLocation = false;
  
  /**
   * Return a instance of NBLocationConfig with default settings, where warm up fix is on,
   * plus default values provided for timeouts as follows:
   *     <ul> 
   *     <li>The maximum age waited for a WiFi result set</li>
   *     <li> The period of time to wait for a network based location </li>
   *     <li> The period of time to wait for a WiFi scan </li>
   *     <li> The maximum age waited for fast GPS data </li>
   *     <li> The maximum age waited for normal GPS data </li>
   *     <li> The period of time to wait for fast GPS fix </li>
   *     <li> The period of time to wait for normal GPS fix </li>
   *     <li> The period of time to attempt to collect the most accurate location possible </li>
   *     <li> The maximum Cell Id data age </li>
   *     <li> The maximum WiFi data age </li>
   *     <li> The period of time to wait for warm up fix </li>
   *     </ul>
   *
   *     @return an instance of NBLocationConfig with default settings.
   */
  public static NBLocationConfig createLocationConfig() {
    // Returns the same shared instance as the one-argument form, filled with defaults if it does
    // not exist yet.
    return createLocationConfig(null);
  }

  /**
   * Only the first call, or the first after lifecycle event 1, uses sourceProps. While an instance
   * exists the argument is ignored and the existing settings are returned unchanged.
   */
  public static NBLocationConfig createLocationConfig(NBLocationConfig sourceProps) {
    if (null == sInstance) {
      sInstance = new NBLocationConfig(sourceProps);
      // Registered once per new instance so event 1 can drop the shared reference.
      NBInternal.getInstance().addLifeCycleListener(sInstance);
    }
    return sInstance;
  }

  /**
   * Default constructor for NBLocationConfig.
   * 
   **/
  protected NBLocationConfig() {
    // Passing null leaves every timeout at 0, so the getters fall back to their defaults.
    this(null);
  }

  /**
   * Constructor for NBLocationConfig.  If the reference parameter is null,
   * the NBLocationConfig will be filled with default values.  If not, it will copy
   * values from the reference parameter.
   */
  NBLocationConfig(NBLocationConfig ref) {
    // Reset the emulation fields first; the copy below overwrites them when ref is given.
    initDefaults();
    if (ref != null) {
	    // Values are read through the getters, so the copy holds effective values. A ref field of
	    // 0 arrives here as its default, e.g. 10000 for max Wi-Fi age. Probe collection arrives as
	    // false while isPropertyEnabled(42) is true.
	    this.setMaxWiFiAge(ref.getMaxWiFiAge());
	    this.setNetworkLocationTimeout(ref.getNetworkLocationTimeout());
	    this.setWiFiNetworkScanTimeout(ref.getWiFiNetworkScanTimeout());
	    this.setMaxFastSGPSAge(ref.getMaxFastSGPSAge());
	    this.setMaxNormalSGPSAge(ref.getMaxNormalSGPSAge());
	    this.setFastSGPSFixTimeout(ref.getFastSGPSFixTimeout());
	    this.setNormalSGPSFixTimeout(ref.getNormalSGPSFixTimeout());
	    this.setAccurateSGPSFixTimeout(ref.getAccurateSGPSFixTimeout());
	    this.setCellIDRequestTimer(ref.getCellIDRequestTimer());
	    this.setWiFiScanTimer(ref.getwiFiScanTimer());
	    this.setWarmupFixTimeout(ref.getWarmupFixTimeout());
	    this.setEmulationMode(ref.isEmulationMode());
	    this.setLocationFilename(ref.getLocationFilename());
	    this.setRoaming(ref.isRoaming());
	    this.setEmuPlayStart(ref.getEmuPlayStart());
	    this.setWarmUpFix(ref.isWarmUpFix());
	    this.setCollectWiFiProbes(ref.getCollectWiFiProbes());
	    this.setAlternateGPSLocationProvider(ref.getAlternateGPSLocationProvider());
      this.setUseOwnNetworkLocation(ref.getUseOwnNetworkLocation());
      this.setAllowMockLocation(ref.getAllowMockLocation());
      this.setAPIKey(ref.getAPIKey());
      // Field initializers, including loopMode = true and the heading speed declared at the end of
      // the class, run before this body, so this copy wins over them.
      this.setLoopMode(ref.isLoopMode());
    }
  }

  /**
   * Initialize default values for NBLocationConfig.
   */
  private void initDefaults() {
    roaming = false;
    emuPlayStart = 0;
    locationFilename = "";
    roaming = false;
    mAGPSProvider = null;
  }

	/**
	 * Set the maximum age waited for a WiFi result set. Unit: millisecond.
	 * The default value is 10 seconds.
	 * 
	 * @param age:
	 *            Maximum Wi-Fi data age in milliseconds
	 * 
	 */
	public void setMaxWiFiAge(int age) {
		// Zero or negative values are stored as given. getMaxWiFiAge then reports the 10000 ms
		// default.
		maxWiFiAge = age;
	}

	/**
	 * Get the maximum age waited for a WiFi result set. Unit: millisecond.
	 * 
	 * @return Maximum Wi-Fi data age in milliseconds.
	 * 
	 */
	public int getMaxWiFiAge() {
		// Only positive values are honoured. For example, after setMaxWiFiAge(-5) this returns
		// 10000.
		if (maxWiFiAge > 0) {
			return maxWiFiAge;

		} else {
			return DEFAULT_MAX_WIFI_AGE;
		}
	}

	/**
	 * Set the period of time to wait for a network based location. Unit:
	 * millisecond. The default value is 30 seconds.
	 * 
	 * @param timeout:
	 *            Network based location timeout in milliseconds
	 * 
	 */
	public void setNetworkLocationTimeout(int timeout) {
		networkLocationTimeout = timeout;
	}

	/**
	 * Get the period of time to wait for a network based location. Unit:
	 * millisecond.
	 * 
	 * @return Network based location timeout in milliseconds.
	 * 
	 */
	public int getNetworkLocationTimeout() {
		if (networkLocationTimeout > 0) {
			return networkLocationTimeout;

		} else {
			return DEFAULT_NETWORK_LOCATION_TIMEOUT;
		}
	}

	/**
	 * Set the period of time to wait for a Wi-Fi scan. Unit: millisecond. The
	 * default value is 6 seconds.
	 * 
	 * @param timeout:
	 *            Wi-Fi scan timeout in milliseconds
	 * 
	 */
	public void setWiFiNetworkScanTimeout(int timeout) {
		wiFiNetworkScanTimeout = timeout;
	}

	/**
	 * Get the period of time to wait for a Wi-Fi scan. Unit: millisecond.
	 * 
	 * @return Wi-Fi scan timeout in milliseconds.
	 * 
	 */
	public int getWiFiNetworkScanTimeout() {
		if (wiFiNetworkScanTimeout > 0) {
			return wiFiNetworkScanTimeout;

		} else {
			return DEFAULT_WIFI_NETWORK_SCAN_TIMEOUT;
		}
	}

	/**
	 * Set the maximum age waited for fast GPS data. Unit: millisecond. The
	 * default value is 15 seconds.
	 * 
	 * @param age:
	 *            Maximum fast GPS data age in milliseconds
	 * 
	 */
	public void setMaxFastSGPSAge(int age) {
		maxFastSGPSAge = age;
	}

	/**
	 * Get the maximum age waited for fast GPS data. Unit: millisecond.
	 * 
	 * @return Maximum fast GPS data age in milliseconds.
	 * 
	 */
	public int getMaxFastSGPSAge() {
		if (maxFastSGPSAge > 0) {
			return maxFastSGPSAge;

		} else {
			return DEFAULT_MAX_FAST_SGPS_AGE;
		}
	}

	/**
	 * Set the maximum age waited for normal GPS data. Unit: millisecond. The
	 * default value is 2 seconds.
	 * 
	 * @param age:
	 *            Maximum normal GPS data age in milliseconds
	 * 
	 */
	public void setMaxNormalSGPSAge(int age) {
		maxNormalSGPSAge = age;
	}

	/**
	 * Get the maximum age waited for normal GPS data. Unit: millisecond.
	 * 
	 * @return Maximum normal GPS data age in milliseconds.
	 * 
	 */
	public int getMaxNormalSGPSAge() {
		if (maxNormalSGPSAge > 0) {
			return maxNormalSGPSAge;

		} else {
			return DEFAULT_MAX_NORMAL_SGPS_AGE;
		}
	}

	/**
	 * Set the period of time to wait for fast GPS fix. Unit: millisecond. The
	 * default value is 1 second.
	 * 
	 * @param timeout:
	 *            Fast GPS fix timeout in milliseconds
	 * 
	 */
	public void setFastSGPSFixTimeout(int timeout) {
		fastSGPSFixTimeout = timeout;
	}

	/**
	 * Get the period of time to wait for fast GPS fix. Unit: millisecond.
	 * 
	 * @return Fast GPS fix timeout in milliseconds.
	 * 
	 */
	public int getFastSGPSFixTimeout() {
		if (fastSGPSFixTimeout > 0) {
			return fastSGPSFixTimeout;

		} else {
			return DEFAULT_FAST_SGPS_FIX_TIMEOUT;
		}
	}

	/**
	 * Set the period of time to wait for normal GPS fix. Unit: millisecond. The
	 * default value is 8 seconds.
	 * 
	 * @param timeout:
	 *            Normal GPS fix timeout in milliseconds
	 * 
	 */
	public void setNormalSGPSFixTimeout(int timeout) {
		normalSGPSFixTimeout = timeout;
	}

	/**
	 * Get the period of time to wait for normal GPS fix. Unit: millisecond.
	 * 
	 * @return Normal GPS fix timeout in milliseconds.
	 * 
	 */
	public int getNormalSGPSFixTimeout() {
		if (normalSGPSFixTimeout > 0) {
			return normalSGPSFixTimeout;

		} else {
			return DEFAULT_NORMAL_SGPS_FIX_TIMEOUT;
		}
	}

	/**
	 * Set the period of time to attempt to collect the most accurate location 
	 * possible. The default value is 2 minutes.
	 * 
	 * @param timeout:
	 *            Accurate location timeout in milliseconds
	 * 
	 */
	public void setAccurateSGPSFixTimeout(int timeout) {
		accurateSGPSFixTimeout = timeout;
	}

	/**
	 * Get the period of time to attempt to collect the most accurate location 
	 * possible. Unit: millisecond.
	 * 
	 * @return Accurate location timeout in milliseconds.
	 * 
	 */
	public int getAccurateSGPSFixTimeout() {
		if (accurateSGPSFixTimeout > 0) {
			return accurateSGPSFixTimeout;

		} else {
			return DEFAULT_ACCURATE_SGPS_FIX_TIMEOUT;
		}
	}

	/**
	 * Set the maximum Wi-Fi data age in milliseconds controls the age of data 
	 * in milliseconds at which the source provider should initiate its own Wi-Fi 
	 * network scan. The default value is 15 seconds.
	 * 
	 * @param time:
	 *            in milliseconds
	 * 
	 */
	public void setWiFiScanTimer(int time) {
		wiFiScanTimer = time;
	}

	/**
	 * Get the maximum Wi-Fi data age in milliseconds controls the age of data 
	 * in milliseconds at which the source provider should initiate its own Wi-Fi 
	 * network scan.
	 * 
	 * @return in milliseconds.
	 * 
	 */
	public int getwiFiScanTimer() {
		// The name starts with a lowercase w, unlike its setter. The copy constructor calls it by
		// this exact name.
		if (wiFiScanTimer > 0) {
			return wiFiScanTimer;

		} else {
			return DEFAULT_WIFI_SCAN_TIMER;
		}
	}

	/**
	 * Set the maximum Cell ID data age in milliseconds controls the age of data in milliseconds 
	 * at which the source provider should initiate its own cell information scan. The default 
	 * value is 15 seconds.
	 * 
	 * @param time:
	 *            in milliseconds
	 * 
	 */
	public void setCellIDRequestTimer(int time) {
		cellIDRequestTimer = time;
	}

	/**
	 * Get the maximum Cell ID data age in milliseconds controls the age of data in milliseconds 
	 * at which the source provider should initiate its own cell information scan.
	 * 
	 * @return in milliseconds.
	 * 
	 */
	public int getCellIDRequestTimer() {
		if (cellIDRequestTimer > 0) {
			return cellIDRequestTimer;

		} else {
			return DEFAULT_CELL_ID_REQUEST_TIMER;
		}
	}

	/**
	 * Get the backup GPS location provider if user configured.
	 * 
	 * <p>To replace GPS source by specifying the AlternateGPSLocationProvider. 
	 * Default: null.</p>
	 * 
	 * @see IGPSLocationProvider
	 * 
	 */
	public IGPSLocationProvider getAlternateGPSLocationProvider() {
		return mAGPSProvider;
	}

	/**
	 * Get Pathname of GPS simulating Route File.
	 * 
	 * <p>Pathname of GPS simulating Route File.  Default:"".</p>
	 * 
	 */
	public String getLocationFilename() {
		return locationFilename;
	}

	/**
	 * Set the location emulation mode for testing/debugging purpose.
	 * <p>
	 * Simulating Routing Mode.  Default: off.</p>
	 * 
	 * @param mode
	 *            : If true, location is fed through simulated mode. If false,
	 *            regular GPS mode.
	 */
	public void setEmulationMode(boolean mode) {
		emulationMode = mode;
	}

	/**
	 * Get simulating routing mode.
	 * 
	 * <p>Simulating Routing Mode.  Default: off.</p>
	 * 
	 */
	public boolean isEmulationMode() {
		return emulationMode;
	}

	/**
	 * Set location to be emulated.  
	 * <p>
	 * The location is emulated for testing purpose.</p>
	 * 
	 * @param filename
	 *           -File containing emulated locations.
	 */
	public void setLocationFilename(String filename) {
		// Null is stored as "", so getLocationFilename never returns null.
		locationFilename = (null == filename) ? "" : filename;
	}

	/**
	 * Get Roaming mode for emulation of location.
	 * <p>
	 * Default: roaming off.</p>
	 */
	public boolean isRoaming() {
		return roaming;
	}

	/**
	 * Set Roaming mode for emulation of location.
	 * <p>
	 * This enables/disables emulation of roaming.</p>
	 * 
	 * @param roaming
	 *            - roaming mode.
	 */
	public void setRoaming(boolean roaming) {
		this.roaming = roaming;
	}

	/**
	 * Get start point of the route to be emulated.
	 * <p>
	 * Percentage of route from start point to destination point when starting
	 * this emulation session.</p>
	 * <p>
	 * Default: 0.</p>
	 * 
	 * @see #setEmuPlayStart(int)
	 */
	public int getEmuPlayStart() {
		return emuPlayStart;
	}

	/**
	 * Set start point of the route to be emulated.
	 * <p>
	 * Percentage of route from start point to destination point when starting
	 * this emulation session.</p>
	 * <p>
	 * Default: 0.</p>
	 * 
	 * @param point
	 *            :start point of the route to be emulated.
	 */
	public void setEmuPlayStart(int point) {
		emuPlayStart = point;
	}

	/**
	 * check if warm up before receiving fixes is enabled.
	 * @see #setWarmUpFix(boolean)
	 */
	public boolean isWarmUpFix() {
		return warmUpFix;
	}

	/**
	 * Turn on of off the warm up before receiving fixes.
	 * 
	 * <p> If warm up flag is off, fixes will be obtained immediately; otherwise, NBLocationProvider
	 * will attempt to warm up the system when it returns fixes.
	 * 
	 * <p>The default value is true.
	 * 
	 * @see #setWarmupFixTimeout(int)
	 */
	public void setWarmUpFix(boolean warmUpFix) {
		this.warmUpFix = warmUpFix;
	}

	/**
	 * To set whether allow collecting WiFi probe requests's MAC addresses
	 * 
	 * @param collect,
	 *  true allow to collect, false not.
	 *          
	 * @see #collectWiFiProbes
	 */
	public void setCollectWiFiProbes(boolean collect) {
		collectWiFiProbes = collect;
	}

	/**
	 * To get whether allow collecting WiFi probe requests's MAC addresses
	 * @return
	 *  true collecting WiFi probe request information is enabled and 
	 *  shall be performed, else false.
	 *  
	 * @see #setCollectWiFiProbes(boolean)
	 */
	public boolean getCollectWiFiProbes() {
		if (NBInternal.getInstance().isPropertyEnabled(42)) { 
			return false; // collection is switched off by an SDK property
		}
		return collectWiFiProbes;
	}

	/**
	 * Null means no alternate provider, which is also the initial state.
	 */
	public void setAlternateGPSLocationProvider(IGPSLocationProvider source) {
		mAGPSProvider = source;
	}
	
	/**
	 * Set period of time to wait for warm up fix.  The default value is 3 minutes.
	 * @see #setWarmUpFix(boolean)
	 */
	public void setWarmupFixTimeout(int timeout) {
		warmupFixTimeout = timeout;
	}
	
	/**
	 * Get period of time to wait for warm up fix.  Unit: millisecond.
	 * @see #setWarmupFixTimeout(int)
	 */
	public int getWarmupFixTimeout() {
		// Zero or negative falls back to 180000 ms, i.e. 3 minutes.
		if (warmupFixTimeout > 0) {
			return warmupFixTimeout;
		} else {
			return DEFAULT_WARMUP_FIX_TIMEOUT;	
		}
	}

	/**
         * Set API Key. This is the public API Key which is provided by client to 
         * identify who is the app provider.
         * @param key 
         */
 	public void setAPIKey(String key) {
          // Stored as given, null included; no default key is applied.
          apiKey = key;
        }   

        /**
         * Get API Key. This is the public API Key which is provided by client to 
         * identify who is the app provider.
         * @return the public API key which is provided by client 
         */
        public String getAPIKey() {
          return apiKey;
        }

  /**
   * If true, using NBLocationProvider's own network provider; otherwise, using system provided network location provider.
   * Default is true.
   * @param use true to set uses NBLocationProvider's own network provider.
   */
  public void setUseOwnNetworkLocation(boolean use) {
    useOwnNetworkLocation = use;
  }

  /**
   * Configuration to select which Network (Cellular or WiFi) Location Provider to use.
   * @return true if using NBLocationProvider's own network provider; otherwise, using system provided network location provider.
   */
  public boolean getUseOwnNetworkLocation() {
    return useOwnNetworkLocation;
  }

  /**
   * Defaults to false. This class only stores the flag.
   */
  public void setAllowMockLocation(boolean allow) {
    allowMockLocation = allow;
  }
  
  public boolean getAllowMockLocation() {
    return allowMockLocation;
  }
  
  /**
   * Event 1 drops only the shared reference. Objects already handed out keep their settings, but
   * later createLocationConfig calls build a new instance.
   */
  public void onLifeCycleEvent(short event) {
    if (event == 1) {
      sInstance = null;
    }

  }

  public void setMinGPSHeadingSpeed(float speed) {
    // Negative speeds are replaced by the default. Zero is stored, but getMinGPSHeadingSpeed still
    // reports 5.5 for it.
    minGPSHeadingSpeed = speed >= 0.0 ? speed : DEFAULT_MIN_GPS_HEADING_SPEED;
  }

  public float getMinGPSHeadingSpeed() {
    // Only a positive stored value is returned; a stored 0 yields 5.5.
    return minGPSHeadingSpeed > 0.0f ? minGPSHeadingSpeed : DEFAULT_MIN_GPS_HEADING_SPEED;
  }

  private float minGPSHeadingSpeed = DEFAULT_MIN_GPS_HEADING_SPEED;

  public boolean isLoopMode()
  {
  	return loopMode;
  }

  public void setLoopMode(boolean loopMode)
  {
  	this.loopMode = loopMode;
  }
  
  /**
   * Loop mode defaults on. The emulation reader then replays the route file from the start when it
   * ends.
   */
  private boolean loopMode = true;
}
