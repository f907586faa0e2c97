/*
 * Runs one place-sync request at a time, starting it from non-empty sync data and relaying the
 * result to the listener. requestInProgress gates startRequest and decides whether a reply is
 * still delivered.
 */
package sdk;

import com.jalnetec.ab.sync.SyncHandler;
import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncParameters;

public class SyncRequestHandler extends SyncHandler{
	private SyncPlacesRequest request;
	private SyncListener listener;
	private boolean requestInProgress = false;
	public SyncRequestHandler(SyncListener _listener){
		listener = _listener;
	}
	public void cancelRequest(){
		if(requestInProgress)
			if(request != null)
				request.cancel();
		requestInProgress = false;	
	}
	@Override
	public void startRequest(SyncParameters params) throws IllegalStateException{
		if(requestInProgress)
			throw new IllegalStateException("Another request is in progress");
		// Null parameters, null data or an empty array all throw IllegalArgumentException.
		if(params != null && params.getSyncData() != null && params.getSyncData().length != 0){
			request = new SyncPlacesRequest(params.getSyncData(),listener,this);
			listener.onRequestStart(this);
			request.start();
			requestInProgress = true;
		}else
			throw new IllegalArgumentException("Invalid input parameter");
		
	}
	
	public void reset(){
		request = null;
		listener = null;
		requestInProgress = false;
	}
	
	/**
	 * A reply arriving after cancelRequest or reset finds the flag false and is dropped without
	 * listener calls.
	 */
	void notifySyncComplete(SyncResult[] result){
		if(requestInProgress){
			request = null;
			listener.onSync(result,this);
			listener.onRequestComplete(this);
		}
		requestInProgress = false;
	}
	public boolean isRequestInProgress(){
		return requestInProgress;
	}
	void markIdle(){
		requestInProgress = false;
	}

}
