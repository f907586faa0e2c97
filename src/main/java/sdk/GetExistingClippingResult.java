/*
 * Collects the coupons from an existing-clippings reply, next to the iteration state held by
 * CouponResultState.
 */
package sdk;

import com.jalnetec.nb.coupon.Coupon;
import com.jalnetec.nb.coupon.GetExistingClippingInformation;

import java.util.Vector;

public class GetExistingClippingResult extends CouponResultState implements GetExistingClippingInformation {

	Vector coupons;

	public GetExistingClippingResult() {
		coupons = new Vector();
	}

	public void addCoupon(Coupon coupon) {
		coupons.addElement(coupon);
	}

	public int getCouponCount() {
		return coupons.size();
	}

	/**
	 * Valid indexes run from 0 to getCouponCount() - 1; any other index makes Vector.elementAt
	 * throw.
	 */
	public Coupon getCoupon(int i) {
		return (Coupon) coupons.elementAt(i);
	}
}
