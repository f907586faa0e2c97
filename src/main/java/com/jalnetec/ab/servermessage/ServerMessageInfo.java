package com.jalnetec.ab.servermessage;

/**
 * When and how often a server message is shown: its activation and expiration
 * times, and its frequency and expiry counts in their units (1 = uses, 2 = seconds, 3 = days).
 */
public class ServerMessageInfo {
	protected long activationTime;
	protected long expirationTime;
	protected int freqCount;
	protected int freqUnit;
	protected int expiryCount;
	protected int expiryUnit;

	public long getActivationTime() {
		return activationTime;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public int getFreqCount() {
		return freqCount;
	}

	public int getFreqUnit() {
		return freqUnit;
	}

	public int getExpiryCount() {
		return expiryCount;
	}

	public int getExpiryUnit() {
		return expiryUnit;
	}
}
