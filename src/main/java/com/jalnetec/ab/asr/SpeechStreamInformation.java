package com.jalnetec.ab.asr;

/**
 * 
 * SpeechStreamInformation represents the information available in a 
 * speech stream recognition result.
 * 
 */
public interface SpeechStreamInformation {

	/** The SpeechStream request completed successfully, and the result is valid. */
	int CODE_SUCCESS = 0;

	/** Server error */
	int CODE_SERVER_ERROR = 11001;

	/** Server timed out */
	int CODE_SERVER_TIMED_OUT = 11002;

	/** Too long audio */
	int CODE_AUDIO_TOO_LONG = 11003;

	/** No speech detect */
	int CODE_AUDIO_NO_SPEECH_DETECTED = 11004;

	/** No valid recognition results */
	int CODE_RECOGNITION_NO_VALID_RESULT = 11005;

	/** Invalid audio format */
	int CODE_AUDIO_INVALID_FORMAT = 11006;

	/** No valid fields results */
	int CODE_PARSER_NO_VALID_RESULT = 11007;

	/**
	 * Returns a server-side generated unique session ID for the ASR session that
	 * can be used for data retrieval, debugging and troubleshooting purpose.
	 * 
	 * @return the session ID for a ASR session.
	 */
	String getSessionID();
	
	/**
	 * Returns the total amount of recognition results available.
	 * 
	 * @return the number of available recognition results.
	 */
	int getResultNumber();

	/**
	 * Retrieves the recognition/processing result at a specified index.
	 * 
	 * @param index
	 *            The index to the recognition result to retrieve.
	 * @return the recognition result at the index.
	 */
	ASRResult getResultByIndex(int index);

	/**
	 * Returns the completion status of this speech stream request.
	 * 
	 * @return completion code
	 * @see #CODE_AUDIO_TOO_LONG
	 * @see #CODE_AUDIO_INVALID_FORMAT
	 * @see #CODE_PARSER_NO_VALID_RESULT
	 * @see #CODE_RECOGNITION_NO_VALID_RESULT
	 * @see #CODE_SERVER_ERROR
	 * @see #CODE_SERVER_TIMED_OUT
	 * @see #CODE_AUDIO_NO_SPEECH_DETECTED
	 * @see #CODE_SUCCESS
	 */
	int getCompletionCode();

	/**
	 * Returns the screen definition for a UI to use.
	 * 
	 * @return the screen name to client.
	 */
	String getAsrScreen();

	/**
	 * Returns the ASR provider's session ID for the ASR session that
	 * can be used for data retrieval, debugging and troubleshooting purpose.
	 * 
	 * @return the provider session ID for a ASR session.
	 */	
	String getProviderSessionID();
	
	/**
	 * <code>ASRResult</code> encapsulates an ASR result that is
	 * returned from the server.
	 */

	public final class ASRResult {

		/**
		 * Fixed at construction and readable directly or through getText().
		 */
		public final String text;

		/**
		 * Constructs an ASRResult object.
		 * 
		 * @param text
		 *            The recognition result.
		 */
		public ASRResult(String text){
			this.text = text;
		}

		/**
		 * Returns the text that was converted from a recorded speech.
		 * 
		 * @return The recorded speech text.
		 */
		public String getText(){
			return text;
		}

		/**
		 * Returns the text that was converted from a recorded speech.
		 * 
		 * @return The recorded speech text.
		 */
		@Override
		public String toString(){
			// Returns the bare text so a result can be shown directly. It is null if the object
			// was constructed with null.
			return text;
		}
	}	
}
