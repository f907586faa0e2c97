package com.jalnetec.nb.navigation;

/**
 * One named audio clip with optional text and phonetic metadata. Every field except the name stays
 * null until set, and phonetic stays false unless setPhonetic(true) is called.
 */
public class AudioProperty
{

    private String name;

    private String audioTime;

    private String phoneticNotation;

    private byte[] audioData;

    private String language;

    private String phoneticsFormat;

    private boolean phonetic = false;
    
    private String audioText;
    
    private String transliteratedText;

    /**
     * Initialize the AudioProperty object with the required name for the
     * audio.
     * 
     * @param name
     *            The name of the audio.
     */
    public AudioProperty(String name)
    {
    
        // The name is stored as given; null is not rejected.
        this.name = name;
    }

    /**
     * Gets the name of the audio.
     * 
     * @return the audio name.
     */
    public String getName()
    {

        return name;
    }

    /**
     * <br>
     * Sets the time for the audio file clip
     * 
     * @param audioTime value (as a string) for the time of the audio
     *            file.
     */
    public void setAudioTime(String audioTime)
    {

        // Stored as text with no parsing or validation, so any format the caller passes is kept
        // unchanged.
        this.audioTime = audioTime;
    }

    /**
     * <br>
     * Gets the time of the audio file clip
     * 
     * @return String object representing the time of the audio file clip
     */
    public String getAudioTime()
    {

        return audioTime;
    }

    /**
     * <br>
     * Sets the phoneticNotation of the audio.
     * 
     * @param phoneticNotation
     *            The phoneticNotation of the audio.
     */
    public void setPhoneticNotation(String phoneticNotation)
    {

        this.phoneticNotation = phoneticNotation;
    }

    /**
     * <br>
     * Gets the Phonetic notation of the audio file clip.
     * 
     * @return String object representing the Phonetic notation of the audio
     *         file, or null if not set.
     */
    public String getPhoneticNotation()
    {

        return phoneticNotation;
    }

    /**
     * <br>
     * Sets the audio data for the audio.
     * 
     * @param audioData
     *            The audio data for the audio.
     */
    public void setAudioData(byte[] audioData)
    {

        // The array reference is stored, not a copy, so later writes to the caller's array show
        // through getAudioData.
        this.audioData = audioData;
    }

    /**
     * False by default; only setPhonetic changes it.
     */
    public boolean isPhonetic() {
		return phonetic;
	}

	/**
	 * <br>
	 * This method sets the value indicating whether the phonetic notation is required for the clip.
	 * 
	 *  @param phonetic value to set the clip phonetic notation required setting.
	 */
	public void setPhonetic(boolean phonetic) {
		this.phonetic = phonetic;
	}

	/**
     * <br>
     * Gets the audio clip.
     * 
     * @return byte array representing the audio clip, or null if not set.
     */
    public byte[] getAudioData()
    {

        // Returns the stored array itself, so writes by the caller change this clip's data.
        return audioData;
    }

    @Override
    public String toString()
    {

        // The audio bytes are left out, so the string stays short whatever the clip size. Null
        // fields print as "null".
        return "AudioProperty [audioName=" + name + ", audioTime=" + audioTime
                + ", phoneticNotation=" + phoneticNotation + ", audioText="+audioText+", language=" + language
                + ", phoneticsFormat=" + phoneticsFormat + ", isPhonetic="
                + phonetic + "," + " transliteratedText=" + transliteratedText + "]";
    }

    /**
     * <br>
     * Sets the name of the language of the audio file clip.
     * 
     * @param language The name of the language of the audio clip or null if unknown.
     */
    public void setLanguage(String language)
    {
    
        this.language = language;
    }

    /**
     * <br>
     * Get the name of the language of the audio file clip.
     * 
     * @return The name of the language of the audio clip or null if unknown.
     */
    public String getLanguage()
    {

        return language;
    }

    /**
     * <br>
     * Gets the name of the phonetics format for the audio file
     * clip.
     * 
     * @return The name of the phonetics format for the audio clip or null if
     *         unknown.
     */
    public String getPhoneticsFormat()
    {

        return phoneticsFormat;
    }

    /**
     * <br>
     * Sets the name of the phonetics format for the audio file
     * clip.
     * 
     * @param phoneticsFormat
     *            the name of the phonetics format for the audio clip or null if
     *            unknown.
     */
    public void setPhoneticsFormat(String phoneticsFormat)
    {

        this.phoneticsFormat = phoneticsFormat;
    }
    
    /**
     * <br>
     * Get the text corresponding to the type of turn instruction audio.
     * @return The text corresponding to the type of turn instruction audio.
     */
    public String getAudioText()
    {
    
        return audioText;
    }

    /**
     * <br>
     * Set the text corresponding to the turn instruction audio, so that  
     * application can display the turn instruction text when the corresponding audio is played.
     * @param turnInstruction text corresponding to the type of turn instruction audio.
     */
    public void setAudioText(String turnInstruction)
    {
    
        this.audioText = turnInstruction;
    }

    /**
     * <br>
     * Gets the transliterated text corresponding to the type of turn instruction audio.
     * @return The transliterated text corresponding to the type of turn instruction audio.
     */
	public String getTransliteratedText() {
		return transliteratedText;
	}

	/**
     * <br>
	 * Sets the transliterated text corresponding to the type of turn instruction audio.
	 * @param transliteratedText The transliterated text corresponding to the type of the turn instruction audio.
	 */
	public void setTransliteratedText(String transliteratedText) {
		this.transliteratedText = transliteratedText;
	}
}
