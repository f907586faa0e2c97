/*
 * Writes a move-clipping request. writeBody appends a move-clipping-request element to the
 * wrapper, writes the loyalty card data into it through CouponXmlWriter.writeLoyaltyCard, then
 * stores the clipping id under "clipping-id".
 */
package sdk;

import com.jalnetec.nb.coupon.MoveClippingParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class MoveClippingRequest extends CouponRequest {
	MoveClippingParameter moveParameter;

	public MoveClippingRequest(MoveClippingParameter parameter,
			SessionListener listener) {
		super(parameter, listener);
		this.moveParameter = parameter;
	}

	@Override
	public void writeBody(TemplateElement wrapper) {
		TemplateElement rootElement = new TemplateElement("move-clipping-request");
		wrapper.addChild(rootElement);
		CouponXmlWriter.writeLoyaltyCard(rootElement, moveParameter
				.getLoyaltyProgramCardData());
		StringAttributes.putString(rootElement, "clipping-id", moveParameter
				.getClippingId());
	}
}
