/*
 * Announcement backed by a single audio file. The audio player reports start and finish through
 * onAudioStarted and onAudioPlayed, which set flags and forward the event to the listener given at
 * construction. isDonePlaying and isInProgress are read from those flags.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionAnnouncement;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class SpeechAnnouncement implements SpeechRecognitionAnnouncement {
    private final String fileName;
    private final byte audioType;
    private final String announceText;
    private boolean played;
    private boolean started;
    private final AnnouncementListener listener;

    /**
     * AnnouncementListener is used to notify the callers
     * onAnnouncementStarted and onAnnouncementPlayed events.
     * 
     */
    public interface AnnouncementListener {
        /**
         * This notifies the listener that the announcement has start playing.
         * 
         * @param announcement
         */
        void onAnnouncementStarted(SpeechRecognitionAnnouncement announcement);

        /**
         * This notifies the listener that the announcement has been played.
         * 
         * @param announcement
         */
        void onAnnouncementPlayed(SpeechRecognitionAnnouncement announcement);
    };

    public SpeechAnnouncement(AnnouncementListener listener, String fileName, String announceText, byte audioType) {
        this.listener = listener;
        this.fileName = fileName;
        this.announceText = announceText;
        this.audioType = audioType;
    }

    /**
     * Each call returns a new enumeration that yields fileName exactly once, even when fileName is
     * null. After that, hasMoreElements is false and nextElement throws NoSuchElementException.
     */
    public Enumeration getAudioFileNames() {
        return new Enumeration() {

            private int count;

            public Object nextElement() {
                if (count > 0)
                    throw new NoSuchElementException();
                count++;
                return fileName;
            }

            public boolean hasMoreElements() {
                return count == 0;
            }

        };
    }

    public void onAudioStarted() {
        started = true;
        listener.onAnnouncementStarted(this);
    }

    public void onAudioPlayed() {
        played = true;
        listener.onAnnouncementPlayed(this);
    }

    public boolean isDonePlaying() {
        return played;
    }

    /**
     * True only between the two callbacks. Before start, and after play even if start never came,
     * it is false.
     */
    public boolean isInProgress() {
        return started && !played;
    }

    public String getAnnounceText() {
        return announceText;
    }

    public byte getAudioType() {
        return audioType;
    }

    /**
     * Appending the Class object puts "class sdk.SpeechAnnouncement" first. For example, type 2
     * and file a.wav give "class sdk.SpeechAnnouncement-type=2;fileName=a.wav".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(SpeechAnnouncement.class).append("-");
        buffer.append("type=" + audioType).append(";");
        buffer.append("fileName=" + fileName);
        return buffer.toString();
    }
}
