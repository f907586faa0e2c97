package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * The MoveClippingHandler extends NBHandler. It is a handler that executes the
 * request to move coupons from one loyalty program card to another loyalty
 * program card.
 */
public interface MoveClippingHandler extends NBHandler {

	/**
	 * Method to send request to move clipping from one loyalty program card to another.
	 * 
	 * @param parameter
	 *            to send the request
	 */
	void startRequest(MoveClippingParameter parameter);

}
