/*
 * Runs one authentication request at a time and turns its session callbacks into AuthListener
 * events. startRequest builds an AuthRequest that reports back to this handler, marks the handler
 * busy, tells the listener, then starts the request. Every session callback except onProgress
 * clears inProgress before forwarding a matching listener call, so that flag is the only state
 * shared between callers and callbacks.
 */
package sdk;

import com.jalnetec.ab.auth.AuthHandler;
import com.jalnetec.ab.auth.AuthListener;
import com.jalnetec.ab.auth.AuthParameters;
import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

/**
 * Handles authentication requests.
 * 
 */
public class AuthRequestHandler extends AuthHandler implements SessionListener {

    private com.jalnetec.ab.auth.AuthListener listener;

    private AuthRequest request;

    private boolean inProgress;

    /**
     * Creates an instance of AuthRequestHandler.
     */
    public AuthRequestHandler(AuthListener listener, NBContext context) {
        // The context is checked for validity but never kept; only the listener is stored.
        if (listener == null || context == null || !context.isValid()) {
            throw new IllegalArgumentException("Input parameter(s) are invalid");
        }
        this.listener = listener;
    }

    /**
     * Cancels the request.
     */
    public void cancelRequest() {
        // Only a running request is cancelled, and the flag is cleared first, so startRequest is
        // accepted again right after.
        if (inProgress == true) {
            inProgress = false;
            request.cancel();
        }
    }

    public void reset() {
    }

    public boolean isRequestInProgress() {
        return inProgress;
    }

    @Override
    public void startRequest(AuthParameters params) throws IllegalStateException {

        if (inProgress == true) {
            throw new IllegalStateException("Another request is in progress");
        }
        if (params == null) {
            throw new IllegalArgumentException("Invalid input parameter");
        }
        request = new AuthRequest(params, this);
        // The flag is set before onRequestStart, so a listener that calls startRequest from inside
        // that callback gets IllegalStateException.
        inProgress = true;
        listener.onRequestStart(this);
        request.start();
    }

    public void onSessionStart(Request r) {
        inProgress = false;
        listener.onRequestCancelled(this);
    }

    public void onReply(Request r, TreeNode reply) {
        try {
            inProgress = false;

            // If reading the auth information or either listener call throws, the failure is
            // reported through onRequestError as NE_INTERNAL_ERROR, and onRequestComplete may
            // never run.
            listener.onAuth(request.getAuthInformation(), this);
            listener.onRequestComplete(this);
        } catch (Exception e) {
            Debug.log("Internal Exception on Auth Handling", 8388608L, (byte) 2);
            Debug.log(e, 8388608L, (byte) 2);
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e), this);
        }
    }

    public void onSessionError(Request r, NBException x) {
        inProgress = false;
        listener.onRequestError(x, this);
    }

    public void onProgress(Request r, int progress) {
        listener.onRequestProgress(progress, this);
    }

    public void onSessionEnd(Request r) {
        inProgress = false;
        listener.onRequestTimedOut(this);
    }

}
