package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

/**
 * A handler used to make a Metadata Source server query. Each object 
 * is responsible for handling one MetadataSource server query at a time.
 */
public abstract class MetadataSourceHandler2 implements NBHandler {
	/**
	 * Create a handler for requesting MetadataSource information from the server.
	 * 	
	 * @param listener  The listener used to get feedback from this Handler.
	 * @param nbContext The NBContext on which this Handler's request will be 
	 *                  executed.
	 */
	public static MetadataSourceHandler2 create(MetadataSourceListener2 listener, NBContext nbContext) {
		// Always returns a MetadataSourceRequestHandler2. Its constructor throws
		// IllegalArgumentException for a null listener or a null or invalid context.
		return new MetadataSourceRequestHandler2(listener, nbContext);
	}

	/**
	 * Execute a request to the Metadata Source server.  The response to an 
	 * onRequestComplete event will be a Metadata Source Response Object. 
	 * <p>This method signals listeners the start of the request by a call
	 * to onRequestStart.  Failure to complete the request due to a cancellation,
	 * an error or a timeout is signaled by calls to onRequestCancelled, 
	 * onRequestError, or onRequestTimedOut respectively. Successful responses 
	 * are signalled by a call to onResponse and then a call to the
	 * listener's onRequestComplete method.</p>
	 * @param query a query object containing information about MetadataSource to request
	 * @throws IllegalStateException if a request is already in progress
	 */
	public abstract void startRequest(MetadataSourceQuery query) throws IllegalStateException;

	/**
	 * Instances come from create or from subclasses.
	 */
	protected MetadataSourceHandler2() {
	}

}
