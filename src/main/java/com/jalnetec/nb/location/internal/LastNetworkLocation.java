/*
 * Remembers the last network-based location and the time it was stored, together with a cell and
 * Wi-Fi snapshot set by callers. hasCellIDWifiChanged compares a new snapshot against the stored
 * one. A single instance is created lazily and registered for life-cycle events; event 1 drops it,
 * so the next getInstance builds a fresh one.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.telephony.AbstractNetworkType;
import com.jalnetec.pal.telephony.CDMANetwork;
import com.jalnetec.pal.telephony.GSMNetwork;
import com.jalnetec.pal.wifi.IWifiNetwork;

import java.util.Vector;

import sdk.NBInternal;

public class LastNetworkLocation implements GlobalLifeCycleListener{

	private Vector wifiInfo = null;
	private AbstractNetworkType networkCellInfo = null;
	private NBLocation lastLocation = null;
	private long lastLocationTime = 0;

	public static LastNetworkLocation getInstance() {
		if (instance == null) {
			instance = new LastNetworkLocation();
			NBInternal.getInstance().addLifeCycleListener(instance);
		}
		return instance;
	}
	private static LastNetworkLocation instance = null;

	public void setNetworkLocationCellInfo(AbstractNetworkType cellInfo) {

		this.networkCellInfo = cellInfo;
	}

	public void setWifiInfo(Vector wifiInfo) {

		this.wifiInfo = wifiInfo;
	}

	public NBLocation getLastLocation() {

		return this.lastLocation;
	}

	/**
	 * Stamps the time with System.currentTimeMillis; clear resets it to 0.
	 */
	public void setLastLocation(NBLocation location) {
		lastLocation = location;

		lastLocationTime = System.currentTimeMillis();
	}

	public long getLastLocationTime() {
		return lastLocationTime;
	}

	public void clear() {

		wifiInfo = null;
		networkCellInfo = null;
		lastLocation = null;
		lastLocationTime = 0;
	}

	/**
	 * Returns true when a new snapshot is null but the stored one is not, when only one side has
	 * cell info, when exactly one side is CDMA, or when the cell identifiers differ; only if the
	 * cells match does it compare Wi-Fi. Two null cell infos also count as changed, because the
	 * GSM comparison returns true for nulls. The stored cell info is never updated here, and the
	 * stored Wi-Fi is updated only when it is replaced by null.
	 */
	public boolean hasCellIDWifiChanged(AbstractNetworkType networkCellInfo, Vector wifiInfo) {
		
		if ((wifiInfo == null) && (this.wifiInfo != wifiInfo)) {
			this.wifiInfo = wifiInfo;
			return true;
		}

		if ((networkCellInfo == null) && (this.networkCellInfo != networkCellInfo)) {			
			return true;
		}

		if ((networkCellInfo == null && this.networkCellInfo != null) || 
						(networkCellInfo != null && this.networkCellInfo == null))
			return true;
		
		if (CDMANetwork.class.isInstance(networkCellInfo) != CDMANetwork.class.isInstance(this.networkCellInfo))
			return true;

		boolean result = false;

		if (CDMANetwork.class.isInstance(networkCellInfo))
			result = isCdmaNetworkChanged((CDMANetwork)networkCellInfo, (CDMANetwork)this.networkCellInfo);
		else 
			result = isGsmNetworkChanged((GSMNetwork)networkCellInfo, (GSMNetwork)this.networkCellInfo);
		
		if (!result)
			result = isWifiChanged(wifiInfo, this.wifiInfo);
				
		return result;			
	}

	private boolean isCdmaNetworkChanged(CDMANetwork curr, CDMANetwork other) {
		
		if (curr == null || other == null)
			return true;
		
		if (curr.getCellID() != other.getCellID() || 
						curr.getNID() != other.getNID() || 
						curr.getSID() != other.getSID())
			return true;
		
		return false;		
	}
	
	private boolean isGsmNetworkChanged(GSMNetwork curr, GSMNetwork other) {
		
		if (curr == null || other == null)
			return true;
		
		if (curr.getCellID() != other.getCellID() || 
						curr.getLAC() != other.getLAC() || 
						curr.getMNC() != other.getMNC() ||
						curr.getMCC() != other.getMCC())
			return true;
		
		return false;
	}
	
	/**
	 * Returns false if either list is null; otherwise the sizes must match and every stored MAC
	 * address must appear in the current list. Example: stored {A, B} and current {B, C} gives
	 * true, because A is missing.
	 */
	private boolean isWifiChanged(Vector curr, Vector other) {
		
		if ((curr == null || wifiInfo == null))
			return false;
			
		if (curr.size() != wifiInfo.size())
			return true;
		
		for (int i = 0, size = wifiInfo.size(); i < size; i++) {
			IWifiNetwork src = (IWifiNetwork)other.elementAt(i);
			boolean found = false;
			for(int j = 0; j < curr.size(); j++){
				if( src.getMACAddress().compareTo(((IWifiNetwork)curr.elementAt(j)).getMACAddress()) == 0)
					found = true;
			}
			if (!found)
				return true;
		}
		
		return false;
	}
	
	public void onLifeCycleEvent(short event){

		switch(event){

		case 1:
			instance = null;
			break;

		default:
			break;
		}
	}
}
