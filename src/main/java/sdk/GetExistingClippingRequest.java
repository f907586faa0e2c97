/*
 * Writes the get-existing-clippings request body: the loyalty card element when one is set, and a
 * "max-image-size" value.
 */
package sdk;

import com.jalnetec.nb.coupon.GetExistingClippingParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class GetExistingClippingRequest extends CouponRequest {

	GetExistingClippingParameter parameter6;

	public GetExistingClippingRequest(GetExistingClippingParameter lptp, SessionListener listener) {
		super(lptp, listener);
		parameter6 = lptp;
	}

	@Override
	public void writeBody(TemplateElement request_element) {
		TemplateElement getExistingClippingsRequestElement = new TemplateElement("get-existing-clippings-request");
		request_element.addChild(getExistingClippingsRequestElement);
		CouponXmlWriter.writeLoyaltyCard(getExistingClippingsRequestElement, parameter6.getLoyaltyProgramCardData());
		// The maximum image size goes through VarLongAttributes instead of being written as a
		// string attribute.
		VarLongAttributes.putVarLong(getExistingClippingsRequestElement, "max-image-size", parameter6.getMaxImageSize());
	}

}
