/*
 * Callbacks for one handler's request, from start through progress to completion, error, timeout
 * or cancellation, each naming the handler.
 */
package com.jalnetec.nb;

public interface NBHandlerListener{

	public void onRequestStart(NBHandler handler);
	public void onRequestComplete(NBHandler handler);
	public void onRequestError(NBException e, NBHandler handler);
	public void onRequestTimedOut(NBHandler handler);
	public void onRequestProgress(int i, NBHandler handler);
	public void onRequestCancelled(NBHandler handler);
	
}
