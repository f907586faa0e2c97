package com.jalnetec.pal.media;

/**
 * Raw and encoded buffers arrive separately. Either may be an empty AudioBuffer whose data is
 * null.
 */
public interface RecorderListener {
    /**
     * Notify period recording buffer
     * @param buffer the recorded data buffer
     */
    public void onPeriodRecorded(AudioBuffer buffer);
    
    /**
     * Notify a period of encoded buffer 
     * @param buffer the encoded period buffer.
     */
    public void onPeriodEncoded(AudioBuffer buffer);
    
    /**
     * Called when recording had an error.
     * @param error the recording error exception
     */
    public void onRecordedError(AudioException error);
}
