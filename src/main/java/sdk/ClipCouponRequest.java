/*
 * Clip-coupon request: it keeps the typed parameter and writes a clip-coupon-request element
 * holding the loyalty card data and the coupon id.
 */
package sdk;

import com.jalnetec.nb.coupon.ClipCouponParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class ClipCouponRequest extends CouponRequest{
		ClipCouponParameter parameter2;
		public ClipCouponRequest (ClipCouponParameter parameter, SessionListener listener) {
			super(parameter, listener);
			this.parameter2 = parameter;
		}
		@Override
		public void writeBody (TemplateElement root) {
			TemplateElement template;
		
			template = new TemplateElement("clip-coupon-request");
			root.addChild(template);
			CouponXmlWriter.writeLoyaltyCard(template, parameter2.getLoyaltyProgramCardData());
			StringAttributes.putString(template, "coupon-id", parameter2.getCouponId());
		}  
		
}
