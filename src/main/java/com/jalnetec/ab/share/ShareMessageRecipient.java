package com.jalnetec.ab.share;

/**
 * A recipient of a message, with an optional access token.
 */
public class ShareMessageRecipient {
	private String recipient;
	private String accessToken;

	public ShareMessageRecipient(String recipient) {
		this(recipient, null);
	}

	public ShareMessageRecipient(String recipient, String accessToken) {
		this.recipient = recipient;
		this.accessToken = accessToken;
	}

	public String getRecipient() {
		return recipient;
	}

	/** @return the access token, or <code>null</code>. */
	public String getAccessToken() {
		return accessToken;
	}
}
