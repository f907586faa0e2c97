package com.jalnetec.ab.profile;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.ProfileRequestHandler;

/**
 * The ProfileHandler gets and sets the key/value pairs of the user's profile
 * on the server.
 * 
 * The profile is delivered to
 * {@link ProfileListener#onProfile(ProfileInformation, ProfileHandler) onProfile}.
 */
public abstract class ProfileHandler implements NBHandler {
	/**
	 * Super constructor to prevent public construction.
	 */
	protected ProfileHandler() {
	}

	/**
	 * Start a profile request.
	 * 
	 * @param params
	 *            the values to get and to set.
	 * @throws IllegalStateException
	 *             if another request is in progress.
	 */
	public abstract void startRequest(ProfileParameters params) throws IllegalStateException;

	/**
	 * Get an instance of this class.
	 * 
	 * @param listener
	 *            listener used to receive data, must not be <code>null</code>
	 * @param context
	 *            the context used for requests, must not be
	 *            <code>null</code> and must be in valid state.
	 * @return a new instance.
	 * @throws IllegalArgumentException
	 *             if the listener or context is invalid.
	 */
	public static ProfileHandler getHandler(ProfileListener listener, NBContext context) {
		return new ProfileRequestHandler(listener, context);
	}
}
