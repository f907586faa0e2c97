/*
 * Adapts ERSRequest to an ERSListener, acting itself as the request's SessionListener. It allows
 * one request at a time through requestInProgress. Every session outcome clears that flag before
 * the listener hears of it. A reply is read from currentRequest.getInformation, which ERSRequest
 * fills before it calls back here.
 */
package sdk;

import com.jalnetec.ab.ers.ERSHandler;
import com.jalnetec.ab.ers.ERSListener;
import com.jalnetec.ab.ers.ERSParameters;
import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public class ERSRequestHandler extends ERSHandler implements SessionListener {
	
	private ERSListener listener=null;
	private boolean requestInProgress=false;
	private ERSRequest currentRequest=null;
	
	public ERSRequestHandler(ERSListener listener,NBContext context){
		// The context is checked for validity but not stored.
		if (listener == null || context == null || !context.isValid()){
			throw new IllegalArgumentException("Input parameter is invalid");
		}
		else{
			this.listener = listener;
		}
		
	}

	@Override
	public void startRequest(ERSParameters parameters) {
		if (requestInProgress){
			throw new IllegalStateException("Another request is in progress");
		}
		
		if (parameters == null){
			throw new IllegalArgumentException("Invalid input parameter");
		}
		
		// The handler passes itself, so the session events below come back to it.
		currentRequest =  new ERSRequest(parameters,this);
		requestInProgress = true;
		listener.onRequestStart(this);
		currentRequest.start();
	}
	
	public void cancelRequest() {
		if (requestInProgress){
			// The flag is cleared before cancel, so the handler is free again even if no callback
			// follows.
			requestInProgress = false;
			currentRequest.cancel();
		}
	}

	public boolean isRequestInProgress() {
		return requestInProgress;
	}
	
	// ***********************************************
	// SessionListener impl
	// ***********************************************
	
	public void onSessionStart(Request req) {		
		// A session start reaching the handler is reported as a cancellation.
		requestInProgress = false;
		listener.onRequestCancelled(this);
	}
	
	public void onReply(Request req, TreeNode response) {		
		try {
			requestInProgress = false;
			// The information read here was filled by ERSRequest.onReply just before it forwarded
			// the reply.
			listener.onERSInformation(currentRequest.getInformation(), this);
			listener.onRequestComplete(this);
		} catch(Exception e){
			Debug.log("Internal exception on ERS handling",1073741824L,(byte)2);
			Debug.log(e,1073741824L,(byte)2);
			// An exception thrown while notifying is wrapped as NBException 66 with the cause, and
			// reported as a request error.
			listener.onRequestError(new NBException(
													66,
													e
											 		),
				this
			);
		}
		
	}
	
	public void onSessionError(Request req, NBException error) {
		requestInProgress = false;
		listener.onRequestError(error, this);
	}

	public void onProgress(Request req, int progress) {
		listener.onRequestProgress(progress, this);
	}

	/**
	 * The session end is reported as a timeout.
	 */
	public void onSessionEnd(Request req) {
		requestInProgress = false;
		listener.onRequestTimedOut(this);
	}
	
}
