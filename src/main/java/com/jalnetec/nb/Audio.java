package com.jalnetec.nb;

import java.util.Enumeration;

/**
 * This interface represents audio objects that can be played by the client.  An
 * Audio object is the "handle" to a set of audio files.
 */
public interface Audio {
	/**
	 * Gets the audio file names that this Audio object represents.  Note
	 * that, if there are multiple audio files returned, the can be assumed to 
	 * have been placed into the Enumeration in the order that they need to be
	 * played.
	 * 
	 * @return An Enumeration object containing a set of audio file names. 
	 * These would be file names with full path on the client device
	 */
    public Enumeration getAudioFileNames();
    
    /**
     * Returns the status of the audio file.
     */
    public boolean isInProgress();
    
    /**
     * Indicates if the audio file pointed to by this Audio object has been 
     * completed played or not.
     * 
     * @return True if the audio file pointed to by this Audio object has been
     * completely played.  False otherwise. 
     */
    public boolean isDonePlaying();
    
    /**
     * This method is called back on on the Audio object to notifying it of when 
     * audio playback has begun.  With this notification the server can choose to
     * do whatever processing is needed at the beginning of audio playback.
     */
    public void onAudioStarted();
    
    /**
     * This method is called back on on the Audio object to notifying it of when 
     * audio playback has completed.  With this notification the server can choose to
     * do whatever processing is needed at the end of audio playback.
     */
    public void onAudioPlayed();
}
