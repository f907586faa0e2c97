package com.jalnetec.nb.coupon;

/**
 * The MoveClippingInformation interface to move clipping response from the server.
 * 
 */
public interface MoveClippingInformation extends BaseCouponInformation {

	/**
	 * Method to get status of the clipping. The Status field can contain only one of the values specified in the
	 * ClippingStatus interface.
	 * 
	 * @see ClippingStatus
	 */
	String getStatus();

	/**
	 * Method to get the clipping ID field contains the clipping ID associated with the clipped coupon.
	 * 
	 * @return id associated with the clipped coupon
	 */
	String getClippingId();
}
