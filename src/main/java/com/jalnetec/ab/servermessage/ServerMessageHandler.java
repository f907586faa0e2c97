package com.jalnetec.ab.servermessage;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.ServerMessageRequestHandler;

/**
 * The ServerMessageHandler fetches the messages the server has for the client
 * (EULA, message of the day, upgrade, ...) newer than a given time stamp.
 * 
 * The messages are delivered to
 * {@link ServerMessageListener#onMessage(ServerMessageInformation, ServerMessageHandler) onMessage}.
 */
public abstract class ServerMessageHandler implements NBHandler {
	/**
	 * Super constructor to prevent public construction.
	 */
	protected ServerMessageHandler() {
	}

	/**
	 * Start a server message request.
	 * 
	 * @param parameters
	 *            the time stamp of the last messages and the language.
	 * @throws IllegalStateException
	 *             if another request is in progress.
	 */
	public abstract void startRequest(ServerMessageParameters parameters) throws IllegalStateException;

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
	public static ServerMessageHandler getHandler(ServerMessageListener listener, NBContext context) {
		if (listener == null || context == null || !context.isValid()) {
			throw new IllegalArgumentException("Invalid input parameter");
		}
		return new ServerMessageRequestHandler(listener);
	}
}
