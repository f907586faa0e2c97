/*
 * Holds the client's connection and device settings: server host and port, device identity fields,
 * locale, carrier, authentication token, servlet table, default APN list, and a table of named
 * properties. The constructor seeds that table with retry and timeout defaults stored as strings,
 * and the setProperty, isEnabled and getProperty methods add and read boolean or string entries.
 * Several setters reject null or empty input with IllegalArgumentException. isComplete reports
 * whether host, device, locale, carrier and servlets are all set.
 */
package com.jalnetec.nb.client;

import com.jalnetec.nb.internal.network.HashUtil;

import java.util.Hashtable;
import java.util.Vector;

public class NetworkConfig {

    /**
     * The constructor stores these as strings, so CONN_RETRY_INTERVAL becomes "10000". The two
     * idle timeouts are plain 60 and 30, without the 1000 factor used by the other two.
     */
    public static final int CONN_RETRY_TIMES = 3;    
    public static final int CONN_RETRY_INTERVAL = 10*1000;
    public static final int CONNECTION_IDLE_TIMEOUT     = 60;
    public static final int REQ_IDLE_TIMEOUT     = 30;
    public static final int CONNECTION_READ_TIMEOUT    = 10*1000;
    private String hostName;
    /**
     * Stays 8128 until setHostPort is called; that setter takes any int without a range check.
     */
    private int hostPort = 8128;
    private String locale;
    private String deviceSerialNumber;
    private String carrier;
    private String mdn;
    private String authenticationToken;
    private boolean compression = true;
    /**
     * Holds String and Boolean values under string keys; the typed readers cast the value, so each
     * key must be read with the reader that matches its stored type.
     */
    private Hashtable properties = new Hashtable();
    private String device;
    private Hashtable servlets;
    /**
     * isEnabled reads booleanValue, so these instances being separate from Boolean.TRUE and
     * Boolean.FALSE has no effect on results.
     */
    private static final Boolean BOOLEAN_TRUE = new Boolean(true);
    private static final Boolean BOOLEAN_FALSE = new Boolean(false);
    private byte[] clientGuid;
    private APNInfo[] defaultApn;
    private String countryCode;
    private String deviceUniqueId;
    private String min;
	private String platformId;
	private String firmwareVersion;
	private String priceType;
	private String adsAppId;
	private String classId;
	 
    /**
     * Seeds five string-valued keys, so they must be read with getProperty; for example,
     * isEnabled("retry_times") would throw ClassCastException, because "3" is stored there.
     */
    public NetworkConfig() {
        properties.put("retry_times", String.valueOf(CONN_RETRY_TIMES));
        properties.put("retry_interval", String.valueOf(CONN_RETRY_INTERVAL));
        properties.put("conn_idle_timeout", String.valueOf(CONNECTION_IDLE_TIMEOUT));
        properties.put("req_timeout", String.valueOf(REQ_IDLE_TIMEOUT));
        properties.put("connection_read_timeout", String.valueOf(CONNECTION_READ_TIMEOUT));        
    }   
    
    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDevice() {
        return device;
    }
    
    /**
     * getDeviceId and setDeviceId read and write the same field as the serial number accessors.
     */
    public String getDeviceId() {
        return getDeviceSerialNumber();
    }

    public String getLocale() {
        return locale;
    }

    public void setAuthenticationToken(String authenticationToken) {
        // Only null is rejected here; an empty token is accepted, unlike in setDevice.
        if (authenticationToken == null) {
            throw new IllegalArgumentException("authenticationToken is null");
        }
        this.authenticationToken = authenticationToken;
    }

    public void setCarrier(String carrier) {
        if (carrier == null) {
            throw new IllegalArgumentException("carrier is null");
        }
        this.carrier = carrier;
    }

    public void setDevice(String device) {
        if (device == null) {
            throw new IllegalArgumentException("device is null");
        }
        if (device.length() == 0) {
            throw new IllegalArgumentException("device is an empty string");
        }
        this.device = device;
    }
    
    public void setDeviceId(String deviceId) {
        setDeviceSerialNumber(deviceId);
    }

    public void setLocale(String locale) {
        if (locale == null) {
            throw new IllegalArgumentException("locale is null");
        }
        this.locale = locale;
    }

