package com.jalnetec.ab.share;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A ShareListener receives the results of a {@link ShareHandler} request.
 */
public interface ShareListener extends NBHandlerListener {
	/**
	 * Called when the message has been sent.
	 * 
	 * @param results
	 *            the result for each recipient.
	 * @param handler
	 *            the handler instance which started the request.
	 */
	public void onMessageSend(ShareInformation[] results, ShareHandler handler);
}
