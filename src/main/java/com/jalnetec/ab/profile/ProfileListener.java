package com.jalnetec.ab.profile;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A ProfileListener receives the results of a {@link ProfileHandler} request.
 */
public interface ProfileListener extends NBHandlerListener {
	/**
	 * Called when the profile has been received.
	 * 
	 * @param info
	 *            the values the server set and got.
	 * @param handler
	 *            the handler instance which started the request.
	 */
	public void onProfile(ProfileInformation info, ProfileHandler handler);
}
