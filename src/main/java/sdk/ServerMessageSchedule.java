/*
 * Sets the schedule fields inherited from ServerMessageInfo: activation and expiration times, and
 * frequency and expiry counts with units. Unit names are stored as numeric codes.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessageInfo;

public class ServerMessageSchedule extends ServerMessageInfo {
	  
	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}
	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}
	public void setFreqCount(int freqCount) {
		this.freqCount = freqCount;
	}
	/**
	 * Case-insensitive mapping: "uses" becomes 1, "seconds" 2 and "days" 3. Any other text leaves
	 * the code unchanged, and null throws NullPointerException.
	 */
	public void setFreqUnit(String freqUnit) {
		if (freqUnit.equalsIgnoreCase("uses"))
			this.freqUnit = 1;
		else if (freqUnit.equalsIgnoreCase("days"))
			this.freqUnit = 3;
		else if (freqUnit.equalsIgnoreCase("seconds"))
			this.freqUnit = 2;
	}
	public void setExpiryCount(int expiryCount) {
		this.expiryCount = expiryCount;
	}
	/**
	 * Only "uses" (1) and "seconds" (2) are recognised here. Any other text, including "days",
	 * leaves the code unchanged.
	 */
	public void setExpiryUnit(String expiryUnit) {
		if (expiryUnit.equalsIgnoreCase("uses"))
			this.expiryUnit = 1;
		else if (expiryUnit.equalsIgnoreCase("seconds"))
			this.expiryUnit = 2;
	}
}
