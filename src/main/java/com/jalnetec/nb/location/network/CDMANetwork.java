/*
 * Final alias of the platform CDMA network, passing all four identifiers unchanged.
 */
package com.jalnetec.nb.location.network;

public final class CDMANetwork extends com.jalnetec.pal.telephony.CDMANetwork {
	public CDMANetwork(int sid, int nid, int bid, int pn) {
		super(sid, nid, bid, pn);
	}
}
