package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBHandlerListener;

import java.util.Vector;

/**
 * Defines the basic postback interface
 */

public interface RouteListener extends NBHandlerListener {

	/**
	 * Callback to return the list of {@link ITrip} from a request processing
	 * 
	 * @param tripList
	 *            vector of {@code ITrip} object.
	 */
	public void onRouteProcessed(Vector tripList);

	/**
	 * Callback to return the list of {@code ITrip} from a detour request
	 * processing
	 * 
	 * @param detourList
	 *            Vector of {@code ITrip} object.
	 */
	public void onDetourProcessed(Vector detourList);

	/**
	 * Callback to return the trip from a recalculate request
	 * processing
	 * 
	 * @param recalcTrip
	 *            ITrip object.
	 */
	public void onRecalcProcessed(ITrip recalcTrip);
	
	/**
	 * Invoked when onChangeRouteOptions is processed.
	 * 
	 * @param rtList
	 *            Vector of {@code ITrip} object.
	 */
	public void onChangeRouteOptionsProcessed(Vector rtList);

}
