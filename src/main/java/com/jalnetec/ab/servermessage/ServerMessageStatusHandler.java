package com.jalnetec.ab.servermessage;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.ServerMessageStatusRequestHandler;

/**
 * The ServerMessageStatusHandler asks the server whether messages are pending
 * and which of the given messages have been revoked.
 * 
 * The status is delivered to
 * {@link ServerMessageListener#onStatusUpdate(ServerMessageStatusInformation, ServerMessageStatusHandler) onStatusUpdate}.
 */
public abstract class ServerMessageStatusHandler implements NBHandler {
	/**
	 * Super constructor to prevent public construction.
	 */
	protected ServerMessageStatusHandler() {
	}

	/**
	 * Start a server message status request.
	 * 
	 * @param parameters
	 *            the time stamp, the language and the ids of the messages to
	 *            check.
	 * @throws IllegalStateException
	 *             if another request is in progress.
	 */
	public abstract void startRequest(ServerMessageStatusParameters parameters) throws IllegalStateException;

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
	public static ServerMessageStatusHandler getHandler(ServerMessageListener listener, NBContext context) {
		if (listener == null || context == null || !context.isValid()) {
			throw new IllegalArgumentException("Invalid input parameter");
		}
		return new ServerMessageStatusRequestHandler(listener);
	}
}
