package com.jalnetec.nb.coupon;

/**
 * Passed to onUnenrollLoyaltyProgram as the unenroll result.
 */
public interface UnenrollLoyaltyProgramInformation extends BaseCouponInformation {
	/**
	 * Returns status
	 * @return String 
	 */
	public String getStatus ();
	/**
	 * Returns description
	 * @return String 
	 */
	public String getDescription ();

}
