package com.jalnetec.ab.servermessage;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A ServerMessageListener receives the results of the
 * {@link ServerMessageHandler} and the {@link ServerMessageStatusHandler}.
 */
public interface ServerMessageListener extends NBHandlerListener {
	/**
	 * Called when the server messages have been received.
	 * 
	 * @param messages
	 *            the messages.
	 * @param handler
	 *            the handler instance which started the request.
	 */
	public void onMessage(ServerMessageInformation messages, ServerMessageHandler handler);

	/**
	 * Called when the server message status has been received.
	 * 
	 * @param status
	 *            the pending flag and the revoked message ids.
	 * @param handler
	 *            the handler instance which started the request.
	 */
	public void onStatusUpdate(ServerMessageStatusInformation status, ServerMessageStatusHandler handler);
}
