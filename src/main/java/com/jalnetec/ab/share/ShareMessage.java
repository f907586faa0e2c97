package com.jalnetec.ab.share;

/**
 * A message to share: a {@link TextMessage}, a {@link PlaceMessage} or a
 * {@link ContentMessage}.
 */
public abstract class ShareMessage {
	private String message;

	protected ShareMessage(String message) {
		this.message = message;
	}

	/** @return the text of the message, or <code>null</code>. */
	public String getMessage() {
		return message;
	}
}
