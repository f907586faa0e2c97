package com.jalnetec.nb.navigation;

import com.jalnetec.nb.Audio;

import java.util.Vector;

/**
 * This interface is used to represent audio data of a navigation announcement.
 */
public interface NavAudio extends Audio
{

    /**
     * The announcement type applied to this audio file.
     */
    byte getAnnouncementType();

    /**
     * Check if this audio file involves a traffic related announcement.
     * 
     * @return true if this audio file contains traffic information, false otherwise.
     */
    boolean isTrafficAnnouncement();

    /**
     * List of text announcements associated with the audio file.
     */
    Vector getAudioAnnouncements();

    /**
     * Returns the mime type of the returned audio.
     */
    String getAudioMimeType();
}
