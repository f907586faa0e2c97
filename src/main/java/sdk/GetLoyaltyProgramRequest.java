/*
 * Builds the loyalty program information request. writeBody appends a
 * get-loyalty-program-information-request element to the wrapper and stores the parameter's phone
 * number on it under "phone".
 */
package sdk;

import com.jalnetec.nb.coupon.GetLoyaltyProgramParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class GetLoyaltyProgramRequest extends CouponRequest {
	GetLoyaltyProgramParameter loyaltyParameter;

	public GetLoyaltyProgramRequest(GetLoyaltyProgramParameter parameter,
			SessionListener listener) {
		super(parameter, listener);
		this.loyaltyParameter = parameter;
	}

	@Override
	public void writeBody(TemplateElement wrapper) {
		TemplateElement rootElement = new TemplateElement(
				"get-loyalty-program-information-request");
		wrapper.addChild(rootElement);
		StringAttributes.putString(rootElement, "phone", loyaltyParameter
				.getPhoneNumber());
	}
}
