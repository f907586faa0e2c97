/*
 * Wraps one manifest fetch for a ManifestListener. startRequest builds a MetadataManifestRequest
 * that reports back to this object, and the session callbacks below are turned into listener
 * events. The inProgress flag blocks overlapping requests, and every callback except onProgress
 * clears it.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public class ManifestRequest implements NBHandler, SessionListener {
	
	public static ManifestRequest create(ManifestListener listener, NBContext context){
		return new ManifestRequest(listener, context);
	}
	
	private ManifestListener listener;
	private MetadataManifestRequest request;
	private boolean inProgress;
	
	/**
	 * Only the listener is kept. The context is checked for null and validity but is not stored.
	 */
	public ManifestRequest(ManifestListener listener, NBContext context){
		if(listener == null || context == null || !context.isValid()){
			throw new IllegalArgumentException("Input parameter is invalid");
		}
		this.listener = listener;
	}
	
	public void startRequest(EntryList entries){
		if(inProgress){
			throw new IllegalStateException("Another request is in progress");
		}
		if(entries == null){
			throw new IllegalArgumentException("Invalid input parameter");
		}
		// The flag is set before onRequestStart and start run, so a listener that calls
		// startRequest from inside that callback gets IllegalStateException.
		request = new MetadataManifestRequest(entries, this);
		inProgress = true;
		listener.onRequestStart(this);
		request.start();
	}
	
	public void cancelRequest(){
		if(inProgress){
			inProgress = false;
			request.cancel();
		}
	}
	
	public boolean isRequestInProgress(){
		return inProgress;
	}
	
	/**
	 * A session-start notification clears the flag and is reported to the listener as a
	 * cancellation.
	 */
	public void onSessionStart(Request session) {
		inProgress = false;
		listener.onRequestCancelled(this);
	}

	/**
	 * The reply argument is not read, because the manifest comes from the request object. If
	 * fetching it or either listener call throws, the exception is logged and reported through
	 * onRequestError as an internal NBException. In that case onRequestComplete may never run.
	 */
	public void onReply(Request session, TreeNode reply) {
		try{
			inProgress = false;
			listener.onManifestReady(request.getManifest(), this);
			listener.onRequestComplete(this);
		}catch(Exception e){
			Debug.log("Internal exception on Manifest handling", 68719476736L, (byte) 2);
			Debug.log(e, 68719476736L, (byte) 2);	
			listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e), this);
		}
	}

	public void onSessionError(Request session, NBException e) {
		inProgress = false;
		listener.onRequestError(e, this);
	}

	public void onProgress(Request session, int percentage) {
		listener.onRequestProgress(percentage, this);
	}

	public void onSessionEnd(Request session) {
		inProgress = false;
		listener.onRequestTimedOut(this);
	}

}
