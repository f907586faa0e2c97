/*
 * Builds the body of an enroll-loyalty-program request, holding the loyalty card element and a
 * phone attribute taken from the parameter.
 */
package sdk;

import com.jalnetec.nb.coupon.EnrollLoyaltyProgramParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class EnrollLoyaltyProgramRequest extends CouponRequest {

	/**
	 * The same object that was passed to super, kept under its specific type so writeBody can read
	 * the card and phone number.
	 */
	EnrollLoyaltyProgramParameter parameter4;

	public EnrollLoyaltyProgramRequest(EnrollLoyaltyProgramParameter lptp, SessionListener listener) {
		super(lptp, listener);
		parameter4 = lptp;
	}

	@Override
	public void writeBody(TemplateElement request_element) {
		TemplateElement enrollLoyaltyProgramRequestElement = new TemplateElement("enroll-loyalty-program-request");
		request_element.addChild(enrollLoyaltyProgramRequestElement);
		// The card child is left out when the parameter has no card; the phone goes on the request
		// element itself as an attribute.
		CouponXmlWriter.writeLoyaltyCard(enrollLoyaltyProgramRequestElement, parameter4.getLoyaltyProgramCardData());
		StringAttributes.putString(enrollLoyaltyProgramRequestElement, "phone", parameter4.getPhoneNumber());
	}

}
