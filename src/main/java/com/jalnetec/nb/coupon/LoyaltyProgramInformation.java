package com.jalnetec.nb.coupon;

/**
 * The LoyaltyProgramInformation interface for searching for a user's loyalty program.
 * 
 */
public interface LoyaltyProgramInformation {

	/**
	 * Method to get the status of the loyalty program.
	 * 
	 */
	String getStatus();
	
	/**
	 * Returns the loyalty program description that accompanies the status.
	 */
	String getDescription();
}
