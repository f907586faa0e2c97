package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBHandler;

import sdk.NavigationSession;
import sdk.TrafficReplyHandler;

/**
 * 
 * TrafficHandler represents traffic request.
 * 
 * 
 */
public abstract class TrafficHandler implements NBHandler {

	/**
	 * get traffic handler.
	 * 
	 * @param params
	 *            traffic parameters.
	 * @param ns
	 *            the navigation session.
	 * @param listener
	 *            the navigation listener.
	 * @return TrafficReplyHandler.
	 */
	public static TrafficHandler getTrafficHandler(TrafficParameters params,
			NavigationSession ns, NavListener listener) {
		// Always returns a TrafficReplyHandler. Callers see only the abstract type.
		TrafficHandler th = new TrafficReplyHandler(params, ns, listener);
		return th;

	}

	public abstract void startRequest(TrafficParameters params);

	/**
	 * Protected, so instances come only from subclasses such as the one the factory builds.
	 */
	protected TrafficHandler() {
	}

}
