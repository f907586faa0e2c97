package com.jalnetec.nb.coupon;

/**
 * Interface to get store information and coupon information
 * 
 */
public interface StoreCoupons {

	/**
	 * Method to get Store information.
	 * 
	 * @return store information
	 * 
	 * @see Store
	 */
	Store getStore();

	/**
	 * Number of coupons returned.
	 * 
	 * @return number of coupons in a particular store
	 */
	int getCouponCount();

	/**
	 * Method to get a particular coupon among the total coupon list.
	 * The index parameter value must be less than the total count of coupons returned by the getCouponCount() method.
	 * 
	 * @param index
	 *            index at which the coupon is located
	 * @return specific coupon at a particular index
	 *
	 * @see Coupon
	 * @see #getCouponCount()
	 */
	Coupon getCoupon(int index);

}
