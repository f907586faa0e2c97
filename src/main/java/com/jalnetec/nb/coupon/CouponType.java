package com.jalnetec.nb.coupon;

/**
 * The CouponType interface, specifying every type of coupons
 * which can be downloaded from the server.
 */
public interface CouponType {

	/**
	 * The CLIPPABLE type coupon.
	 */
	String CLIPPABLE = "Clippable";

	/**
	 * The DISPLAYABLE type coupon. 
	 */
	String DISPLAYABLE = "Displayable";

	/**
	 * The ALL type coupon.
	 */
	String ALL = "All";
}
