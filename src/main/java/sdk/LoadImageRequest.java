/*
 * Writes a load-image request. writeBody appends a load-image-request element to the wrapper and
 * stores the parameter's image URL on it under "image-url".
 */
package sdk;

import com.jalnetec.nb.coupon.LoadImageParameter;
import com.jalnetec.nb.internal.network.SessionListener;

public class LoadImageRequest extends CouponRequest {
	LoadImageParameter imageParameter;

	public LoadImageRequest(LoadImageParameter parameter,
			SessionListener listener) {
		super(parameter, listener);
		this.imageParameter = parameter;
	}

	@Override
	public void writeBody(TemplateElement wrapper) {
		TemplateElement rootElement = new TemplateElement("load-image-request");
		wrapper.addChild(rootElement);
		StringAttributes.putString(rootElement, "image-url", imageParameter
				.getImageUrl());
	}
}
