package com.jalnetec.ab.servermessage;

/**
 * The parameters of a {@link ServerMessageHandler} request.
 */
public class ServerMessageParameters {
	private long lastTimeStamp;
	private String language;

	/**
	 * @param lastTimeStamp
	 *            the time stamp of the messages last received, 0 for all.
	 * @param language
	 *            the language of the messages, or <code>null</code>.
	 */
	public ServerMessageParameters(long lastTimeStamp, String language) {
		this.lastTimeStamp = lastTimeStamp;
		this.language = language;
	}

	public long getLastTimeStamp() {
		return lastTimeStamp;
	}

	public String getLanguage() {
		return language;
	}
}
