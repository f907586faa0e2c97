package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * The GetExistingClippingHandler that executes the Web Services Request of existing clipping for a loyalty program
 * card.
 */
public interface GetExistingClippingHandler extends NBHandler {

	/**
	 * Method to send request to get existing clipping.
	 * 
	 * @param parameter
	 *            contains information of card
	 */
	void startRequest(GetExistingClippingParameter parameter);

}
