package com.jalnetec.ab.asr;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A speech stream listener listens for events from the SpeechStreamHandler.
 * 
 */

public interface SpeechStreamListener extends NBHandlerListener{
	/**
	 * Notify the speech recognition result.
	 * 
	 * @param result
	 *            The speech recognition result information.
	 */
	void onSpeechRecognitionResult(SpeechStreamInformation result);
}
