/*
 * Holds the three category lists read from a category-list reply, each a Vector of Strings in
 * reply order.
 */
package sdk;

import com.jalnetec.nb.coupon.GetCategoryListInformation;

import java.util.Vector;

public class GetCategoryListResult implements GetCategoryListInformation {

	Vector broadCategories;
	Vector categories;
	Vector subCategories;

	/**
	 * Each list comes from children of its own element name and text attribute. A reply with no
	 * such children leaves that list empty, not null. The getters return these same vectors, so
	 * changes a caller makes show up here.
	 */
	public GetCategoryListResult(TreeNode node) {
		broadCategories = new Vector();
		categories = new Vector();
		subCategories = new Vector();
		CouponXmlWriter.readTextList(node, broadCategories, "coupon-broad-category", "coupon-broad-category-text");
		CouponXmlWriter.readTextList(node, categories, "coupon-category", "coupon-category-text");
		CouponXmlWriter.readTextList(node, subCategories, "coupon-sub-category", "coupon-sub-category-text");
	}

	public Vector getBroadCategoryList() {
		return broadCategories;
	}

	public Vector getCategoryList() {
		return categories;
	}

	public Vector getSubCategoryList() {
		return subCategories;
	}

}
