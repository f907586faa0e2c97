/*
 * Starts coupon requests and delivers their replies. startRequest wraps the parameter in a
 * CouponRequestData with this handler as its listener, keeps it, and passes it to the base class.
 * onReply parses the reply into coupon information and hands it to the listener.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.CouponHandler;
import com.jalnetec.nb.coupon.CouponInformation;
import com.jalnetec.nb.coupon.CouponListener;
import com.jalnetec.nb.coupon.CouponParameter;
import com.jalnetec.nb.internal.network.Request;

public class CouponRequestHandler extends AbstractCouponHandler implements
		CouponHandler {
	CouponListener listener3;
	CouponRequestData request3;

	public CouponRequestHandler(CouponListener listener, NBContext ctx) {
		super(listener, ctx);
		this.listener3 = listener;
	}

	public void onReply(Request originalRequest, TreeNode result) {
		NBException onReplyException = null;
		try {
			// Called before parsing, so it still runs if parsing or the listener then fails.
			clearRequestInProgress();
			CouponInformation info = parseInformation(result);
			this.listener3.onCoupon(info, this);
		} catch (Exception e) {
			onReplyException = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			notifyResult(onReplyException);
		}
	}

	public void startRequest(CouponParameter parameter) {
		this.request3 = new CouponRequestData(parameter, this);
		super.startRequest2(this.request3);
	}

	private CouponInformation parseInformation(TreeNode top) {
		return CouponInformationData.parse(top);
	}
}
