/*
 * Static helpers that add coupon request elements to a TemplateElement tree, read text lists and
 * iteration results from a reply TreeNode, and pass binary stream reads and writes on to
 * SerializationUtil. Most element writers add nothing when given null, so optional parameter
 * values can be passed straight in. writeTextElement is the exception: it still writes the
 * attribute, as an empty string. The request classes call these writers from writeBody, and the
 * result classes call readTextList while parsing a reply.
 */
package sdk;

import com.jalnetec.nb.coupon.BaseCouponParameter;
import com.jalnetec.nb.coupon.IterationParameter;
import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.internal.data.PositionSerializer;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.pal.gps.Position;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CouponXmlWriter {

	/**
	 * Builds one "coupon-product-category" element with the name in its "category-text" attribute;
	 * there is no null check here, so writeCategory is the guarded entry point.
	 */
	public static TemplateElement categoryElement(String category_name) {
		TemplateElement categoryElement = new TemplateElement("coupon-product-category");
		StringAttributes.putString(categoryElement, "category-text", category_name);
		return categoryElement;
	}

	/**
	 * Builds one "coupon-search-keyword" element with the word in "keyword-text"; writeKeyword
	 * guards against null before calling this.
	 */
	public static TemplateElement keywordElement(String keyword) {
		TemplateElement keywordElement = new TemplateElement("coupon-search-keyword");
		StringAttributes.putString(keywordElement, "keyword-text", keyword);
		return keywordElement;
	}

	/**
	 * Adds nothing when coupon is null; otherwise adds the single element built by
	 * CouponData.toXml.
	 */
	public static void writeCoupon(TemplateElement parent, BaseCouponParameter.CouponData coupon) {
		if (coupon != null) {
			parent.addChild(CouponData.toXml(coupon));
		}
	}

	public static void writeStore(TemplateElement parent, BaseCouponParameter.StoreData store) {
		if (store != null) {
			parent.addChild(StoreInfo.toXml(store));
		}
	}

	/**
	 * A null array writes nothing, and writeCategory skips null entries, so {"food", null, "toys"}
	 * adds two children, in array order.
	 */
	public static void writeCategories(TemplateElement parent, String[] categories) {
		if (categories != null) {
			for (int i = 0; i < categories.length; i++) {
				writeCategory(parent, (String) categories[i]);
			}

		}
	}

	public static void writeCategory(TemplateElement parent, String category) {
		if (category != null) {
			parent.addChild(categoryElement(category));
		}
	}

	/**
	 * Follows the same null rules as writeCategories: a null array writes nothing and writeKeyword
	 * drops null entries.
	 */
	public static void writeKeywords(TemplateElement parent, String[] keywords) {
		if (keywords != null) {
			for (int i = 0; i < keywords.length; i++) {
				writeKeyword(parent, keywords[i]);
			}

		}
	}

	public static void writeKeyword(TemplateElement parent, String keyword) {
		if (keyword != null) {
			parent.addChild(keywordElement(keyword));
		}
	}

	public static void writePosition(TemplateElement parent, Position position) {
		if (position != null) {
			parent.addChild(PositionSerializer.serialize(position));
		}
	}

	/**
	 * The box element is attached to the parent before its corners are filled. Its children are
	 * always top-left, then bottom-right, each built by DataPoint.createTPS.
	 */
	public static void writeBox(TemplateElement parent, BaseCouponParameter.Box box) {
		if (box != null) {
			TemplateElement boxElement = new TemplateElement("box");
			parent.addChild(boxElement);
			boxElement.addChild(DataPoint.createTPS(box.getTopLeft()));
			boxElement.addChild(DataPoint.createTPS(box.getBottomRight()));
		}
	}

	public static void writeIteration(TemplateElement parent, IterationParameter iteration) {
		if (iteration != null) {
			parent.addChild(IterationXml.toXml(iteration));
		}
	}

	/**
	 * Adds an empty "enforce-slice-size" marker only when iteration is present and its
	 * enforce-slice flag is true; the presence of the element carries the flag.
	 */
	public static void writeEnforceSlice(TemplateElement parent, IterationParameter iteration) {
		if (iteration != null && iteration.getEnforceSlice()) {
			parent.addChild(new TemplateElement("enforce-slice-size"));
		}
	}

	public static void writeLoyaltyCard(TemplateElement parent, BaseCouponParameter.LoyaltyProgramCardData card) {
		if (card != null) {
			parent.addChild(LoyaltyCardData.toXml(card));
		}
	}

	/**
	 * A null value is written as an empty string, so the attribute is present in every request
	 * that calls this.
	 */
	public static void writeTextElement(TemplateElement parent, String attribute_name, String attribute_value) {
		StringAttributes.putString(parent, attribute_name, attribute_value == null ? "" : attribute_value);
	}

	/*
	 * RESPONSE related
	 */

	public static IterationResult readIterationResult(TreeNode parent) {
		// Expects a single "iter-result" child under parent and parses it into an IterationResult.
		return IterationResult.parse(ChildLookup.getUniqueChild(parent, "iter-result"));
	}

	public static void writeSearchFilter(TemplateElement parent, SearchFilter filter) {
		parent.addChild(SearchSerializer.filterToElement(filter));
	}

	/**
	 * Appends to container, in document order, one entry for each child named child, taken from
	 * its text_attribute. Entries already in the container are kept, so the container grows by
	 * exactly the number of matching children.
	 */
	public static void readTextList(TreeNode parent, java.util.Vector container, String child, String text_attribute) {
		Enumeration en = parent.getChildrenNamed(child);
		while (en.hasMoreElements()) {
			container.addElement(StringAttributes.getStringOrEmpty((TreeNode) en.nextElement(), text_attribute));
		}
	}

	/**
	 * The stream helpers from here down only delegate, so the binary layout is defined by
	 * SerializationUtil.
	 */
	public static void writeString(DataOutputStream out, String value) throws IOException {
		SerializationUtil.writeString(out, value);
	}

	public static String readString(DataInputStream in) throws IOException {
		return SerializationUtil.readString(in);
	}

	public static void writeNullableString(DataOutputStream out, String value) throws IOException {
		SerializationUtil.writeNullableString(out, value);
	}

	public static String readNullableString(DataInputStream in) throws IOException {
		return SerializationUtil.readNullableString(in);
	}

	public static void writeStringVector(DataOutputStream out, Vector values) throws IOException {
		SerializationUtil.writeStringVector(out, values);
	}

	public static Vector readStringVector(DataInputStream in) throws IOException {
		return SerializationUtil.readStringVector(in);
	}

	public static void writePlace(DataOutputStream out, Place p) throws IOException {
		SerializationUtil.writePlace(out, p);
	}

	public static Place readPlace(DataInputStream in) throws IOException {
		return SerializationUtil.readPlace(in);
	}

	public static void writeImageUrls(DataOutputStream out, ImageUrlsData idata) throws IOException {
		// Image URLs are not serialized.
	}

	/**
	 * Reads no bytes and yields null. This matches writeImageUrls, which writes none, so the
	 * fields around it stay aligned in the stream.
	 */
	public static ImageUrlsData readImageUrls(DataInputStream in) throws IOException {
		return null;
	}

	/**
	 * Adds one list_element_name element per non-null string, with the text in attribute_name.
	 * Null entries are skipped, so ["a", null, "b"] gives two children, "a" then "b"; a null
	 * vector adds nothing.
	 */
	public static void writeTextList(TemplateElement parent, String list_element_name, String attribute_name,
			Vector texts) {
		if (texts != null) {
			int count = texts.size();
			for (int i = 0; i < count; ++i) {
				String text = (String) texts.elementAt(i);
				if (text != null) {
					TemplateElement e = new TemplateElement(list_element_name);
					StringAttributes.putString(e, attribute_name, text);
					parent.addChild(e);
				}
			}
		}
	}
}
