/*
 * Writes the category-list request body: a position element when a position is given, plus
 * broad-category-name and category-name attributes.
 */
package sdk;

import com.jalnetec.nb.coupon.GetCategoryListParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class GetCategoryListRequest extends CouponRequest {

	GetCategoryListParameter parameter5;

	public GetCategoryListRequest(GetCategoryListParameter lptp, SessionListener listener) {
		super(lptp, listener);
		parameter5 = lptp;
	}

	@Override
	public void writeBody(TemplateElement request_element) {
		TemplateElement categoryListRequestElement = new TemplateElement("category-list-request");
		request_element.addChild(categoryListRequestElement);
		CouponXmlWriter.writePosition(categoryListRequestElement, parameter5.getPosition());
		// Both name attributes are written even when the parameter returns null, as empty strings,
		// so the request always carries both keys.
		CouponXmlWriter.writeTextElement(categoryListRequestElement, "broad-category-name",
				parameter5.getBroadCategoryName());
		CouponXmlWriter.writeTextElement(categoryListRequestElement, "category-name", parameter5.getCategoryName());
	}

}
