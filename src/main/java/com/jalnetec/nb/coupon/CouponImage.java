package com.jalnetec.nb.coupon;

/**
 * Holds URL to image or image data
 * 
 */
public interface CouponImage {

	String getImageUrl();

	/**
	 * Raw image bytes, as opposed to the location from getImageUrl.
	 */
	byte[] getImageBinary();

}
