package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * The parameter carries the card data and the alias stored as phone number.
 */
public interface UnenrollLoyaltyProgramHandler extends NBHandler {
	/**
	* Starts the unenroll loyalty program request.
	*
	*/
	public void startRequest (UnenrollLoyaltyProgramParameter parameter);

}
