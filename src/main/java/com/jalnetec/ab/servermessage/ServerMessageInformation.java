package com.jalnetec.ab.servermessage;

/**
 * The server messages received by a {@link ServerMessageHandler} request.
 */
public interface ServerMessageInformation {
	/**
	 * Sorts the messages by priority (highest first) or by id.
	 */
	public void sort(boolean sortByPriority);

	public boolean hasMessageOfType(int type);

	/** @return the messages of the given type. */
	public ServerMessageInformation filter(int type);

	public ServerMessage getMessage(int index) throws IndexOutOfBoundsException;

	public int size();

	/** @return the time stamp of the messages, to pass to the next request. */
	public long getTimestamp();

	/** @return <code>true</code> if there is an upgrade that exits the application on decline. */
	public boolean hasMandatoryOta();
}
