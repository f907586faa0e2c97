/*
 * Move-clipping reply that adds no members to the inherited status, description and clipping id.
 */
package sdk;

import com.jalnetec.nb.coupon.MoveClippingInformation;

public class MoveClippingResult extends CouponResponseBase implements
		MoveClippingInformation {

}
