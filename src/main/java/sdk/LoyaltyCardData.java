/*
 * Carries a loyalty program name and number. It can be parsed from a tree node, written to XML
 * from either the card interface or a parameter data class, and moved to and from a binary stream.
 * Unlike the other data classes here, the binary form has no version header: write emits name then
 * number, and readFields reads them back in that order.
 */
package sdk;

import com.jalnetec.nb.coupon.BaseCouponParameter;
import com.jalnetec.nb.coupon.LoyaltyProgramCard;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoyaltyCardData implements LoyaltyProgramCard {

	String name;
	String number;

	/**
	 * Missing attributes become empty strings, so a parsed card never holds null.
	 */
	public static LoyaltyCardData parse(TreeNode top) {
		LoyaltyCardData lcd = new LoyaltyCardData();
		lcd.name = StringAttributes.getStringOrEmpty(top,
				"loyalty-program-name");
		lcd.number = StringAttributes.getStringOrEmpty(top,
				"loyalty-program-number");
		return lcd;
	}

	public static TemplateElement toXml(LoyaltyProgramCard param) {
		TemplateElement xml = new TemplateElement("loyalty-program-card");
		StringAttributes.putString(xml, "loyalty-program-name", param.getName());
		StringAttributes.putString(xml, "loyalty-program-number", param
				.getNumber());
		return xml;
	}

	public static TemplateElement toXml(BaseCouponParameter.LoyaltyProgramCardData param) {
		TemplateElement xml = new TemplateElement("loyalty-program-card");
		StringAttributes.putString(xml, "loyalty-program-name", param.getName());
		StringAttributes.putString(xml, "loyalty-program-number", param
				.getNumber());
		return xml;
	}

	public static LoyaltyCardData read(DataInputStream in) throws IOException {
		LoyaltyCardData info = new LoyaltyCardData();
		info.readFields(in);
		return info;
	}
	
	/**
	 * Only the two string references are copied, so null values from param are kept as they are.
	 */
	public static LoyaltyCardData copyOf(LoyaltyProgramCard param) {
		LoyaltyCardData info = new LoyaltyCardData();
		info.name = param.getName();
		info.number = param.getNumber();
		return info;
	}
	
    /**
     * Private, so instances come only from parse, read or copyOf.
     */
    private LoyaltyCardData() {
    }

	public String getName() {
		return this.name;
	}

	public String getNumber() {
		return this.number;
	}
	
	/**
	 * writeUTF throws NullPointerException on a null string, so a card copied with a null name or
	 * number cannot be written. Parsed cards always have at least empty strings.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.name);
		out.writeUTF(this.number);
	}

	private void readFields(DataInputStream in) throws IOException {
		this.name = in.readUTF();
		this.number = in.readUTF();
	}
}
