package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The Interface GetExistingClippingListener to process GetExistingClippingHandler call back.
 * 
 * @see GetExistingClippingHandler
 */
public interface GetExistingClippingListener extends NBHandlerListener {

	/**
	 * Method to process existing clipping call back.
	 * 
	 * @param info
	 *            contain the card information
	 * @param handler
	 * @see GetExistingClippingInformation
	 */
	void onGetExistingClipping(GetExistingClippingInformation info, GetExistingClippingHandler handler);

}
