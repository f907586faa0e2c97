package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.IUpdatePosition;

/**
 * The listener interface for receiving NavController information. When an
 * object implementing this interface is registered with a NavController object
 * , it is process whenever an interesting navigation processes
 * events occurred.
 */
public interface NavListener {
	/**
	 * Invoked when an extrapolation update occurs.
	 * 
	 * @param navUpdate
	 *            the notification event.
	 */
	public void onExtrapolationUpdate(IUpdatePosition navUpdate);

	/**
	 * Callback for nav update. Invoked when position update of navigation
	 * completes.
	 * 
	 * @param oldTrip
	 *            old trip object.
	 * @param currTrip
	 *            current trip object.
	 */
	public void onNavUpdateCompleted(ITrip oldTrip, IUpdatePosition currTrip);

	/**
	 * Invoked when current trip position is updated.
	 * 
	 * @param trip
	 */
	public void onPositionUpdated(ITrip trip);
	
	/**
	 * Invoked when a route traffic update occurs.
	 * 
	 * @param currTrip
	 *            current trip object.
	 */
	public void onTrafficUpdated(ITrip currTrip);
	
	/**
	 * Callback before requesting a route update. Return true to proceed
	 * with the update, false to cancel.
	 * @return {@code true} if route can be updated
	 */
	public boolean beforeUpdateRoute(ITrip trip);

	/**
	 * Invoked to inform application of the current navigation state of the
	 * controller.
	 * 
	 * @param state
	 *            current navigation state.
	 */
	public void onStateChange(int state);
	
	/**
	 * Invoked when navigation updation is completed
	 */
	public void onNavUpdateCompleted(ITrip currTrip);

}
