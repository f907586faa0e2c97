package com.jalnetec.nb.coupon;

/**
 * Ths ClipingStatus interface
 * <p/>
 * Possible values for clipping status. Values are SUCCESS, PENDING, EXPIRED
 * INACTIVE.
 */
public interface ClippingStatus {

	/** The Constant SUCCESS = "success" */
	String SUCCESS = "success";

	/** The Constant PENDING = "pending" */
	String PENDING = "pending";

	/** The Constant EXPIRED = "expired" */
	String EXPIRED = "expired";

	/** The Constant INACTIVE = "inactive" */
	String INACTIVE = "inactive";
}
