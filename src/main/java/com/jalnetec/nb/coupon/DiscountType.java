package com.jalnetec.nb.coupon;

/**
 * The DiscountType interface.
 * Defines the discount type options
 */
public interface DiscountType {

	/**
	 * The UNSPECIFIED discount type
	 */
	int UNSPECIFIED = 0;

	/**
	 * The AMOUNT of the discount type
	 */
	int AMOUNT = 1;

	/**
	 * The PERCENTAGE of the discount type
	 */
	int PERCENTAGE = 2;

}
