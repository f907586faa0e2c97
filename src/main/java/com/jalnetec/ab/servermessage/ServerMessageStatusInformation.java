package com.jalnetec.ab.servermessage;

/**
 * The server message status received by a {@link ServerMessageStatusHandler}
 * request.
 */
public interface ServerMessageStatusInformation {
	/** @return the ids of the checked messages that the server has revoked. */
	public String[] getRevokedMessageIDs();

	/** @return <code>true</code> if new messages are pending. */
	public boolean isMessageIsPending();
}
