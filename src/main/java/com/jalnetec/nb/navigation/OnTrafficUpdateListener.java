package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.TrafficAdaptor;

/**
 * The listener interface for receiving NavController traffic information. When
 * an object implementing this interface is registered with a NavController
 * object , it is process whenever an
 * interesting traffic processing events occurred.
 * 
 * @see NavController
 */

public interface OnTrafficUpdateListener {
	/**
	 * Invoked when a traffic on current route occurs.
	 * 
	 * @param info
	 *            TrafficInformation
	 * @see TrafficInformation
	 */
	public void onUpdate(TrafficInformation info);
	
	/**
	 * Invoked when traffic alerted occurs.
	 * 
	 * @param info
	 *            Traffic Information
	 * @see TrafficAdaptor
	 */
	public void onTrafficAlerted(TrafficAdaptor info);

	/**
	 * Invoked when alerted disabled occurs.
	 */
	public void onTrafficAlertDisabled();
	
}
