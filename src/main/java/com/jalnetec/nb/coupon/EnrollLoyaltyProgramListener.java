package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The Interface EnrollLoyaltyProgramListener to process enroll loyalty program handler results.
 * 
 * @see EnrollLoyaltyProgramHandler
 * 
 */
public interface EnrollLoyaltyProgramListener extends NBHandlerListener {

	/**
	 * Method to process enroll loyalty program handler results
	 * 
	 * @param info
	 * @param handler
	 */
	void onEnrollLoyaltyProgram(EnrollLoyaltyProgramInformation info,
			EnrollLoyaltyProgramHandler handler);

}
