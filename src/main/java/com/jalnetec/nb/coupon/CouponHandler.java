package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * Coupon handler to get the coupons from the server.
 */
public interface CouponHandler extends NBHandler {

	/**
	 * Method to start coupon request.
	 * 
	 * @param param
	 *            to send the request
	 * @see CouponParameter
	 */
	void startRequest(CouponParameter param);

}
