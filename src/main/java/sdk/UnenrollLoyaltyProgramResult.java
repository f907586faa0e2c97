/*
 * Unenrollment reply that adds no members to the inherited status, description and clipping id.
 */
package sdk;

import com.jalnetec.nb.coupon.UnenrollLoyaltyProgramInformation;

public class UnenrollLoyaltyProgramResult extends CouponResponseBase implements
		UnenrollLoyaltyProgramInformation {
}
