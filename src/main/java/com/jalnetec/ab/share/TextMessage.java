package com.jalnetec.ab.share;

/**
 * A message of text only.
 */
public class TextMessage extends ShareMessage {
	public TextMessage(String message) {
		super(message);
	}
}
