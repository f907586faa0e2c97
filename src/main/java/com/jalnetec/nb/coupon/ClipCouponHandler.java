package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * The ClipCouponHandler that executes the request for a user to clip a specific coupon
 * for a loyalty program card.
 */
public interface ClipCouponHandler extends NBHandler {

	/**
	 * Method to trigger clip coupon request
	 * 
	 * @param parameter
	 */
	void startRequest(ClipCouponParameter parameter);

}
