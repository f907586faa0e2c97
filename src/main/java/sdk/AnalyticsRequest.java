/*
 * Runs one analytics request at a time. startRequest checks state and input, builds an
 * AnalyticsRequest2 with this handler as its callback target and starts it, and onReply delivers
 * the result to the listener. The inProgress flag from the base handler is set before the start
 * callback and cleared on cancel or reply, which is what lets a later startRequest go ahead
 * instead of throwing IllegalStateException.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.analytics.AnalyticsHandler;
import com.jalnetec.nb.analytics.AnalyticsListener;
import com.jalnetec.nb.analytics.AnalyticsParameters;
import com.jalnetec.nb.internal.network.Request;

public class AnalyticsRequest extends BaseHandler implements
        AnalyticsHandler {
    private AnalyticsRequest2 request;

    public AnalyticsRequest(AnalyticsListener listener, NBContext context_) {
        super(listener, context_);
    }

    public void startRequest(AnalyticsParameters parms) {
        if (inProgress) {
            throw new IllegalStateException("Another request is in progress");
        }
        if (parms == null) {

            throw new IllegalArgumentException("Invalid input parameter");
        }

        request = new AnalyticsRequest2(parms, this);
        inProgress = true;
        listener.onRequestStart(this);

        request.start();
    }

    public void cancelRequest() {
        if (inProgress) {
            inProgress = false;
            request.cancel();
        }
    }

    public void onReply(Request r, TreeNode response) {

        try {
            // The flag is cleared before the listener callbacks run. Any exception from
            // getInformation or from the listener is logged and reported as an internal-error
            // NBException instead of propagating.
            inProgress = false;
            ((AnalyticsListener) listener).onAnalyticsInformation(
                    request.getInformation(), this);
            listener.onRequestComplete(this);
        } catch (Exception e) {
            Debug.log("Internal Exception on Auth Handling", 16777216L,
                    (byte) 2);
            Debug.log(e, 16777216L, (byte) 2);
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR,
                    e), this);
        }
    }

}
