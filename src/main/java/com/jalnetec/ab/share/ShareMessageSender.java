package com.jalnetec.ab.share;

/**
 * The sender of a message: a phone number, a name and an optional code.
 */
public class ShareMessageSender {
	private String number;
	private String name;
	private String code;

	public ShareMessageSender(String number, String name) {
		this(number, name, null);
	}

	public ShareMessageSender(String number, String name, String code) {
		this.number = number;
		this.name = name;
		this.code = code;
	}

	public String getSenderNumber() {
		return number;
	}

	public String getSenderName() {
		return name;
	}

	/** @return the sender code, or <code>null</code>. */
	public String getSenderCode() {
		return code;
	}
}
