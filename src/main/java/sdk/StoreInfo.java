/*
 * Describes a store offering coupons: its place, retailer name and id, coupon count, three
 * category text lists and image URLs. parse fills it from a tree node, toXml builds a store-data
 * element, and write and read move it through a versioned binary stream. The constructor is
 * private, so instances come only from the static factories. It allocates the three category
 * vectors so that parsing can append to them.
 */
package sdk;

import com.jalnetec.nb.coupon.BaseCouponParameter;
import com.jalnetec.nb.coupon.ImageUrls;
import com.jalnetec.nb.coupon.Store;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.internal.data.PlaceParser;
import com.jalnetec.nb.internal.data.PlaceSerializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StoreInfo implements Store {
	Place place;
	String retailerName;
	String retailerId;
	/**
	 * Stays 0 when parse finds no coupon-count attribute.
	 */
	int couponCount;
	Vector broadCategories;
	Vector categories;
	Vector subCategories;
	ImageUrlsData imageUrls;
	
	/**
	 * Written first by write and checked by readFields; a mismatch makes read throw IOException.
	 */
	private static final int FORMAT_VERSION = 1;


	/**
	 * The order is version, place, retailer name, retailer id, coupon count, broad, normal and sub
	 * categories, then image URLs. readFields must consume them in this same order.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(FORMAT_VERSION);
		CouponXmlWriter.writePlace(out, place);
		CouponXmlWriter.writeNullableString(out, retailerName);
		CouponXmlWriter.writeNullableString(out, retailerId);
		out.writeInt(this.couponCount);
		CouponXmlWriter.writeStringVector(out, broadCategories);
		CouponXmlWriter.writeStringVector(out, categories);
		CouponXmlWriter.writeStringVector(out, subCategories);
		CouponXmlWriter.writeImageUrls(out, imageUrls);
	}

	private void readFields(DataInputStream in) throws IOException {
		int version = in.readInt();
		// A stream starting with 2, for example, throws before any field is read.
		if (version != FORMAT_VERSION) {
			throw new IOException(
					"Unsupported data format version." + "  DataStore only supports version 1.");
		}
		this.place = CouponXmlWriter.readPlace(in);
		this.retailerName = CouponXmlWriter.readNullableString(in);
		this.retailerId = CouponXmlWriter.readNullableString(in);
		this.couponCount = in.readInt();
		this.broadCategories = CouponXmlWriter.readStringVector(in);
		this.categories = CouponXmlWriter.readStringVector(in);
		this.subCategories = CouponXmlWriter.readStringVector(in);
		this.imageUrls = CouponXmlWriter.readImageUrls(in);
	}

	public static StoreInfo parse(TreeNode top) {
		StoreInfo store = new StoreInfo();
		// The place element is optional. Without it, place stays null, and toXml checks for that
		// before adding a place child.
		TreeNode loc = ChildLookup.getUniqueChild(top, "place");
		if (loc != null) {
			store.place = PlaceParser
					.parsePlace(loc);
		}
		// Missing name or id attributes become empty strings, not null.
		store.retailerName = StringAttributes.getStringOrEmpty(top, "retailer-name");
		store.retailerId = StringAttributes.getStringOrEmpty(top, "retailer-id");
		// The count is read only when present, so stores without it keep 0. The int cast keeps
		// only the low 32 bits of the long.
		if( top.hasAttribute("coupon-count")) {
			store.couponCount = (int)VarLongAttributes.getVarLong(top, "coupon-count");
		}
		
		// Each list is appended to a vector the private constructor allocated.
		CouponXmlWriter.readTextList(top, store.broadCategories, "coupon-broad-category", "coupon-broad-category-text");
		CouponXmlWriter.readTextList(top, store.categories, "coupon-category", "coupon-category-text");
		CouponXmlWriter.readTextList(top, store.subCategories, "coupon-sub-category", "coupon-sub-category-text");
		
		// imageUrls stays null unless an image-urls child is found.
		TreeNode urls = ChildLookup.getUniqueChild(top, "image-urls");
		if (urls != null) {
			store.imageUrls = ImageUrlsData.parse(urls);
		}
		return store;
	}

	/**
	 * Emits the place when present, then name, id, count and all three category lists read
	 * straight from the fields. Image URLs are not written.
	 */
	public static TemplateElement toXml(StoreInfo data) {
		TemplateElement xml = new TemplateElement("store-data");
		if (data.getPlace() != null) {
			xml.addChild(PlaceSerializer
					.placeToElement(data.getPlace()));
		}
		StringAttributes.putString(xml, "retailer-name", data.getName());
		StringAttributes.putString(xml, "retailer-id", data.getId());
		
		VarLongAttributes.putVarLong(xml, "coupon-count", data.getCouponCount());
		
		CouponXmlWriter.writeTextList(xml, "coupon-broad-category", "coupon-broad-category-text", data.broadCategories);
		CouponXmlWriter.writeTextList(xml, "coupon-category", "coupon-category-text", data.categories);
		CouponXmlWriter.writeTextList(xml, "coupon-sub-category", "coupon-sub-category-text", data.subCategories);
		
		return xml;
	}
	
	/**
	 * The parameter form writes only place, name, id and count, with no category lists.
	 */
	public static TemplateElement toXml(BaseCouponParameter.StoreData param) {
		TemplateElement xml = new TemplateElement("store-data");
		if (param.getPlace() != null) {
			xml.addChild(PlaceSerializer
					.placeToElement(param.getPlace()));
		}
		StringAttributes.putString(xml, "retailer-name", param.getName());
		StringAttributes.putString(xml, "retailer-id", param.getId());
		VarLongAttributes.putVarLong(xml, "coupon-count", param.getCouponCount());
		return xml;
	}

	public static StoreInfo read(DataInputStream in) throws IOException {
		StoreInfo data = new StoreInfo();
		data.readFields(in);
		return data;
	}
	
	/**
	 * The references returned by param's getters replace the vectors the constructor allocated, so
	 * both objects share the same lists. imageUrls is not taken from param and stays null.
	 */
	public static StoreInfo copyOf(Store param) {
		StoreInfo info = new StoreInfo();
		info.place = param.getPlace();
		info.retailerName = param.getName();
		info.retailerId = param.getId();
		info.couponCount = param.getCouponCount();
		
		info.broadCategories = param.getBroadCategoryList();
		info.categories = param.getCategoryList();
		info.subCategories = param.getSubCategoryList();
		
		return info;
	}
	
	private StoreInfo(){
		this.broadCategories = new Vector();
		this.categories = new Vector();
		this.subCategories = new Vector();
	}

	public Place getPlace() {
		return place;
	}

	public String getName() {
		return this.retailerName;
	}

	public String getId() {
		return this.retailerId;
	}

	public int getCouponCount() {
		return this.couponCount;
	}
	
	public Vector getBroadCategoryList(){
		return this.broadCategories;
	}
	
	public Vector getCategoryList(){
		return this.categories;
	}
	
	public Vector getSubCategoryList(){
		return this.subCategories;
	}
	
	public ImageUrls getImageUrls(){
		return this.imageUrls;
	}


}
