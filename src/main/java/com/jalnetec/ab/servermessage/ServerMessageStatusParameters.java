package com.jalnetec.ab.servermessage;

/**
 * The parameters of a {@link ServerMessageStatusHandler} request: those of a
 * server message request and the ids of the messages to check.
 */
public class ServerMessageStatusParameters extends ServerMessageParameters {
	private String[] messageIds;

	public ServerMessageStatusParameters(long lastTimeStamp, String language, String[] messageIds) {
		super(lastTimeStamp, language);
		this.messageIds = messageIds;
	}

	public String[] getMessageIdsToCheck() {
		return messageIds;
	}
}
