package com.jalnetec.nb.sms;

import com.jalnetec.nb.NBContext;

import sdk.SmsDispatcher;

/**
 * The SMSHandler decodes the SMS messages the server sends to the client (web
 * sync, place message, place message delivery error, POI update) and hands
 * them to its {@link SMSListener}. The application passes each SMS it receives
 * to {@link #processSMS(String)}.
 */
public abstract class SMSHandler {
	/**
	 * Decodes an SMS text; the result is delivered to the listener.
	 * 
	 * @param sms
	 *            the text of the SMS.
	 */
	public abstract void processSMS(String sms);

	/**
	 * Get the handler.
	 * 
	 * @param listener
	 *            listener used to receive the messages, must not be
	 *            <code>null</code>
	 * @param context
	 *            the context, must not be <code>null</code> and must be in
	 *            valid state.
	 * @return the handler.
	 * @throws IllegalArgumentException
	 *             if the listener or context is invalid.
	 */
	public static SMSHandler getHandler(SMSListener listener, NBContext context) {
		if (listener == null || context == null || !context.isValid()) {
			throw new IllegalArgumentException("Invalid input parameter");
		}
		SmsDispatcher dispatcher = SmsDispatcher.getInstance();
		dispatcher.setListener(listener);
		return dispatcher;
	}
}
