package com.jalnetec.nb.coupon;

/**
 * The GetExistingClippingInformation interface to get clipping from the server.
 * 
 */
public interface GetExistingClippingInformation extends BaseCouponInformation {

	/**
	 * Method to get the Coupon count, respectively set the parameter.
	 * 
	 * @return the Coupon count
	 * @see GetExistingClippingParameter
	 */
	int getCouponCount();

	/**
	 * Method to get the specific coupon among the total count as specified in the parameter. The index has to be less
	 * than the count returned by the getCouponCount() method.
	 * 
	 * @param index
	 *            at which the coupon is needed
	 * @return the coupon at that index
	 * @see Coupon
	 */
	Coupon getCoupon(int index);

}
