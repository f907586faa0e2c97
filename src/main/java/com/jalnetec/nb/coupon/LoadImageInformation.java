package com.jalnetec.nb.coupon;

/**
 * Interface LoadImageInformation which extends BaseCouponInformation. This is used to get the CouponImage 
 * from the server.
 *
 */
public interface LoadImageInformation extends BaseCouponInformation {

	/**
	 * Method to get the coupon image. CouponImage has a getImageUrl() and getImageBinary() method. 
	 * 
	 * @return the coupon image.
	 *
	 * @see CouponImage
	 */
	CouponImage getCouponImage();

}
