package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.location.network.NetworkLocationHandler;
import com.jalnetec.nb.location.network.NetworkLocationListener;
import com.jalnetec.nb.location.network.NetworkLocationParameters;

/**
 * Runs at most one network location request at a time; requestInProgress is the only guard, and
 * startRequest throws while it is set.
 */
public class CellIdHandler extends NetworkLocationHandler {

    private NetworkLocationListener listener;

    private NetworkLocationRequest request;

    private boolean requestInProgress;

    /**
     * Constructor
     * 
     * @param listener
     */
    public CellIdHandler( NetworkLocationListener listener ) {
        this.listener = listener;
    }

    /**
     * Make a network locaion request
     * 
     * @param params
     *            An object of <code> NetworkLocationParameters</code> which
     *            holds parametters to be used in the request, such as number of
     *            cells desired for the request (multi-cell), or preload the
     *            reqeust with current locaiotn estiamte.
     * @throws IllegalStateException
     */
    public void startRequest( NetworkLocationParameters params ) throws IllegalStateException {
        if (requestInProgress) {
            throw new IllegalStateException("Another request in progress");
        } else {
            // The previous request object is replaced without being cancelled, so cancel or reset
            // must have cleared the flag first.
            request = new NetworkLocationRequest(params, listener, this);
            if (BuildConfig.QA_LOGGING) {
                NBQALogger.logCellIDRequest(params);
            }
            // The flag is set before start() so that a second startRequest made while start() is
            // running is rejected.
            requestInProgress = true;
            request.start();
        }
    }

    /**
     * Cancel the current request
     */
    public void cancelRequest() {
        if (requestInProgress) {
            requestInProgress = false;
            request.cancel();
            request = null;
        }
    }

    /**
     * Whether or not a request is in progress
     * 
     * @return <code>true</code> if request is in progress, otherwise
     *         <code>false</code>.
     */
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * Clears the state without calling cancel on the request, unlike cancelRequest.
     */
    void reset() {
        requestInProgress = false;
        request = null;
    }
}
