/*
 * Store search result. It keeps the parsed stores in reply order and carries iteration state in
 * the inherited CouponResultState.
 */
package sdk;

import com.jalnetec.nb.coupon.Store;
import com.jalnetec.nb.coupon.StoreInformation;

import java.util.Enumeration;
import java.util.Vector;

public class StoreResult extends CouponResultState implements StoreInformation {
	Vector stores = new Vector();

	public static StoreResult parse(TreeNode node) {
		StoreResult result = new StoreResult();
		// A node with no store-data children yields a store count of 0.
		Enumeration e = node.getChildrenNamed("store-data");

		while (e.hasMoreElements()) {
			StoreInfo info = StoreInfo.parse((TreeNode) e.nextElement());
			result.stores.addElement(info);
		}

		// Iteration details read from the same node go to the inherited updateFrom after all
		// stores have been collected.
		result.updateFrom(CouponXmlWriter.readIterationResult(node));
		return result;
	}

	public int getStoreCount() {
		return stores.size();
	}

	public Store getStore(int index) {
		return (Store) stores.elementAt(index);
	}
}
