/*
 * Clip-coupon result: base coupon response fields exposed as ClipCouponInformation.
 */
package sdk;

import com.jalnetec.nb.coupon.ClipCouponInformation;

public class ClipCouponResult extends CouponResponseBase implements ClipCouponInformation {
}
