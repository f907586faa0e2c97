package sdk;

import com.jalnetec.nb.NBContext;

/**
 * Allows one request at a time. The task calls clearRequest when a reply, error, cancellation or
 * timeout ends the request.
 */
public class MetadataSourceRequestHandler2 extends MetadataSourceHandler2 {
	private MetadataSourceTask task;
	private MetadataSourceListener2 listener;
	private boolean requestInProgress = false;


    /*
     ******************************************************************
     * Constructors
     ******************************************************************
     */

    /**
     * Create a MetadataSourceRequestHandler.
     * @param listener MetadataSourceListener to obtain request results and status.
     * @param context	NBContext
     */
	public MetadataSourceRequestHandler2(MetadataSourceListener2 listener, NBContext context)
	{
		// Both arguments are checked here so later callbacks can use listener without a check. The
		// context is validated but not stored.
		if (listener == null) {
			throw (new IllegalArgumentException("MetadataSource listener cannot be null"));
		}
		if ((context == null) || (!context.isValid())) {
			throw (new IllegalArgumentException("Invalid Context"));
		}
		this.listener = listener;
	}


    /*
     ******************************************************************
     * public methods
     ******************************************************************
     */

    /**
     * Not implemented. 
     */
	public void reset() {
	}

    /**
     * Cancel the in progress request.  The onRequestCancelled 
     * method will be called on the MetadataSourceListener.
     */
	public void cancelRequest() {
		// The flag is cleared even when no task exists, so a second call does nothing more.
		if (requestInProgress) {
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
		requestInProgress = false;
	}

    /**
     * Check to see if there is a request in progress.
     * @return	true if there is a request in progress; false otherwise.
     */
	public boolean isRequestInProgress() {
		return requestInProgress;
	}

    /**
     * Execute a request to the MetadataSource Server.
	 * @param query a query object containing information about MetadataSource to request
	 * @exception IllegalStateException if a request is already in progress
     */
	@Override
	public void startRequest(MetadataSourceQuery query) throws IllegalStateException {
		// The busy check comes first, so a null query sent while busy gets IllegalStateException,
		// not IllegalArgumentException.
		if (requestInProgress) {
			throw (new IllegalStateException("Another request is in progress"));
		}
		if (query == null) {
			throw (new IllegalArgumentException("Invalid input parameter"));
		}

		// The flag is set before onRequestStart, so a listener that calls isRequestInProgress from
		// that callback sees true.
		requestInProgress = true;
		listener.onRequestStart(this);

		task = new MetadataSourceTask(listener, this, query);
		task.start();
	}

    /**
     * Method used internally by the task to clear the inProgress request.
     */
	void clearRequest() {
		// Dropping the task reference keeps a later cancelRequest from cancelling a task that has
		// already finished.
		requestInProgress = false;
		task = null;
	}

}
