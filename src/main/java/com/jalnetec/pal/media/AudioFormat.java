package com.jalnetec.pal.media;

/**
 * It is a container of all information related to a particular audio format.
 * 
 * Usually, the type of audio format should be the case is a fixed type, which
 * cannot changed by customer.
 */
public class AudioFormat {
    /**
     * Constant definition that identify the audio format type as wave
     */
    public static final int TYPE_WAV = 0;
    
    /**
     * Constant definition that identify the audio format type as amr
     */
    public static final int TYPE_AMR = 1;
    
    /**
     * Constant definition that identify the audio format type as Qcelp
     */
    public static final int TYPE_QCELP = 2;
    
    /**
     * Constant definition that identify the audio format type as EVRC.
     */
    public static final int TYPE_EVRC = 3;
    
    /**
     * Constant definition that identify the audio format type as Speex  
     */
    public static final int TYPE_SPEEX = 4;
    
    /**
     * Constant definition that identify the encoding type as pcm
     */
    public static final int ENCODING_PCM = 1;
    
	/**
	 * Only type is fixed at construction. encoding, bitDepth, channels and sampleRate stay 0 until
	 * set.
	 */
	private final int type;
	private int encoding;
	private int bitDepth;
	private int channels;
	private int sampleRate;
	
	/**
	 * Construct a new AudioFormat using type 
	 * @param type Value should be TYPE_WAV, TYPE_AMR, TYPE_QCELP, TYPE_EVRC, or TYPE_SPEEX 
	 */
	public AudioFormat(int type) {
		// The range check depends on the TYPE_ constants running contiguously from 0 to 4.
		if ((type < TYPE_WAV) || (type > TYPE_SPEEX)) {
			throw new IllegalArgumentException("Wrong audio type: " + type);
		}

		this.type = type;
	}
	
	/**
	 * Get audio format type
	 * @return Value should be TYPE_WAV, TYPE_AMR, TYPE_QCELP, TYPE_EVRC, or TYPE_SPEEX 
	 */
    public int getType() {
        return type;
    }
    
	/**
	 * Get audio format encoding
	 */
	public int getEncoding() {
		return encoding;
	}

	/**
	 * Set audio format encoding
	 */
	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	/**
	 * Get audio format bit depth 
	 */
	public int getBitDepth() {
		return bitDepth;
	}

	/**
	 * Set audio format bit depth
	 */
	public void setBitDepth(int bitDepth) {
		this.bitDepth = bitDepth;
	}

	/**
	 * Get audio format channel numbers
	 */
	public int getChannels() {
		return channels;
	}
	
	/**
	 * Set audio format channel numbers
	 */
    public void setChannels(int channels) {
		this.channels = channels;
	}
    
	/**
	 * Get audio format sample rate
	 * @return sample rate
	 */
	public int getSampleRate() {
		return sampleRate;
	}
	
	/**
	 * Set audio format sample rate 
	 * @param sampleRate the sample rate
	 */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Return mime type that represent this audio format
     * @return mime type
     */
    public String toMIMEType() {
	    // For example, WAV with PCM, 16 bit and 8000 Hz gives
	    // "audio/x-wav;codec=pcm;bit=16;rate=8000", and Speex at 16000 gives
	    // "audio/x-speex;rate=16000". An unset rate prints "rate=0". channels never appears.
	    StringBuffer buffer = new StringBuffer();
	    buffer.append("audio/");
	    switch (type) {
            case TYPE_WAV:
            	buffer.append("x-wav").append(";");
            	// Only ENCODING_PCM adds a codec part; any other encoding omits it.
            	switch (encoding) {
            	    case ENCODING_PCM:
            	    	buffer.append("codec=pcm").append(";");
            	    	break;
                }
                appendBitDepth(buffer, bitDepth);
                buffer.append(";");
                appendRate(buffer, sampleRate);
                break;
            case TYPE_QCELP:
            	buffer.append("QCELP").append(";");
            	appendRate(buffer, sampleRate);
                break;
            case TYPE_AMR:
            	// AMR carries no parameters, so rate and bit depth are ignored.
            	buffer.append("amr");
                break;
            case TYPE_EVRC:
            	buffer.append("EVRC").append(";");
            	appendRate(buffer, sampleRate);
                break;
            case TYPE_SPEEX:
            	buffer.append("x-speex").append(";");
                appendRate(buffer, sampleRate);
                break;
        }
        
        return buffer.toString();
    }
    
    private static void appendRate(StringBuffer buffer, int rate) {
        buffer.append("rate=").append(rate); 
    }
    
    private static void appendBitDepth(StringBuffer buffer, int bitDepth){
        buffer.append("bit=").append(bitDepth);
    }
}
