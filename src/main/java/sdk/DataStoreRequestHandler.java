package sdk;

import com.jalnetec.ab.datastore.DataStoreData;
import com.jalnetec.ab.datastore.DataStoreHandler;
import com.jalnetec.ab.datastore.DataStoreListener;
import com.jalnetec.ab.datastore.DataStoreParameters;
import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;

/**
 * A DataStoreRequestHandler is the interface to the DataStoreService for the
 * application presentation tier. The DataStoreRequestHandler is responsible for
 * accepting requests from the presentation tier, creating an instance of the
 * respective request type, and dispatching the request to the BE service.
 */

public class DataStoreRequestHandler extends DataStoreHandler {

	/**
	 * Allows only one request at a time. It is cleared by clearRequest from the request callbacks,
	 * and also by cancelRequest and clearAll.
	 */
	private boolean requestInProgress = false;

	private DataStoreRequest currentRequest;

	private DataStoreListener listener;

	/**
	 * Static, so it is shared by all handlers, and each constructor replaces it. DataStoreRequest
	 * logs reply errors through it.
	 */
	static IDebug debug;
	
	/**
	 * Creates a handler that reports to the given listener.
	 * @param listener see <code>com.jalnetec.ab.datastore.DataStoreListener</code>
	 * @see DataStoreListener
	 */
	public DataStoreRequestHandler (DataStoreListener listener) {
		this.listener= listener;
		setDebug(Debug.getDebug(33554432L));
	}	
	
	private static void  setDebug(IDebug debug) {
		DataStoreRequestHandler.debug = debug;
	}

	/**
	 * Starts a store, retrieve or delete request depending on the action of
	 * the given parameters.
	 * 
	 * @param parameters
	 *            the input DataStoreParameters object. see <code>DataStoreParameters</code>
	 * @see DataStoreParameters
	 * @throws IllegalArgumentException
	 *             if parameters is null
	 * @throws IllegalStateException
	 *             if another request is in progress
	 */
	@Override
	public void startRequest (DataStoreParameters parameters) {
		if (parameters == null) {
			throw new IllegalArgumentException("Input Prameter cannot be null");
		}else {
			// Action 1 stores, 2 retrieves and 3 deletes. Any other action is ignored without
			// starting a request or throwing.
			switch(parameters.getAction()) {
			case 1:
				storeDatas(parameters.getData(), parameters.getTimetoLive());
				break;
			case 2:
				retrieveStores(parameters.getStoreIDs());
				break;
			case 3:
				deleteStores(parameters.getStoreIDs());
			}
		}
	}
	
	private void deleteStores (String[] dataStoreIds) {
		if (requestInProgress) {
			throw new IllegalStateException("Another request is in progress");			
		} else {
			requestInProgress = true;
			currentRequest = new DataStoreRequest(dataStoreIds, this, listener, false);
			listener.onRequestStart(this);
			currentRequest.start();
			debug.info("Deleting DataStore");
		}
	}
	
	private void retrieveStores (String[] dataStoreIds) {
		if (requestInProgress) {
			throw new IllegalStateException("Another request is in progress");			
		} else {
			debug.info("Retrieving DataStore");
			requestInProgress = true;
			currentRequest = new DataStoreRequest(dataStoreIds, this, listener, true);
			listener.onRequestStart(this);
			currentRequest.start();
		}
	}
	
	private void storeDatas (DataStoreData[] dataStoreData, long timeToLive) {
		
		if (requestInProgress) {
			throw new IllegalStateException("Another request is in progress");			
		} else {
			debug.info("Storing DataStore");
			requestInProgress = true;
			currentRequest = new DataStoreRequest(dataStoreData, timeToLive, this, listener);
			// onRequestStart is called before the request is started, so the listener sees the
			// start before any session callback.
			listener.onRequestStart(this);
			currentRequest.start();
		}
	}

	public void cancelRequest () {
		// Does nothing when no request is running.
		if (requestInProgress && currentRequest != null) {
			currentRequest.cancel();
			currentRequest = null;
			requestInProgress = false;
		}		
	}

	/**
	 * Does not cancel a running request. That request holds its own listener reference and still
	 * reports to it.
	 */
	public void clearAll () {
		this.requestInProgress = false;
		this.currentRequest = null;
		this.listener = null;
	}
	
	void clearRequest() {
		requestInProgress = false;
		currentRequest = null;
	}

	public boolean isRequestInProgress () {
		return requestInProgress;
	}

}
