/*
 * Lets a GeocodeListener run one geocode request at a time. startRequest refuses while
 * requestInProgress is set, then builds and starts a GeocodeRequest bound to this handler, which
 * calls clearRequest when it finishes. The NBContext is only validated.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.geocode.GeocodeHandler;
import com.jalnetec.nb.geocode.GeocodeListener;
import com.jalnetec.nb.geocode.GeocodeParameters;

public class GeocodeRequestHandler extends GeocodeHandler {
    private GeocodeListener listener;
    private GeocodeRequest request;
    private boolean requestInProgress;

    public GeocodeRequestHandler(GeocodeListener geocodeListener, NBContext nbContext) {
        if (geocodeListener == null) {
            throw new IllegalArgumentException("Geocode listener cannot be null");
        }
        if (nbContext == null || nbContext.isValid() == false) {
            throw new IllegalArgumentException("Invalid Context");
        }
        listener = geocodeListener;
    }

    public void release() {
        // Do nothing
    }

    public void cancelRequest() {
        if (requestInProgress == true && request != null) {
            request.cancel();
            request = null;
        }
        // Reset even when no request was running, so cancelling an idle handler changes nothing.
        requestInProgress = false;
    }//end cancelRequest function


    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    @Override
    public void startRequest(GeocodeParameters geocodeParameters) throws IllegalStateException{
        if (requestInProgress == true) {
            throw new IllegalStateException("Another request is in progress");
        }
        if(geocodeParameters == null ) {
            throw new IllegalArgumentException("Invalid input parameter");
        }
        // The handler is marked busy before onRequestStart, so a listener checking
        // isRequestInProgress there sees true.
        requestInProgress = true;
        listener.onRequestStart(this);
        request = new GeocodeRequest(geocodeParameters, this, listener);
        request.start();
    }//end startRequest function

    void clearRequest() {
        requestInProgress = false;
        request = null;
    }
}
