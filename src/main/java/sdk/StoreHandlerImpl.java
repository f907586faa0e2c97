/*
 * Runs one store search. startRequest wraps the parameter in a StoreRequest and hands it to
 * startRequest2. onReply parses the reply with StoreResult.parse and passes the result to the
 * listener.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.StoreHandler;
import com.jalnetec.nb.coupon.StoreInformation;
import com.jalnetec.nb.coupon.StoreListener;
import com.jalnetec.nb.coupon.StoreParameter;
import com.jalnetec.nb.internal.network.Request;

public class StoreHandlerImpl extends AbstractCouponHandler implements
		StoreHandler {
	StoreListener storeListener;
	StoreRequest storeRequest;

	public StoreHandlerImpl(StoreListener listener, NBContext context) {
		super(listener, context);
		this.storeListener = listener;
	}

	/**
	 * clearRequestInProgress runs before parsing, so it still happens when parsing or onStore
	 * throws. Any Exception becomes an NE_INTERNAL_ERROR NBException, and notifyResult receives
	 * that exception or null.
	 */
	public void onReply(Request request, TreeNode node) {
		NBException exception = null;
		try {
			super.clearRequestInProgress();
			StoreInformation info = buildInformation(node);
			storeListener.onStore(info, this);
		} catch (Exception e) {
			exception = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(exception);
		}
	}

	/**
	 * Replaces any earlier request in the field and passes this handler as its SessionListener.
	 */
	public void startRequest(StoreParameter parameter) {
		storeRequest = new StoreRequest(parameter, this);
		super.startRequest2(storeRequest);
	}

	private StoreInformation buildInformation(TreeNode node) {
		return StoreResult.parse(node);
	}
}
