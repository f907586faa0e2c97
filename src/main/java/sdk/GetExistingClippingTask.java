/*
 * Requests the coupons already clipped to a loyalty card and reports them with their iteration
 * state. startRequest sends the request with this task as listener. onReply clears the in-progress
 * state, parses the reply, calls the listener, and always finishes with notifyResult, passing an
 * internal-error NBException if any step threw.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.GetExistingClippingHandler;
import com.jalnetec.nb.coupon.GetExistingClippingInformation;
import com.jalnetec.nb.coupon.GetExistingClippingListener;
import com.jalnetec.nb.coupon.GetExistingClippingParameter;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

public class GetExistingClippingTask extends AbstractCouponHandler implements GetExistingClippingHandler {

	GetExistingClippingListener listener6;
	GetExistingClippingRequest request6;

	public GetExistingClippingTask(GetExistingClippingListener listener, NBContext context) {
		super(listener, context);
		listener6 = listener;
	}

	public void onReply(Request request, TreeNode response) {
		NBException error = null;
		try {
			super.clearRequestInProgress();
			GetExistingClippingInformation result = parseResult4(response);
			listener6.onGetExistingClipping(result, this);
		} catch (Exception e) {
			error = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(error);
		}
	}

	public void startRequest(GetExistingClippingParameter parameter) {
		request6 = new GetExistingClippingRequest(parameter, this);
		super.startRequest2(request6);

	}

	/**
	 * Every "coupon-data" child becomes one coupon, kept in reply order. The inherited parseResult
	 * then reads the iteration state, and updateFrom copies it into the same result object.
	 */
	private GetExistingClippingInformation parseResult4(TreeNode node) {
		GetExistingClippingResult result = new GetExistingClippingResult();
		Enumeration en2 = node.getChildrenNamed("coupon-data");
		while (en2.hasMoreElements()) {
			CouponData data = CouponData.parse((TreeNode) en2.nextElement());
			result.addCoupon(data);
		}
		IterationResult result_state = parseResult(node);
		result.updateFrom(result_state);

		return result;
	}
}
