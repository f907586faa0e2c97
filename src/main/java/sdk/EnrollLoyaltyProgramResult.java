/*
 * Result of a loyalty-program enrollment; EnrollLoyaltyProgramTask fills its status and
 * description through the setters inherited from CouponResponseBase.
 */
package sdk;

import com.jalnetec.nb.coupon.EnrollLoyaltyProgramInformation;

public class EnrollLoyaltyProgramResult extends CouponResponseBase implements EnrollLoyaltyProgramInformation {
}
