/*
 * Lets callers ask whether a handler's request is running and cancel it.
 */
package com.jalnetec.nb;

public interface NBHandler {
	public boolean isRequestInProgress();
	public void cancelRequest();
}
