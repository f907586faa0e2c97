/*
 * Base for coupon handlers: it tracks whether one request is running, starts and cancels a
 * CouponRequest, and turns session callbacks into NBHandlerListener events. A subclass builds the
 * request and passes it to startRequest2, which sets the busy flag, reports onRequestStart and
 * then starts the request. Session start, error and end each clear the flag before notifying the
 * listener. Replies are handled by subclasses, which call clearRequestInProgress and then
 * notifyResult.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public abstract class AbstractCouponHandler implements NBHandler, SessionListener {
	protected boolean requestInProgress;
	NBHandlerListener listener;
	NBContext context;
	CouponRequest request;
	public AbstractCouponHandler(NBHandlerListener listener, NBContext context){
		this.listener = listener;
		this.context = context;
	}
	
	public void startRequest2(CouponRequest request){
		// Only one request may run at a time; a second call throws until a session callback,
		// clearRequestInProgress or cancelRequest clears the flag.
		if(requestInProgress) throw new IllegalStateException ("Another request is in progress.");

		requestInProgress = true;
			
		this.request = request;

		listener.onRequestStart(this);

        if(this.request!=null)
        	this.request.start();
	}
	
	public void cancelRequest () {
		if ( requestInProgress && request != null ) {
			request.cancel ();
			request = null;
		}

		requestInProgress = false;
	}

	public boolean isRequestInProgress () {
		return requestInProgress;
	}

	public void onSessionStart (Request s) {
		requestInProgress = false;

		listener.onRequestCancelled (this);
	}
	
	public void clearRequestInProgress(){
		requestInProgress = false;
	}
	public void notifyResult(NBException e){
		if(e != null){
			listener.onRequestError(e, this);
		}else{
			listener.onRequestComplete(this);
		}
	}
	
	public void onSessionError (Request s, NBException e) {
		requestInProgress = false;

		listener.onRequestError (e, this);
	}

	public void onProgress (Request s, int percentage) {
		listener.onRequestProgress (percentage, this);
	}

	public void onSessionEnd (Request s) {
		requestInProgress = false;

		listener.onRequestTimedOut (this);
	}
	
	/**
	 * Reads the paging result from the iter-result child of the reply root.
	 */
	public IterationResult parseResult(TreeNode root){
		TreeNode	node = ChildLookup.getUniqueChild( root, "iter-result");
		
		return IterationResult.parse(node);
	}//end parseResult
	
	
    
}
