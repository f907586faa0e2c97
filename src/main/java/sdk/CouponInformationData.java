/*
 * Parses a coupon reply into per-store coupon lists plus iteration status. Each store-coupon-data
 * child becomes a StoreCouponList, kept in document order in the coupons vector. The iteration
 * result is then copied into the inherited result state through updateFrom.
 */
package sdk;

import com.jalnetec.nb.coupon.CouponInformation;
import com.jalnetec.nb.coupon.StoreCoupons;

import java.util.Enumeration;
import java.util.Vector;

public class CouponInformationData extends CouponResultState implements
		CouponInformation {

	Vector coupons = new Vector();

	public static CouponInformationData parse(TreeNode top) {
		CouponInformationData ci = new CouponInformationData();
		Enumeration itor = top.getChildrenNamed("store-coupon-data");
		while (itor.hasMoreElements()) {
			TreeNode storeCouponXml = (TreeNode) itor.nextElement();
			StoreCouponList storeCoupons = StoreCouponList
					.fromXml(storeCouponXml);
			ci.coupons.addElement(storeCoupons);
		}
		IterationResult ir = CouponXmlWriter.readIterationResult(top);
		ci.updateFrom(ir);
		return ci;
	}

	public int getStoreCouponCount() {
		return this.coupons.size();
	}

	/**
	 * Valid indexes run from 0 to getStoreCouponCount() minus 1; anything outside that range makes
	 * elementAt throw ArrayIndexOutOfBoundsException.
	 */
	public StoreCoupons getStoreCoupons(int i) {
		StoreCoupons storeCoupons = (StoreCoupons) this.coupons.elementAt(i);
		return storeCoupons;
	}

}