    public boolean supportsCompression() {
        return compression;
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Accepts null, which then makes isComplete return false.
     */
    public void setHostName(String hostname) {
        this.hostName = hostname;
    }

    public int getHostPort() {
        return hostPort;
    }

    public void setHostPort(int hostPort) {
        this.hostPort = hostPort;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }
    
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    public void setProperty(String property, boolean v) {
        // Setting a key again with either overload replaces the previous value, whatever its type.
        properties.put(property, v ? BOOLEAN_TRUE : BOOLEAN_FALSE);
    }

    public void setProperty(String property, String v) {
        properties.put(property, v);
    }    
    
    public boolean isEnabled(String property) {
        Boolean b = (Boolean)properties.get(property);        
        // An absent key gives false; a key holding a String fails the cast with
        // ClassCastException.
        return b != null? b.booleanValue() : false;        
    }

    public String getProperty(String property) {
        // An absent key gives null; a key holding a Boolean fails the cast with
        // ClassCastException.
        String v = (String)properties.get(property);        
        return v;      
    }    

    public Hashtable getServlets() {
        return servlets;
    }

    public void setServlets(Hashtable servlets) {
        this.servlets = servlets;
    }
    
    /**
     * Checks if the configuration is valid.
     * 
     * @return True if the configuration is valid.
     */
    public final boolean isComplete() {
        
        // Only null is tested: an empty host name or an empty servlet table still counts as set,
        // and port, token and mdn are not checked at all.
        if (hostName == null) {
            return false;
        }
        
        if (device == null) {
            return false;
        }
                
        if (locale == null) {
            return false;
        }
        
        if (carrier == null) {
            return false;
        }
        
        if (servlets == null) {
            return false;
        }
        
        return true;
    }
    
    public byte[] getClientGuid() {
        return clientGuid;
    }
    
        
    public void setClientGuid(byte[] clientGuid) {
        this.clientGuid = clientGuid;
    }
    
    public String getMappedHostName() {
    	// Joins the encoded token and the host name with a dot, so an encoded token "abc" and host
    	// "h" give "abc.h"; a null host name appears as the text "null".
    	return HashUtil.encodeToString(getAuthenticationToken()) + "." + getHostName();
    }

    /**
     * Keeps the valid entries in their original order and drops the rest, so [apn "a", apn "", apn
     * "b"] becomes [a, b]. A null array, or a null element, throws NullPointerException.
     */
    public void setDefaultAPN(APNInfo[] apns) {
        Vector temp = new Vector();
        for (int x = 0; x < apns.length; x++) {
            if (APNInfo.isValid(apns[x])) {
                temp.addElement(apns[x]);
            }
        }
        
        // When no entry is valid, the field is set to null rather than an empty array, so callers
        // of getDefaultAPN must handle null.
        if (temp.size() == 0) {
            defaultApn = null;
        } else {
            defaultApn = new APNInfo[temp.size()];
            temp.copyInto(defaultApn);
        }
    }

    public APNInfo[] getDefaultAPN() {
        return defaultApn;
    }
    
    /**
     * Sets client device serial number.
     *
     * @param deviceSerialNumber Device serial number.
     */
    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    /**
     * Retrieves client device serial number.
     *
     * @return Device serial number.
     */
    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }
    
    public void setDeviceUniqueId(String deviceUniqueId) {
        // Rejects both null and empty input, but the error messages name the field deviceId.
        if (deviceUniqueId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }
        if (deviceUniqueId.length() == 0) {
            throw new IllegalArgumentException("deviceId is an empty string");
        }
        this.deviceUniqueId = deviceUniqueId;
    }
    
    public String getMin() {
		return min;
	}
	/**
	 * This setter and the ones after it store any value, including null, without checks.
	 */
	public void setMin(String min) {
		this.min = min;
	}
	public String getPlatformId() {
		return platformId;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

public void setPriceType(String priceType) {
		this.priceType = priceType;
	}
	
	public String getPriceType() {
		return priceType;
	}
	public void setAdsAppId(String adsAppId) {
		this.adsAppId = adsAppId;
	}
	public String getAdsAppId() {
		return adsAppId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassId() {
		return classId;
	}

}
