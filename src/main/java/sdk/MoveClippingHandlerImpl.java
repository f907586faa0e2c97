/*
 * Runs one move-clipping call. startRequest wraps the parameter in a MoveClippingRequest and hands
 * it to startRequest2. onReply builds a MoveClippingResult from the reply tree and passes it to
 * the listener. Exceptions become an NBException that is reported through notifyResult.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.MoveClippingHandler;
import com.jalnetec.nb.coupon.MoveClippingInformation;
import com.jalnetec.nb.coupon.MoveClippingListener;
import com.jalnetec.nb.coupon.MoveClippingParameter;
import com.jalnetec.nb.internal.network.Request;

public class MoveClippingHandlerImpl extends AbstractCouponHandler implements
		MoveClippingHandler {
	MoveClippingListener moveClippingListener;
	MoveClippingRequest moveClippingRequest;

	public MoveClippingHandlerImpl(MoveClippingListener listener,
			NBContext context) {
		super(listener, context);
		this.moveClippingListener = listener;
	}

	/**
	 * clearRequestInProgress runs before parsing, so it still happens when parsing or
	 * onMoveClipping throws. The finally block hands notifyResult either the wrapped
	 * NE_INTERNAL_ERROR exception or null.
	 */
	public void onReply(Request request, TreeNode node) {
		NBException exception = null;
		try {
			super.clearRequestInProgress();
			MoveClippingInformation info = buildInformation(node);
			moveClippingListener.onMoveClipping(info, this);
		} catch (Exception e) {
			exception = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(exception);
		}
	}

	/**
	 * Replaces any earlier request in the field and passes this handler as its SessionListener.
	 */
	public void startRequest(MoveClippingParameter parameter) {
		moveClippingRequest = new MoveClippingRequest(parameter, this);
		super.startRequest2(moveClippingRequest);
	}

	/**
	 * Reads only status and clipping-id through getStringOrEmpty. The inherited description field
	 * stays null.
	 */
	private MoveClippingInformation buildInformation(TreeNode node) {
		MoveClippingResult result = new MoveClippingResult();
		result.setStatus(StringAttributes.getStringOrEmpty(node, "status"));
		result.setClippingId(StringAttributes.getStringOrEmpty(node,
				"clipping-id"));
		return result;
	}
}
