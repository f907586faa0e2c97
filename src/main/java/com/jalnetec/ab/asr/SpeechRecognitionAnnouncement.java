package com.jalnetec.ab.asr;

import com.jalnetec.nb.Audio;

/**
 * This interface represents a Speech Recognition Announcement. There are 4 audio types. <br>
 * {@link #TYPE_READY_TONE}:  Before {@link SpeechRecognitionManager} starts recording the speech,
 * a short ready tone is played.<br>
 * {@link #TYPE_END_TONE}: After {@link SpeechRecognitionManager} stops recording the speech,
 * an end tone is played to signal that no more speech is recorded.<br>
 * {@link #TYPE_ANNOUNCE_NO_SPEECH}: No speech has been detected.
 * {@link SpeechRecognitionManager} will automatically stop listening to speech.<br>
 * {@link #TYPE_ANNOUNCE_LOW_CONF}: Unexpected input is received by the Speech Recognition
 * Server; therefore an announcement like 'Please try again' should be announced to the user.
 */

public interface SpeechRecognitionAnnouncement extends Audio {

    /**
     * Audio type for ready tone 
     */
    public static final byte TYPE_READY_TONE = 1;
    
    /**
     * Audio type for end tone 
     */
    public static final byte TYPE_END_TONE = 2;
    
    /**
     * Audio type for announce no speech
     */
    public static final byte TYPE_ANNOUNCE_NO_SPEECH = 3;
    
    /**
     * Audio type for announce low confidence
     */
    public static final byte TYPE_ANNOUNCE_LOW_CONF = 4;

    /**
     * Get the type of this announcement
     * 
     * @return The predefined audio type
     */
    public byte getAudioType();
    
    /**
     * Get the textual representation of the audio
     */
    public String getAnnounceText();        
}
