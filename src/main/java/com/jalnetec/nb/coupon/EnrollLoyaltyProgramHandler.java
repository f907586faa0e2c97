package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * The EnrollLoyaltyProgramHandler which extends NBHandler interface.
 * This handler Enroll a user to the specific coupon program.
 */
public interface EnrollLoyaltyProgramHandler extends NBHandler {

	/**
	 * Method to start enroll loyalty program handler
	 * 
	 * @param parameter
	 *            contains list of parameters for enroll loyalty
	 */
	void startRequest(EnrollLoyaltyProgramParameter parameter);

}
