/*
 * Serializes a coupon search request. The body is a coupon-request element appended to the given
 * parent, holding the position, iteration, enforce-slice and search-filter parts in that order.
 * All of them come from the parameter stored at construction.
 */
package sdk;

import com.jalnetec.nb.coupon.CouponParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class CouponRequestData extends CouponRequest {
	CouponParameter parameter3;
	
	public CouponRequestData(CouponParameter param, SessionListener listener){
		super(param, listener);
		this.parameter3 = param;
	}
	
	
	@Override
	public void writeBody(TemplateElement parent) {
		TemplateElement xml = new TemplateElement("coupon-request");
		parent.addChild(xml);
		CouponXmlWriter.writePosition(xml, this.parameter3.getPosition());
		CouponXmlWriter.writeIteration(xml, this.parameter3);
		CouponXmlWriter.writeEnforceSlice(xml, this.parameter3);
		CouponXmlWriter.writeSearchFilter(xml, this.parameter3.getSearchFilter());
	}
}
