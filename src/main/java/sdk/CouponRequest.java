/*
 * Base request for coupon calls, named coupon, which relays every session callback to its
 * SessionListener after the base Request has handled it. A reply that carries a coupon-error or
 * load-image-error child becomes a session error with that element's code. Any other reply sends
 * its first child to the listener.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.BaseCouponParameter;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public abstract class CouponRequest extends Request{
	SessionListener listener;
	BaseCouponParameter parameter;
	public CouponRequest () {
	}
	
	public CouponRequest (BaseCouponParameter parameter, SessionListener listener) {
		this.listener = listener;
		this.parameter = parameter;
	}
	
    public void onReply (Request r, TreeNode root) {
    	TreeNode error = ChildLookup.getUniqueChild(root, "coupon-error");
    	if(error==null) error = ChildLookup.getUniqueChild(root, "load-image-error");
		if ( error != null ) {
			// The error goes through this class's onSessionError, so the listener hears of it
			// through onSessionError and never through onReply.
			onSessionError(r, new NBException((int)VarLongAttributes.getVarLong(error, "code")));
		} else {
			listener.onReply(r, root.getChild(0));
		}
	}
	@Override
	protected String getName(){ return "coupon";	}

	@Override
	public void onSessionStart (Request r) {
		super.onSessionStart (r);

		listener.onSessionStart (r);

		return;
	}

	@Override
	public void onSessionError (Request r, NBException e) {
		super.onSessionError (r, e);

		listener.onSessionError (r, e);

		return;
	}


	@Override
	public void onProgress (Request r, int percentage) {
		super.onProgress (r, percentage);

		listener.onProgress (r, percentage);

		return;
	}

	@Override
	public void onSessionEnd (Request r) {
		super.onSessionEnd (r);

		listener.onSessionEnd (r);

		return;
	}
	
}
