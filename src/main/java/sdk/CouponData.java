/*
 * Represents one coupon and converts it between three forms: a parsed reply tree node, an XML
 * coupon-data element, and a versioned binary stream. The XML element can be built from either the
 * Coupon interface or a parameter data class. parse reads every attribute, and any missing string
 * becomes empty. It then appends the availability and acquisition texts to the vectors the private
 * constructor allocates, and adds image URLs when present. The binary form starts with
 * FORMAT_VERSION, followed by the scalar fields in a fixed order that write and readFields must
 * share; it holds neither the text lists nor the image URLs.
 */
package sdk;

import com.jalnetec.nb.coupon.BaseCouponParameter;
import com.jalnetec.nb.coupon.Coupon;
import com.jalnetec.nb.coupon.ImageUrls;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CouponData implements Coupon {
	String title;
	String description;
	String conditions;
	String id;
	long startDate;
	long expirationDate;
	String currency;
	int discountType;
	double discountValue;
	double listValue;
	double buyValue;
	String couponCode;
	String dealUrl;
	ImageUrls imageUrls;
	Vector availabilities;
	Vector acquisitions;

	/**
	 * Written first by write and checked by readFields; any other value makes read throw
	 * IOException.
	 */
	private static final int FORMAT_VERSION = 1;

	/**
	 * The attribute is read as a long and narrowed to int, so only its low 32 bits survive.
	 */
	private static int parseDiscountType(TreeNode top) {
		int discountType = (int) VarLongAttributes.getVarLong(top, "discount-type");
		return discountType;
	}

	private static String parseCouponType(TreeNode top){
		String type = StringAttributes.getStringOrEmpty(top, "type");
		
		if (type.equalsIgnoreCase("Clippable")){
			return "Clippable";
		}
		
		if (type.equalsIgnoreCase("All")){
			return "All";
		}
		
		return "Displayable";
	}
	
	public static CouponData parse(TreeNode top) {
		CouponData coupon = new CouponData();
		coupon.title = StringAttributes.getStringOrEmpty(top, "title");
		coupon.description = StringAttributes.getStringOrEmpty(top,
				"description");
		coupon.conditions = StringAttributes.getStringOrEmpty(top,
				"conditions");
		coupon.id = StringAttributes.getStringOrEmpty(top, "id");

		coupon.startDate = VarLongAttributes.getVarLong(top, "start-date");
		coupon.expirationDate = VarLongAttributes.getVarLong(top,
				"expiration-date");
		coupon.currency = StringAttributes.getStringOrEmpty(top, "currency");
		coupon.discountType = parseDiscountType(top);
		coupon.buyValue = DoubleAttributes.getDouble(top, "buy-value");
		coupon.discountValue = DoubleAttributes.getDouble(top, "discount-value");
		coupon.listValue = DoubleAttributes.getDouble(top, "list-value");
		
		coupon.couponCode = StringAttributes.getStringOrEmpty(top, "coupon-code");
		coupon.dealUrl = StringAttributes.getStringOrEmpty(top, "deal-url");

		// readTextList appends into vectors created by the private constructor, so parse has to
		// start from new CouponData() and not from the copying constructor, whose vectors belong
		// to another coupon.
		CouponXmlWriter.readTextList(top, coupon.availabilities,
				"coupon-availability", "availability-text");
		CouponXmlWriter.readTextList(top, coupon.acquisitions,
				"coupon-acquisition", "acquisition-text");
		// imageUrls is set only when getUniqueChild returns a node; otherwise it stays null.
		TreeNode urls = ChildLookup.getUniqueChild(top, "image-urls");
		if (urls != null) {
			coupon.imageUrls = ImageUrlsData.parse(urls);
		}
		return coupon;
	}

	/**
	 * Writes only the scalar attributes. Availabilities, acquisitions and image URLs are not
	 * emitted, so parsing this element back gives empty lists and a null imageUrls.
	 */
	public static TemplateElement toXml(Coupon data) {
		TemplateElement xml = new TemplateElement("coupon-data");
		StringAttributes.putString(xml, "title", data.getTitle());
		StringAttributes.putString(xml, "description", data.getDescription());
		StringAttributes.putString(xml, "conditions", data.getConditions());
		StringAttributes.putString(xml, "id", data.getId());

		VarLongAttributes.putVarLong(xml, "expiration-date",
				data.getExpirationDate());
		VarLongAttributes.putVarLong(xml, "start-date", data.getStartDate());
		StringAttributes.putString(xml, "currency", data.getCurrency());
		VarLongAttributes.putVarLong(xml, "discount-type", data.getDiscountType());
		DoubleAttributes.putDouble(xml, "buy-value", data.getBuyValue());
		DoubleAttributes.putDouble(xml, "discount-value", data.getDiscountValue());
		DoubleAttributes.putDouble(xml, "list-value", data.getListValue());
		
		StringAttributes.putString(xml, "coupon-code", data.getCode());
		StringAttributes.putString(xml, "deal-url", data.getDealUrl());
		return xml;
	}

	/**
	 * Writes the same attributes in the same order as the Coupon overload, but reads them from the
	 * parameter's own data class.
	 */
	public static TemplateElement toXml(BaseCouponParameter.CouponData data) {
		TemplateElement xml = new TemplateElement("coupon-data");
		StringAttributes.putString(xml, "title", data.getTitle());
		StringAttributes.putString(xml, "description", data.getDescription());
		StringAttributes.putString(xml, "conditions", data.getConditions());
		StringAttributes.putString(xml, "id", data.getId());
		VarLongAttributes.putVarLong(xml, "expiration-date",
				data.getExpirationDate());
		VarLongAttributes.putVarLong(xml, "start-date", data.getStartDate());
		StringAttributes.putString(xml, "currency", data.getCurrency());
		VarLongAttributes.putVarLong(xml, "discount-type", data.getDiscountType());
		DoubleAttributes.putDouble(xml, "buy-value", data.getBuyValue());
		DoubleAttributes.putDouble(xml, "discount-value", data.getDiscountValue());
		DoubleAttributes.putDouble(xml, "list-value", data.getListValue());
		
		StringAttributes.putString(xml, "coupon-code", data.getCode());
		StringAttributes.putString(xml, "deal-url", data.getDealUrl());
		return xml;
	}

	/**
	 * The result has empty lists and a null imageUrls, because the binary form does not carry
	 * them.
	 */
	public static CouponData read(DataInputStream in) throws IOException {
		CouponData info = new CouponData();
		info.readFields(in);
		return info;
	}

	public static CouponData copyOf(Coupon param) {
		return new CouponData(param);
	}

	private CouponData() {
		acquisitions = new Vector();
		availabilities = new Vector();
	}

	/**
	 * Each getter result is stored by reference, so the vectors and image URLs are shared with
	 * param and not duplicated. Unlike the private constructor, this one allocates nothing, so
	 * null lists from param stay null.
	 */
	public CouponData(Coupon param) {
		this.title = param.getTitle();
		this.description = param.getDescription();
		this.conditions = param.getConditions();
		this.id = param.getId();
		this.expirationDate = param.getExpirationDate();
		this.startDate = param.getStartDate();
		this.discountType = param.getDiscountType();
		this.buyValue = param.getBuyValue();
		this.discountValue = param.getDiscountValue();
		this.listValue = param.getListValue();
		
		this.couponCode = param.getCode();
		this.currency = param.getCurrency();
		this.dealUrl = param.getDealUrl();
		this.availabilities = param.getAvailabilities();
		this.acquisitions = param.getAcquisitions();
		this.imageUrls = param.getImageUrls();
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public String getId() {
		return this.id;
	}

	public long getExpirationDate() {
		return this.expirationDate;
	}

	public int getDiscountType() {
		return this.discountType;
	}
	
	public double getDiscountValue() {
		return this.discountValue;
	}
	
	public String getCode(){
		return this.couponCode;
	}
	
	public String getDealUrl(){
		return this.dealUrl;
	}

	/**
	 * The order is version, title, description, conditions, id, expiration date, start date,
	 * discount type, then buy, list and discount values, then currency, code and deal URL. List
	 * value comes before discount value here, while the XML puts discount first.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(FORMAT_VERSION);
		CouponXmlWriter.writeString(out, this.title);
		CouponXmlWriter.writeString(out, this.description);
		CouponXmlWriter.writeString(out, this.conditions);
		CouponXmlWriter.writeString(out, this.id);
		out.writeLong(this.expirationDate);
		out.writeLong(this.startDate);
		out.writeInt(this.discountType);
		out.writeDouble(this.buyValue);
		out.writeDouble(this.listValue);
		out.writeDouble(this.discountValue);
		CouponXmlWriter.writeString(out, this.currency);
		CouponXmlWriter.writeString(out, this.couponCode);
		CouponXmlWriter.writeString(out, this.dealUrl);
	}

	/**
	 * The version is checked before any field is touched. A stream starting with 2, for example,
	 * throws at once and leaves only the empty vectors. The remaining fields must be read in
	 * exactly the order write emits them.
	 */
	private void readFields(DataInputStream in) throws IOException {
		int version = in.readInt();
		if (version != FORMAT_VERSION) {
			throw new IOException(
					"Unsupported data format version."
							+ "  DataCoupon only supports version 1.");
		}
		this.title = in.readUTF();
		this.description = in.readUTF();
		this.conditions = in.readUTF();
		this.id = in.readUTF();
		this.expirationDate = in.readLong();
		this.startDate = in.readLong();
		this.discountType = in.readInt();
		this.buyValue = in.readDouble();
		this.listValue = in.readDouble();
		this.discountValue = in.readDouble();
		this.currency = in.readUTF();
		this.couponCode = in.readUTF();
		this.dealUrl = in.readUTF();
	}

	public long getStartDate() {
		return this.startDate;
	}

	public double getBuyValue() {
		return this.buyValue;
	}

	public double getListValue() {
		return this.listValue;
	}

	public Vector getAvailabilities() {
		return this.availabilities;
	}

	public Vector getAcquisitions() {
		return this.acquisitions;
	}

	public ImageUrls getImageUrls() {
		return this.imageUrls;
	}

	public String getConditions() {
		return this.conditions;
	}

	public String getCurrency() {
		return this.currency;
	}
}
