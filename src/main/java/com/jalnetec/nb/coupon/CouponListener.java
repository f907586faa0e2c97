package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The Interface CouponListener to process CouponHandler results.
 * @see CouponHandler
 */
public interface CouponListener extends NBHandlerListener {

	/**
	 * Method to process Coupon request result.
	 * 
	 * @param info
	 * @param handler
	 * @see CouponHandler
	 */
	void onCoupon(CouponInformation info, CouponHandler handler);

}
