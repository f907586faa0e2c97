package com.jalnetec.ab.asr;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.SpeechRequestHandler;

public abstract class SpeechStreamHandler implements NBHandler {
	/**
	 * Both arguments are checked before the handler is built. The context must be non-null and
	 * report itself valid.
	 */
	public static SpeechStreamHandler getHandler(SpeechStreamListener listener, NBContext context)
			throws IllegalArgumentException {
		if (listener == null) {
			throw new IllegalArgumentException("listener can't be null");
		}
		if (context == null || !context.isValid()) {
			throw new IllegalArgumentException("invalid context");
		}
		return new SpeechRequestHandler(listener, context);
	}

	/**
	 * Start to send Speech Stream request to perform speech recognition.
	 * 
	 * @param param
	 *            parameters to speech recognition server.
	 */
	public abstract void startRequest(SpeechStreamParameters param);

	protected SpeechStreamHandler() {
	}
}
