package com.jalnetec.nb.coupon;

/**
 * The EnrollLoyaltyProgramInformation interface
 * This interface is to be used by the application code to interact with the result returned from the
 * EnrollLoyaltyProgramHandler.
 * 
 * @see EnrollLoyaltyProgramHandler
 * 
 */
public interface EnrollLoyaltyProgramInformation extends BaseCouponInformation {

	/**
	 * Method to get the status of the enroll loyalty program request.
	 * 
	 * @see LoyaltyProgramInformation
	 */
	String getStatus();
	
	/**
	 * Method to get description of the loyalty program.
	 * @return description of the loyalty program
	 */
	String getDescription();
}
