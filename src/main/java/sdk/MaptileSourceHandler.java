package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

/**
 * A handler used to make a Maptile Source server query. Each object 
 * is responsible for handling one MaptileSource server query at a time.
 */
public abstract class MaptileSourceHandler implements NBHandler {
	/**
	 * Create a handler for requesting MaptileSource information from the server.
	 * 	
	 * @param listener  The listener used to get feedback from this Handler.
	 * @param nbContext The NBContext on which this Handler's request will be 
	 *                  executed.
	 */
	public static MaptileSourceHandler create(MaptileSourceListener listener, NBContext nbContext) {
		// Always returns a MaptileSourceRequestHandler. Its constructor throws
		// IllegalArgumentException for a null listener or a null or invalid context.
		return new MaptileSourceRequestHandler(listener, nbContext);
	}

	/**
	 * Execute a request to the Maptile Source server.  The response to an 
	 * onRequestComplete event will be a Maptile Source Response Object. 
	 * <p>This method signals listeners the start of the request by a call
	 * to onRequestStart.  Failure to complete the request due to a cancellation,
	 * an error or a timeout is signaled by calls to onRequestCancelled, 
	 * onRequestError, or onRequestTimedOut respectively. Successful responses 
	 * are signalled by a call to onResponse and then a call to the
	 * listener's onRequestComplete method.</p>
	 * @param query a query object containing information about MaptileSource to request
	 * @throws IllegalStateException if a request is already in progress
	 */
	public abstract void startRequest(MaptileSourceQuery query) throws IllegalStateException;

	/**
	 * Instances come from create or from subclasses.
	 */
	protected MaptileSourceHandler() {
	}

}
