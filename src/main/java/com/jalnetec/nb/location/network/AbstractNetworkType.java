/*
 * Abstract alias of the platform network type, passing technology through.
 */
package com.jalnetec.nb.location.network;

public abstract class AbstractNetworkType extends com.jalnetec.pal.telephony.AbstractNetworkType {
	public AbstractNetworkType(int technology){
		super(technology);
	}
}
