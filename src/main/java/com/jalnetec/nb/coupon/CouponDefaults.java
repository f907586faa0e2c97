/*
 * Package-private class with no state and only an empty public constructor.
 */
package com.jalnetec.nb.coupon;

class CouponDefaults {   // package-private
	public CouponDefaults(){
	}
}
