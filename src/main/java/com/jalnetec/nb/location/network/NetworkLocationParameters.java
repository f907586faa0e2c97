/*
 * Mutable bundle of inputs for one network location request: an ordered list of network
 * observations, a list of moved points, three request flags that default to false, and a proxy
 * key. Callers fill it before it is handed to a handler.
 */
package com.jalnetec.nb.location.network;

import java.util.Vector;

public final class NetworkLocationParameters { 
	private Vector networkTypes = new Vector();
	
	private boolean wantExtendedLocationQuery = false;
	private boolean wantLocationTiles = false;
	private boolean wantLocationSettings = false;
	private String proxyApiKey = null;
	
	private Vector locationMovedPoints = new Vector();
	
	public NetworkLocationParameters(){
	    
	}
	
	/**
	 * The given type becomes element 0; a null type is stored as well, since Vector accepts null.
	 */
	public NetworkLocationParameters(com.jalnetec.pal.telephony.AbstractNetworkType type) {
		networkTypes.addElement(type);
	}
	
	public void addNetworkType(com.jalnetec.pal.telephony.AbstractNetworkType type) {
		networkTypes.addElement(type);
	}
	
	/**
	 * An index outside 0 to getSize()-1 makes Vector.elementAt throw
	 * ArrayIndexOutOfBoundsException, a subclass of the declared exception.
	 */
	public com.jalnetec.pal.telephony.AbstractNetworkType getNetworkType(int index) throws IndexOutOfBoundsException {
		return (com.jalnetec.pal.telephony.AbstractNetworkType) networkTypes.elementAt(index);
	}
	
	public int getSize(){
	    return networkTypes.size();
	}
	
    public void setWantExtendedLocationQuery(boolean value) {
    	wantExtendedLocationQuery = value;
    }
    
    public boolean isWantExtendedLocation() {
    	return wantExtendedLocationQuery;
    }
    
    public void setWantLocationTiles(boolean value) {
    	wantLocationTiles = value;
    }
    
    public boolean isWantLocationTiles() {
    	return wantLocationTiles;
    }
    
    public void setWantLocationSettings(boolean value) {
    	wantLocationSettings = value;
    }
    
    public boolean isWantLocationSetting() {
    	return wantLocationSettings;
    }
    
    public void setProxyApiKey(String key) {
    	proxyApiKey = key;
    }
    
    public String getProxyApiStrig() {
    	return proxyApiKey;
    }
    
    
    public void addLocationMovedPoint(LocationMovedPoint localPoint){
    	locationMovedPoints.addElement(localPoint);
    }
    
    /**
     * @return the locationMovedPoints
     */
    public Vector getLocationMovedPoints() {
    	// Returns the internal Vector itself, so additions through it change these parameters.
    	return locationMovedPoints;
    }
}
