/*
 * Runs at most one share request at a time, tracked by requestInProgress. startRequest validates
 * the parameters and builds a place-only request under the default protocol, or a general message
 * request otherwise. It then marks itself busy, tells the listener and starts the request. The
 * request later calls notifyMessagesSent or markIdle to free the handler.
 */
package sdk;

import com.jalnetec.ab.share.PlaceMessage;
import com.jalnetec.ab.share.ShareHandler;
import com.jalnetec.ab.share.ShareInformation;
import com.jalnetec.ab.share.ShareListener;
import com.jalnetec.ab.share.ShareParameters;
import com.jalnetec.nb.internal.network.Request;

import java.util.Vector;

public class ShareRequestHandler extends ShareHandler{
	private Request request;
	private ShareListener listener;
	private boolean requestInProgress = false;
	public ShareRequestHandler(ShareListener shareListener){
		listener = shareListener;
	}
	@Override
	public void startRequest(ShareParameters parms){
		if(requestInProgress)
			throw new IllegalStateException("Another request is in progress");
		validateParameters(parms);
		if (NBInternal.getInstance().usesDefaultProtocol()){
			if(!(parms.getMessage() instanceof PlaceMessage)){
				throw new IllegalArgumentException("Version 4 only supports place message");
			}
			request = new SendPlaceMessageRequest(parms, listener, this);
		}else
		request = new ShareMessageRequest(parms, listener, this);
		requestInProgress = true;
		listener.onRequestStart(this);
		request.start();
	}
	
	/**
	 * Checks run in order: null parameters, null message, no recipients, null sender. The first
	 * failure throws IllegalArgumentException.
	 */
	private void validateParameters(ShareParameters params){
		if(params == null)
			throw new IllegalArgumentException("Share Message Cant be null");
		if(params.getMessage() == null)
			throw new IllegalArgumentException("Share Message Cant be null");
		if(params.getRecipientSize() == 0)
			throw new IllegalArgumentException("Atlease 1 recipient should be present");
		if(params.getSender() == null)
			throw new IllegalArgumentException("Sender info should be set");
	}
	
	
	public void cancelRequest(){
		if(requestInProgress){
			if(request != null){
				request.cancel();
				request = null;
			}
		}
		requestInProgress = false;	
	}
	
	public void reset(){
		request = null;
		requestInProgress = false;
	}
	
	public boolean isRequestInProgress(){
		return requestInProgress;
	}
	/**
	 * State is cleared before the listener is notified, so listener callbacks may start a new
	 * request. The vector is copied into an array in reply order.
	 */
	void notifyMessagesSent(Vector messages){

		requestInProgress = false;
		request = null;
		ShareInformation[] messageArr = new ShareInformation[messages.size()];
		messages.copyInto(messageArr);
		listener.onMessageSend(messageArr,this);
		listener.onRequestComplete(this);
	}
	void markIdle(){
		requestInProgress = false;
	}

}
