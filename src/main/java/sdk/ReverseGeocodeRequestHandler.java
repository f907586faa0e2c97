/*
 * Lets a ReverseGeocodeListener run one reverse geocode request at a time, with requestInProgress
 * as the only guard. startRequest throws IllegalStateException while it is set, and the
 * ReverseGeocodeRequest it starts calls clearRequest once it finishes. The NBContext is only
 * checked at construction.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.geocode.ReverseGeocodeHandler;
import com.jalnetec.nb.geocode.ReverseGeocodeListener;
import com.jalnetec.nb.geocode.ReverseGeocodeParameters;

public class ReverseGeocodeRequestHandler extends ReverseGeocodeHandler {

    private ReverseGeocodeRequest request;
    private ReverseGeocodeListener listener;
    private boolean requestInProgress;

    public ReverseGeocodeRequestHandler(ReverseGeocodeListener reverseGeocodeListener, NBContext nbContext) {
        if (reverseGeocodeListener == null) {
            throw new IllegalArgumentException("Geocode listener cannot be null");
        }
        if (nbContext == null || nbContext.isValid() == false) {
            throw new IllegalArgumentException("Invalid Context");
        }
        listener = reverseGeocodeListener;
    }

    public void release() {
        // Do nothing
    }

    public void cancelRequest() {
        if (requestInProgress == true && request != null) {
            request.cancel();
            request = null;
        }
        // Cleared unconditionally, so after a cancel a later startRequest is accepted.
        requestInProgress = false;
    }//end cancelRequest function

    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    @Override
    public void startRequest(ReverseGeocodeParameters reverseGeocodeParameters) {
        if (requestInProgress == true) {
            throw new IllegalStateException("Another request is in progress");
        }
        request = new ReverseGeocodeRequest(reverseGeocodeParameters, this, listener);
        requestInProgress = true;
        listener.onRequestStart(this);
        request.start();
    }//end startRequest function

    /**
     * Called by ReverseGeocodeRequest after a reply, an error, or a session start or end; dropping
     * the reference makes cancelRequest do nothing but reset the flag until the next start.
     */
    void clearRequest() {
        requestInProgress = false;
        request = null;
    }
}
