/*
 * Sends an enroll-loyalty-program request and turns the reply into an
 * EnrollLoyaltyProgramInformation for the listener. startRequest builds the request with this task
 * as its session listener, and the reply arrives in onReply. Any exception thrown while parsing or
 * inside the listener callback is wrapped as an internal-error NBException. notifyResult runs in
 * every case, receiving null on success.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.EnrollLoyaltyProgramHandler;
import com.jalnetec.nb.coupon.EnrollLoyaltyProgramInformation;
import com.jalnetec.nb.coupon.EnrollLoyaltyProgramListener;
import com.jalnetec.nb.coupon.EnrollLoyaltyProgramParameter;
import com.jalnetec.nb.internal.network.Request;

public class EnrollLoyaltyProgramTask extends AbstractCouponHandler implements EnrollLoyaltyProgramHandler {

	EnrollLoyaltyProgramListener listener4;
	EnrollLoyaltyProgramRequest request4;

	public EnrollLoyaltyProgramTask(EnrollLoyaltyProgramListener listener, NBContext context) {
		super(listener, context);
		listener4 = listener;
	}

	public void onReply(Request request, TreeNode response) {
		NBException error = null;
		try {
			// The in-progress state is cleared before parsing, so it is cleared even when parsing
			// or the callback throws.
			super.clearRequestInProgress();
			EnrollLoyaltyProgramInformation result = parseResult2(response);
			listener4.onEnrollLoyaltyProgram(result, this);
		} catch (Exception e) {
			error = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(error);
		}
	}

	public void startRequest(EnrollLoyaltyProgramParameter parameter) {
		request4 = new EnrollLoyaltyProgramRequest(parameter, this);
		super.startRequest2(request4);
	}

	/**
	 * Copies only the reply node's "status" and "description" attributes into a new result.
	 */
	private EnrollLoyaltyProgramInformation parseResult2(TreeNode node) {
		EnrollLoyaltyProgramResult result = new EnrollLoyaltyProgramResult();
		result.setStatus(StringAttributes.getStringOrEmpty(node, "status"));
		result.setDescription(StringAttributes.getStringOrEmpty(node, "description"));
		return result;
	}

}
