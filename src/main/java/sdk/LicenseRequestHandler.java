/*
 * Runs one license request at a time and turns its session callbacks into LicenseListener events.
 * startRequest creates a LicenseRequest with this handler as its session listener, sets the
 * in-progress flag, reports onRequestStart and starts it. On reply, the parsed information is read
 * from the stored request and delivered before completion is reported. The start, error, end and
 * reply callbacks all clear the flag.
 */
package sdk;

import com.jalnetec.ab.license.LicenseHandler;
import com.jalnetec.ab.license.LicenseListener;
import com.jalnetec.ab.license.LicenseParameters;
import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public class LicenseRequestHandler extends LicenseHandler implements SessionListener {
    
    private LicenseListener listener;
    private boolean requestInProgress;
    
    private LicenseRequest request;
    

    public LicenseRequestHandler(LicenseListener listener, NBContext context) {
        // The context is only validated here and is not kept.
        if (listener == null || context == null|| !context.isValid()) 
            throw new IllegalArgumentException("Input parameter(s) are invalid");
        this.listener = listener;
    }

    @Override
    public void startRequest(LicenseParameters params) {
        if (requestInProgress) {
            throw new IllegalStateException("Another request is in progress");
        }
        if (params == null) {
            throw new IllegalArgumentException("Invalid input parameter");
        }
        
        request = new LicenseRequest(params, this);
        
        // The flag is set before start, so any callback that clears it arrives after it was set.
        requestInProgress = true;
        
        listener.onRequestStart(this);
        request.start();
    }

    public void onSessionStart(Request request) {
        requestInProgress = false;
        listener.onRequestCancelled(this);
    }
    
    /**
     * Any exception from reading the result or from the listener's callbacks is reported as an
     * NE_INTERNAL_ERROR through onRequestError. The flag has already been cleared by then.
     */
    public void onReply(Request request, TreeNode response) {
    	try {
            requestInProgress = false;
            // Reads the result from the stored request field rather than from the request
            // argument.
            listener.onLicenses(this.request.getInformation(), this);
            listener.onRequestComplete(this);
    	} catch (Exception e) {
    		Debug.log("Internal Exception on License Handling", 8589934592L, (byte) 2);
    		Debug.log(e, 8589934592L, (byte) 2);
            listener.onRequestError(
                    new NBException(NBException.NE_INTERNAL_ERROR, e), 
                    this);    		
    	}
    }

    public void onSessionError(Request request, NBException e) {
        requestInProgress = false;
        listener.onRequestError(e, this);
    }

    public void onProgress(Request request, int percentage) {
        listener.onRequestProgress(percentage, this);
    }

    public void onSessionEnd(Request request) {
        requestInProgress = false;
        listener.onRequestTimedOut(this);
    }

    /**
     * Does nothing unless a request is marked in progress. The flag is cleared before cancel is
     * called.
     */
    public void cancelRequest() {
        if (requestInProgress) {
            requestInProgress = false;
            request.cancel();
        }
    }
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

}
