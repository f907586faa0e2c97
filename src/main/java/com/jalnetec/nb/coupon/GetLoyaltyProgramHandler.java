package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * The GetLoyaltyProgramHandler interface which extends NBHandler.
 * This handler gets loyalty program information for the user.
 * 
 */
public interface GetLoyaltyProgramHandler extends NBHandler {

	/**
	 * Method to start Loyalty program handler. This handler gets all the information about the 
	 * loyalty program for a user based on the request parameter.
	 * 
	 * @param parameter
	 *            to be sent to the server
	 * @see GetLoyaltyProgramParameter
	 */
	void startRequest(GetLoyaltyProgramParameter parameter);

}
