package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The Interface ClipCouponListener to process clip coupon results.
 */
public interface ClipCouponListener extends NBHandlerListener {

	/**
	 * Method to process clip coupon result
	 * 
	 * @param info
	 * @param handler
	 */
	void onClipCoupon(ClipCouponInformation info, ClipCouponHandler handler);

}
