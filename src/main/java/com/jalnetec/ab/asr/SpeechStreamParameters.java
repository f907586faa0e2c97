package com.jalnetec.ab.asr;

import com.jalnetec.nb.data.Location;
import com.jalnetec.util.StringUtil;

/**
 * 
 * SpeechStreamParameters is passed in as the parameters of a speech stream request.
 * 
 */
public class SpeechStreamParameters {

	/** <code>Audio</code> class represents audio data for speech stream. */
	public static class Audio {

		/** WAV audio format */
		public static final String FORMAT_WAV = "wav";

		/** WAV16 audio format */
		public static final String FORMAT_WAV16 = "wav16";

		/** Speex audio format */
		public static final String FORMAT_SPX = "spx";

		/** Speex16 audio format */
		public static final String FORMAT_SPX16 = "spx16";

		/** AMR audio format */
		public static final String FORMAT_AMR = "amr";

		/** Qcelp audio format */
		public static final String FORMAT_QCP = "qcp";

		/**
		 * Not validated against the FORMAT_ constants; any string is accepted.
		 */
		private final String format;

		private final byte[] data;

		/**
		 * Constructor.
		 * 
		 * @param format
		 *            - The audio format to be used.
		 * @param data
		 *            - The audio data to send.
		 */
		public Audio(String format, byte[] data) {
			this.format = format;
			// The array is kept by reference, not copied. Changes the caller makes later are seen
			// through getData.
			this.data = data;
		}

		/** Returns the format of the audio. */
		public String getFormat() {
			return format;
		}

		/** Returns the audio data. */
		public byte[] getData() {
			return data;
		}
	}

	/** the sentential form of an ASR request */
	public static final String ASR_SCREEN_CAROUSEL = "carousel";

	/** the sentential form of an ASR request */
	public static final String ASR_SCREEN_MAP = "map";

	/** the sentential form of an ASR request */
	public static final String ASR_SCREEN_NAVIGATION = "navigation";

	/** the sentential form of an ASR request */
	public static final String ASR_SCREEN_ADDRESS = "address";

	/** the sentential form of an ASR request */
	public static final String ASR_SCREEN_AIRPORT = "airport";

	/** the sentential form of an ASR request */
	public static final String ASR_SCREEN_POI = "poi";

	/** Specifies the US English language. */
	public static final String LANGUAGE_EN_US = "en-US";

	private String lang;

	private String sessionID;

	/**
	 * Defaults to 0 until setSequenceID is called.
	 */
	private int sequenceID;

	/**
	 * An int flag with no range check; defaults to 0.
	 */
	private int endSpeech;

	private Audio audio;

	/**
	 * Null until setLocation is called.
	 */
	private Location location;

	/**
	 * Defaults to the carousel screen unless setAsrScreen is called.
	 */
	private String asrScreen = ASR_SCREEN_CAROUSEL;

	/**
	 * Constructor for speech stream parameters
	 */
	public SpeechStreamParameters() {
		// Defaults to US English. setLang may later store any value, including null.
		lang = LANGUAGE_EN_US;
	}

	/** Returns the language to use for the request. */
	public String getLang() {
		return lang;
	}

	/**
	 * Sets the Locale represented as a string, e.g. "en-US","es-MX",
	 * etc.
	 * 
	 * @param lang
	 *            The language to use.
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/** Retrieves the session ID, never null. */
	public String getSessionID() {
		// The field itself may stay null; the substitution happens only in this getter.
		return StringUtil.safeString(sessionID);
	}

	/**
	 * Sets the session ID for a speech stream.
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/** Retrieves the sequence ID. */
	public int getSequenceID() {
		return sequenceID;
	}

	/**
	 * Sets the sequence ID for a speech stream.
	 */
	public void setSequenceID(int id) {
		sequenceID = id;
	}

	/** Retrieves whether this is the end of speech for the speech stream */
	public int getEndSpeech() {
		return endSpeech;
	}

	/** Sets whether this is the end of speech for the speech stream */
	public void setEndSpeech(int endSpeech) {
		this.endSpeech = endSpeech;
	}

	/** Gets the audio data of a speech. */
	public Audio getAudio() {
		return audio;
	}

	/** Sets the audio data of a speech for a speech stream. */
	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	/** Gets the location of the speaker for a speech stream. */
	public Location getLocation() {
		return location;
	}

	/** Sets the location of a speaker for a speech stream. */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Gets the sentential form of a speech stream request, which defines the
	 * screen you see when speech recognition kicks in.
	 */
	public String getAsrScreen() {
		return asrScreen;
	}

	/** Sets the sentential form of a speech stream request */
	public void setAsrScreen(String asrScreen) {
		this.asrScreen = asrScreen;
	}

}
