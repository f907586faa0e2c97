package com.jalnetec.nb.analytics;

import com.jalnetec.nb.NBHandler;

/**
 * This interface handles the asynchronous processing for sending analytic information to the analytics server.
 *
 */
public interface AnalyticsHandler extends NBHandler {
	
	/**
	 * This method starts an asynchronous send of analytic information.
	 */
	public void startRequest(AnalyticsParameters parms);
	
}
