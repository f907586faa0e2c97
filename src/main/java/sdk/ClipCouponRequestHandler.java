/*
 * Handles clipping a coupon. startRequest wraps the parameter in a ClipCouponRequest, with this
 * handler as its session listener, and passes it to the base class. On a reply it builds a
 * ClipCouponResult from the status and clipping-id attributes, gives it to onClipCoupon, and then
 * reports completion or an error.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.ClipCouponHandler;
import com.jalnetec.nb.coupon.ClipCouponInformation;
import com.jalnetec.nb.coupon.ClipCouponListener;
import com.jalnetec.nb.coupon.ClipCouponParameter;
import com.jalnetec.nb.internal.network.Request;

public class ClipCouponRequestHandler 
extends AbstractCouponHandler 
implements ClipCouponHandler{
	ClipCouponListener listener2;
	ClipCouponRequest request2;
	
	public ClipCouponRequestHandler(ClipCouponListener listener, NBContext context){
		super(listener, context);
		listener2 = listener;
	}
	
	
	public void onReply(Request s, TreeNode result) {
		NBException e = null;
		try{
		  // The flag is cleared before the listener runs, so a new clip request can be started
		  // from inside onClipCoupon.
		  super.clearRequestInProgress(); 
	      ClipCouponInformation mci = buildInformation(result);
	      listener2.onClipCoupon(mci, this);
	      
		}catch(Exception ex){
			e = new NBException(NBException.NE_INTERNAL_ERROR, ex);			
		}finally{
			// Runs after the clip listener, so onRequestComplete follows onClipCoupon; any
			// exception from building or delivering the result is reported as NE_INTERNAL_ERROR
			// through onRequestError.
			super.notifyResult(e);
		}
	}

	public void startRequest (ClipCouponParameter parameter) {
		request2 = new ClipCouponRequest(parameter, this);
		super.startRequest2(request2);
	}
	
	private ClipCouponInformation buildInformation(TreeNode result){
		ClipCouponResult c = new ClipCouponResult();
		c.setStatus(StringAttributes.getStringOrEmpty(result, "status"));
		c.setClippingId(StringAttributes.getStringOrEmpty(result, "clipping-id"));
		return c;
	}
}
