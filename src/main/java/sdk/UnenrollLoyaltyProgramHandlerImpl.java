/*
 * Runs one loyalty program unenrollment. startRequest wraps the parameter in an
 * UnenrollLoyaltyProgramRequest and hands it to startRequest2. onReply builds an
 * UnenrollLoyaltyProgramResult from the reply tree and passes it to the listener. Failures are
 * reported through notifyResult.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.UnenrollLoyaltyProgramHandler;
import com.jalnetec.nb.coupon.UnenrollLoyaltyProgramInformation;
import com.jalnetec.nb.coupon.UnenrollLoyaltyProgramListener;
import com.jalnetec.nb.coupon.UnenrollLoyaltyProgramParameter;
import com.jalnetec.nb.internal.network.Request;

public class UnenrollLoyaltyProgramHandlerImpl extends AbstractCouponHandler
		implements UnenrollLoyaltyProgramHandler {
	UnenrollLoyaltyProgramListener unenrollListener;
	UnenrollLoyaltyProgramRequest unenrollRequest;

	public UnenrollLoyaltyProgramHandlerImpl(
			UnenrollLoyaltyProgramListener listener, NBContext context) {
		super(listener, context);
		this.unenrollListener = listener;
	}

	/**
	 * clearRequestInProgress runs before parsing, so it still happens when parsing or
	 * onUnenrollLoyaltyProgram throws. Any Exception becomes an NE_INTERNAL_ERROR NBException. The
	 * finally block hands notifyResult that exception, or null on success.
	 */
	public void onReply(Request request, TreeNode node) {
		NBException exception = null;
		try {
			super.clearRequestInProgress();
			UnenrollLoyaltyProgramInformation info = buildInformation(node);
			unenrollListener.onUnenrollLoyaltyProgram(info, this);
		} catch (Exception e) {
			exception = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(exception);
		}
	}

	/**
	 * Replaces any earlier request in the field and passes this handler as its SessionListener.
	 */
	public void startRequest(UnenrollLoyaltyProgramParameter parameter) {
		unenrollRequest = new UnenrollLoyaltyProgramRequest(parameter, this);
		super.startRequest2(unenrollRequest);
	}

	/**
	 * Reads status and description through getStringOrEmpty. The inherited clippingId field stays
	 * null.
	 */
	private UnenrollLoyaltyProgramInformation buildInformation(TreeNode node) {
		UnenrollLoyaltyProgramResult result = new UnenrollLoyaltyProgramResult();
		result.setStatus(StringAttributes.getStringOrEmpty(node, "status"));
		result.setDescription(StringAttributes.getStringOrEmpty(node,
				"description"));
		return result;
	}
}
