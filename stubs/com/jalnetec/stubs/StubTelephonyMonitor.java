// Stand-in: the phone's telephony (com.jalnetec.pal.telephony.ITelephonyStatusMonitor). The serving cell is the
// one the caller sets (a GSMNetwork, a CDMANetwork, or none), and the network type follows from it. Network
// location is allowed; the device id and number are those of the stand-in client configuration.
package com.jalnetec.stubs;

import com.jalnetec.pal.telephony.AbstractNetworkType;
import com.jalnetec.pal.telephony.CDMANetwork;
import com.jalnetec.pal.telephony.GSMNetwork;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;

public class StubTelephonyMonitor implements ITelephonyStatusMonitor {
	private AbstractNetworkType cell;

	/** The serving cell from now on; null for no service. */
	public synchronized void setCell(AbstractNetworkType cell) {
		this.cell = cell;
	}

	public synchronized CDMANetwork getCellCDMATowerInformation() {
		return cell instanceof CDMANetwork ? (CDMANetwork) cell : null;
	}

	public synchronized GSMNetwork getGSMCellTowerInformation() {
		return cell instanceof GSMNetwork ? (GSMNetwork) cell : null;
	}

	public synchronized int GetNetworkType() {
		return cell instanceof GSMNetwork ? PHONE_TYPE_GSM : cell instanceof CDMANetwork ? PHONE_TYPE_CDMA : PHONE_TYPE_NONE;
	}

	public int getCellTowerSignalStrength() { return 0; }
	public boolean isNetworkLocationAllowed() { return true; }
	public void clearState() { }
	public void destroy() { }
	public String getDeviceID() { return "stand-in-device"; }
	public String getDeviceNumber() { return "9999999999"; }
	public boolean isOnCall() { return false; }
}
