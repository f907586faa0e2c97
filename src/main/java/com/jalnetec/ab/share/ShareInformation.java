package com.jalnetec.ab.share;

/**
 * The result of sending a message to one recipient.
 */
public interface ShareInformation {
	/** @return the id the server gave the message, or <code>null</code>. */
	public String getMessageID();

	public ShareMessageRecipient getRecipient();

	public ShareMessage getMessage();

	/** @return <code>true</code> if the message was delivered to the recipient. */
	public boolean isSuccessfull();

	/** @return <code>true</code> if sending to the recipient failed (error code F). */
	public boolean isFailed();

	/** @return <code>true</code> if the recipient ignored the message (error code I). */
	public boolean isIgnored();

	/** @return the error code, or <code>null</code> on success. */
	public String getErrorCode();

	public String getErrorMessage();
}
