/*
 * Pairs one store with its coupons, parsed from a node with a single "store-data" child and any
 * number of "coupon-data" children.
 */
package sdk;

import com.jalnetec.nb.coupon.Coupon;
import com.jalnetec.nb.coupon.Store;
import com.jalnetec.nb.coupon.StoreCoupons;

import java.util.Enumeration;
import java.util.Vector;

public class StoreCouponList implements StoreCoupons {
	Store store;
	Vector coupons;

	/**
	 * Coupons are kept in reply order, and a node with no "coupon-data" children gives an empty
	 * list, not null. The store comes from StoreInfo.parse of the single "store-data" child.
	 */
	public static StoreCouponList fromXml(TreeNode node) {
		StoreCouponList storeCouponList = new StoreCouponList();
		storeCouponList.coupons = new Vector();
		storeCouponList.store = StoreInfo.parse(ChildLookup.getUniqueChild(node, "store-data"));
		Enumeration en1 = node.getChildrenNamed("coupon-data");
		while (en1.hasMoreElements()) {
			CouponData data = CouponData.parse((TreeNode) en1.nextElement());
			storeCouponList.coupons.addElement(data);
		}
		return storeCouponList;
	}

	public Store getStore() {
		return this.store;
	}

	public int getCouponCount() {
		return this.coupons.size();
	}

	/**
	 * Valid indexes run from 0 to getCouponCount() - 1.
	 */
	public Coupon getCoupon(int i) {
		return (Coupon) this.coupons.elementAt(i);
	}

}
