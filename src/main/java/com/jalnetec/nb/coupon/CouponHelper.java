/*
 * Package-private class with no fields and only an empty no-argument constructor.
 */
package com.jalnetec.nb.coupon;

class CouponHelper {

	public CouponHelper(){}

}
