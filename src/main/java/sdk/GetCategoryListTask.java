/*
 * Runs a category-list request and passes the parsed lists to the listener. startRequest builds
 * the request with this task as its listener. onReply clears the in-progress state, parses the
 * reply, calls back, and always ends with notifyResult. If anything threw, notifyResult receives
 * an internal-error NBException; otherwise it receives null.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.GetCategoryListHandler;
import com.jalnetec.nb.coupon.GetCategoryListInformation;
import com.jalnetec.nb.coupon.GetCategoryListListener;
import com.jalnetec.nb.coupon.GetCategoryListParameter;
import com.jalnetec.nb.internal.network.Request;

public class GetCategoryListTask extends AbstractCouponHandler implements GetCategoryListHandler {

	GetCategoryListListener listener5;
	GetCategoryListRequest request5;

	public GetCategoryListTask(GetCategoryListListener listener, NBContext context) {
		super(listener, context);
		listener5 = listener;
	}

	public void onReply(Request request, TreeNode response) {
		NBException error = null;
		try {
			super.clearRequestInProgress();
			GetCategoryListInformation result = parseResult3(response);
			listener5.onGetCategoryList(result, this);
		} catch (Exception e) {
			error = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(error);
		}
	}

	public void startRequest(GetCategoryListParameter parameter) {
		request5 = new GetCategoryListRequest(parameter, this);
		super.startRequest2(request5);
	}

	/**
	 * All parsing happens in the GetCategoryListResult constructor.
	 */
	private GetCategoryListInformation parseResult3(TreeNode node) {
		GetCategoryListResult result = new GetCategoryListResult(node);
		return result;
	}

}
