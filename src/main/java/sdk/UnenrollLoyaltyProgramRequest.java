/*
 * Writes an unenrollment request. writeBody appends an unenroll-loyalty-program-request element to
 * the wrapper, writes the loyalty card data into it through CouponXmlWriter.writeLoyaltyCard, then
 * stores the phone number under "phone".
 */
package sdk;

import com.jalnetec.nb.coupon.UnenrollLoyaltyProgramParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class UnenrollLoyaltyProgramRequest extends CouponRequest {
	UnenrollLoyaltyProgramParameter unenrollParameter;

	public UnenrollLoyaltyProgramRequest(
			UnenrollLoyaltyProgramParameter parameter, SessionListener listener) {
		super(parameter, listener);
		this.unenrollParameter = parameter;
	}

	@Override
	public void writeBody(TemplateElement wrapper) {
		TemplateElement rootElement = new TemplateElement(
				"unenroll-loyalty-program-request");
		wrapper.addChild(rootElement);
		CouponXmlWriter.writeLoyaltyCard(rootElement,
				unenrollParameter.getLoyaltyProgramCardData());
		StringAttributes.putString(rootElement, "phone", unenrollParameter
				.getPhoneNumber());

	}
}
