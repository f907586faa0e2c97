package com.jalnetec.ab.share;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.ShareRequestHandler;

/**
 * The ShareHandler abstracts a handler that sends a message (a place, a text
 * or a content) to one or more recipients.
 * 
 * An application obtains an instance with
 * {@link #getHandler(ShareListener, NBContext) getHandler} and starts the
 * request with {@link #startRequest(ShareParameters) startRequest}. The result
 * of each recipient is delivered to
 * {@link ShareListener#onMessageSend(ShareInformation[], ShareHandler) onMessageSend}.
 */
public abstract class ShareHandler implements NBHandler {
	/**
	 * Super constructor to prevent public construction.
	 */
	protected ShareHandler() {
	}

	/**
	 * Start a share request.
	 * 
	 * @param params
	 *            the message, its sender and its recipients.
	 * @throws IllegalStateException
	 *             if this instance cannot start a request in its current
	 *             state.
	 */
	public abstract void startRequest(ShareParameters params) throws IllegalStateException;

	/**
	 * Get an instance of this class.
	 * 
	 * @param listener
	 *            listener used to receive the results, must not be
	 *            <code>null</code>
	 * @param context
	 *            the context used for requests, must not be
	 *            <code>null</code> and must be in valid state.
	 * @return a new instance.
	 * @throws IllegalArgumentException
	 *             if the listener or context is invalid.
	 */
	public static ShareHandler getHandler(ShareListener listener, NBContext context) {
		if (listener == null || context == null || !context.isValid()) {
			throw new IllegalArgumentException("Invalid input parameter");
		}
		return new ShareRequestHandler(listener);
	}
}
