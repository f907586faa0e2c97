/*
 * Writes a store search request. writeBody appends a store-request element to the wrapper and
 * fills it through CouponXmlWriter with the position, iteration, enforce-slice and search filter
 * settings. The iteration and enforce-slice steps take the whole parameter rather than a single
 * value.
 */
package sdk;

import com.jalnetec.nb.coupon.StoreParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class StoreRequest extends CouponRequest {
	StoreParameter storeParameter;

	public StoreRequest(StoreParameter parameter, SessionListener listener) {
		super(parameter, listener);
		this.storeParameter = parameter;
	}

	@Override
	public void writeBody(TemplateElement wrapper) {
		TemplateElement rootElement = new TemplateElement("store-request");
		wrapper.addChild(rootElement);
		CouponXmlWriter.writePosition(rootElement, storeParameter.getPosition());
		CouponXmlWriter.writeIteration(rootElement, storeParameter);
		CouponXmlWriter.writeEnforceSlice(rootElement, storeParameter);
		CouponXmlWriter.writeSearchFilter(rootElement, storeParameter.getSearchFilter());
	}
}
