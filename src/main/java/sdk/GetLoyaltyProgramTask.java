/*
 * Requests loyalty program cards and reports them, with iteration state, to the listener. The flow
 * is the same as the other coupon tasks: startRequest builds the request with this task as
 * listener, and onReply clears the in-progress state, parses and calls back. notifyResult always
 * runs last, receiving an internal-error NBException when parsing or the callback threw.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.GetLoyaltyProgramHandler;
import com.jalnetec.nb.coupon.GetLoyaltyProgramInformation;
import com.jalnetec.nb.coupon.GetLoyaltyProgramListener;
import com.jalnetec.nb.coupon.GetLoyaltyProgramParameter;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

public class GetLoyaltyProgramTask extends AbstractCouponHandler implements GetLoyaltyProgramHandler {

	GetLoyaltyProgramListener listener7;
	GetLoyaltyProgramRequest request7;

	public GetLoyaltyProgramTask(GetLoyaltyProgramListener listener, NBContext context) {
		super(listener, context);
		listener7 = listener;
	}

	public void onReply(Request request, TreeNode response) {
		NBException error = null;
		try {
			super.clearRequestInProgress();
			GetLoyaltyProgramInformation result = parseResult5(response);
			listener7.onGetLoyaltyProgram(result, this);
		} catch (Exception e) {
			error = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(error);
		}
	}

	public void startRequest(GetLoyaltyProgramParameter parameter) {
		request7 = new GetLoyaltyProgramRequest(parameter, this);
		super.startRequest2(request7);
	}

	/**
	 * Each "loyalty-program-card" child is parsed into a card and added in reply order; the
	 * iteration state read by parseResult is then merged into the list through updateFrom.
	 */
	private GetLoyaltyProgramInformation parseResult5(TreeNode node) {
		LoyaltyProgramCardList result = new LoyaltyProgramCardList();
		Enumeration en3 = node.getChildrenNamed("loyalty-program-card");
		while (en3.hasMoreElements()) {
			LoyaltyCardData data = LoyaltyCardData.parse((TreeNode) en3.nextElement());
			result.addLoyaltyProgramCard(data);
		}
		IterationResult result_state = parseResult(node);
		result.updateFrom(result_state);
		return result;
	}
}
