package sdk;

import com.jalnetec.ab.profile.ProfileHandler;
import com.jalnetec.ab.profile.ProfileListener;
import com.jalnetec.ab.profile.ProfileParameters;
import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

/**
 * This class handles the handling of a profile request
 */
public class ProfileRequestHandler extends ProfileHandler implements SessionListener {

	private ProfileRequest profileRequest = null;
	private ProfileListener listener = null;
	private boolean requestInProgress = false;
	
	/**
	 * this constructor requires the listener and a valid NBContext
	 */
	public ProfileRequestHandler( ProfileListener theListener, NBContext context) {
		// The context is validated but not stored.
		if (theListener == null || context == null || context.isValid() == false)
			throw new IllegalArgumentException("Input parameter is invalid");	
		listener = theListener;
	}
	
	
	/**
	 * this starts the request for profile information
	 */
	@Override
	public void startRequest(ProfileParameters params) {
		if (requestInProgress) {
			throw new IllegalStateException("Another request is in progress");
		}
		if (params == null) {
			throw new IllegalArgumentException("Invalid input parameter");
		}
		
		profileRequest = new ProfileRequest( params, this );
		// Set before start() so that callbacks fired during start can clear it.
		requestInProgress = true;
		
		listener.onRequestStart(this);
        // start a request
        profileRequest.start();
	}

	/**
	 * this cancels the request for profile information
	 */
	public void cancelRequest() {
		if (requestInProgress) {
            // Does nothing when no request is running. The flag is cleared before cancel() runs.
            requestInProgress = false;
            profileRequest.cancel();
        }
	}

	/**
	 * this checkes to see if a request for profile is in progress
	 */
	public boolean isRequestInProgress() {
		return requestInProgress;
	}

	
	/**
	 * this reports the request as cancelled
	 */
	public void onSessionStart(Request request) {
		requestInProgress = false;
		listener.onRequestCancelled(this);
	}

	/**
	 * this is called when the reply for profile is received
	 */
	public void onReply(Request request, TreeNode reply) {
		try {
			// Cleared first so the listener may start a new request from the callbacks.
			requestInProgress = false;
		    // send the profile object back to user
		    listener.onProfile( profileRequest.getProfileInfo(),this);
		    listener.onRequestComplete(this);
		} catch (Exception e) {
			// encountered an unexpected error
			Debug.log("Internal exception on Profile handling", 1073741824L, (byte) 2);
			Debug.log(e, 1073741824L, (byte) 2);
            listener.onRequestError(
                    new NBException(NBException.NE_INTERNAL_ERROR, e), 
                    this);
        }
	}

	/**
	 * this is called when a profile error has occurred
	 */
	public void onSessionError(Request request, NBException e) {
		requestInProgress = false;
		listener.onRequestError(e,this);
	}

	/**
	 * this is called on update for profile
	 */
	public void onProgress(Request request, int percentage) {
		// Progress leaves the in-progress flag unchanged.
		listener.onRequestProgress(percentage,this);
	}

	/**
	 * this reports the profile request as timed out
	 */
	public void onSessionEnd(Request request) {
		requestInProgress = false;
		listener.onRequestTimedOut(this);
	}

}
