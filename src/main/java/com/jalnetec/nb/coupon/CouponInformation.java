package com.jalnetec.nb.coupon;

/**
 * Interface to get the result of Coupon request
 * 
 * @see CouponHandler
 */
public interface CouponInformation extends BaseCouponInformation {

	/**
	 * Method to get the number of store(s) being returned by the request.
	 * 
	 * @return number of store(s) in the store information
	 */
	int getStoreCouponCount();

	/**
	 * Method to get the coupon information of a particular store located at a
	 * particular index of the list of store's coupon information.
	 * 
	 * @param index
	 *            at which the particular store is located in the list
	 * @return a StoreCoupons structure containing information about the store
	 *         and coupon(s) of that store.
	 * 
	 * @see StoreCoupons
	 */
	StoreCoupons getStoreCoupons(int index);

}
