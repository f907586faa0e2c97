package com.jalnetec.nb.coupon;

/**
 * Interface to get the result of the request to a user to clip a specific coupon
 * for a loyalty program card.
 * 
 * @see ClipCouponHandler
 */
public interface ClipCouponInformation extends BaseCouponInformation {
	
	/**
	 * The Status field can contain only one of the values
	 * specified in the ClippingStatus interface.
	 *
	 * @see ClippingStatus
	 */
	String getStatus();

	/**
	 * The Clipping ID field contains the clipping ID
	 * associated with the clipped coupon.
	 * @return String representing of clippingId.
	 */
	String getClippingId();
}
