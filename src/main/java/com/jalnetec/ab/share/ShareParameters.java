package com.jalnetec.ab.share;

import java.util.Vector;

/**
 * The parameters of a {@link ShareHandler} request: the message, its sender
 * and its recipients.
 */
public class ShareParameters {
	private ShareMessage message;
	private ShareMessageSender sender;
	private Vector recipients = new Vector(1);
	private boolean wantMessageId;

	public ShareParameters(ShareMessage message, ShareMessageSender sender) {
		this.message = message;
		this.sender = sender;
	}

	public void addRecipient(ShareMessageRecipient recipient) {
		recipients.addElement(recipient);
	}

	public int getRecipientSize() {
		return recipients.size();
	}

	public ShareMessageRecipient getRecipient(int index) {
		return (ShareMessageRecipient) recipients.elementAt(index);
	}

	public ShareMessage getMessage() {
		return message;
	}

	public ShareMessageSender getSender() {
		return sender;
	}

	/** @return <code>true</code> if the server is asked for the id of the sent message. */
	public boolean wantMessageId() {
		return wantMessageId;
	}

	public void setWantMessageId(boolean wantMessageId) {
		this.wantMessageId = wantMessageId;
	}
}
