package com.jalnetec.nb.sms;

/**
 * A place message announced by SMS: when and by whom it was sent, and the
 * database (and its generation) that holds it.
 */
public class PlaceMessageInfo {
	protected long time;
	protected String senderPhoneNumber;
	protected String senderName;
	protected int totalNumber;
	protected long generation;
	protected String databaseName;
	protected String userMessage;

	public long getTime() {
		return time;
	}

	public String getSenderPhoneNumber() {
		return senderPhoneNumber;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public long getGeneration() {
		return generation;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
