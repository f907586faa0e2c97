/*
 * Runs one sync-status request at a time and relays the resulting generations to the listener.
 * requestInProgress gates startRequest and decides whether a reply is still delivered; the request
 * frees the handler on error or end.
 */
package sdk;

import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncStatusHandler;
import com.jalnetec.ab.sync.SyncStatusInformation;
import com.jalnetec.ab.sync.SyncStatusParameters;

public class SyncStatusRequestHandler extends SyncStatusHandler {
	private SyncStatusRequest request;
	private SyncListener listener;
	private boolean requestInProgress = false;
	public SyncStatusRequestHandler(SyncListener listener){
		this.listener = listener;
	}
	@Override
	public void startRequest(SyncStatusParameters params) throws IllegalStateException{
		if(requestInProgress)
			throw new IllegalStateException("Another request is in progress");
		if(params != null && params.getSyncNames() != null && params.getSyncNames().length != 0){
			request = new SyncStatusRequest(params.getSyncNames(),listener,this);
			listener.onRequestStart(this);
			request.start();
			requestInProgress = true;
		}else
			throw new IllegalArgumentException("Invalid input parameter");
	}
	/**
	 * The busy flag clears only when the request reports itself cancelled; otherwise the handler
	 * stays busy and keeps the request.
	 */
	public void cancelRequest() {
		if(requestInProgress)
			if(request != null) {
				request.cancel();
				if(request.isCancelled())
					requestInProgress = false;
			}
	}
	
	public void reset(){
		request = null;
		listener = null;
		requestInProgress = false;
	}
	
	/**
	 * After a cancel or reset the flag is false, so a late reply makes no listener calls.
	 */
	void notifyStatusUpdate(SyncStatusInformation[] result){
		if(requestInProgress){
			request = null;
			listener.onStatusUpdate(result,this);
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
