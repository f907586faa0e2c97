package com.jalnetec.nb.navigation;

/**
 * 
 * TrafficParameters describes parameters of a traffic request.
 * 
 * 
 */

public class TrafficParameters {

	/**
	 * The traffic request is starting
	 */
	public static final String STATE_START = "start";

	/**
	 * The traffic request is in progress.
	 */
	public static final String STATE_IN_PROGRESS = "in-progress";

	/**
	 * The traffic request is suspended.
	 */
	public static final String STATE_SUSPENDED = "suspended";

	/**
	 * The former state is successfully completed.
	 */
	public static final String STATE_COMPLETED = "completed";

	/**
	 * The traffic request is cancelled.
	 */
	public static final String STATE_CANCELLED = "cancelled";

	/**
	 * Stored as given. Nothing checks it against the STATE_ constants, so any string is accepted.
	 */
	private String state;

	/**
	 * Distance along the route at the time of the request.
	 */
	private long position;

	private String sessionValue;

	/**
	 * Constructor of TrafficParameters.
	 * 
	 * @param state
	 *            the state of traffic request. It's one from STATE_START,
	 *            STATE_IN_PROGRESS, STATE_SUSPENDED, STATE_COMPLETED and
	 *            STATE_CANCELLED.
	 * @param requestedPosition
	 *            the current position(distance) on route.
	 * @param sessionValue
	 *            the session value.
	 */
	public TrafficParameters(String state, long requestedPosition,
			String sessionValue) {
		// No argument is checked, and sessionValue may be null.
		this.state = state;
		position = requestedPosition;
		this.sessionValue = sessionValue;
	}

	/**
	 * Get current position on route.
	 * 
	 * @return current position.
	 */
	public long getPosition() {
		return position;
	}

	/**
	 * Get state of traffic request.
	 * 
	 * @return state, it's one of STATE_START, STATE_IN_PROGRESS,
	 *         STATE_SUSPENDED, STATE_COMPLETED and STATE_CANCELLED.
	 */
	public String getState() {
		return state;
	}

	/**
	 * Get traffic session value.
	 * 
	 * @return session value.
	 */
	public String getSessionValue() {
		return sessionValue;
	}

}
