package com.jalnetec.pal.media;

/**
 * It is an interface define common function for an audio recorder. 
 */
public interface AudioRecorder {
    /**
     * Initialize an audio record
     * @param recorderHandler the recorder callback handler, it should not be null
     * @param bufferSize suggest a recorder buffer size for record and encoding, it can be ignored by implementation
     */
    public void initialize(RecorderListener recorderHandler, int bufferSize);
    
    /**
     * Start recording
     */
    public void startRecording();
    
    /**
     * Stop recording, commit all recorded data buffer to listener. Once stop recording, recoder cannot restart.
     */
    public void stopRecording();
    
    /**
     * Get the format of encoded output data
     */
    public AudioFormat getEncodingAudioFormat();

    /**
     * Get format of recording data
     */
    public AudioFormat getRecordingAudioFormat();
    
    /**
     * Get the audio format header of encoded output data.
     * If it return null, it means the any formated output data does not need specified audio header. 
     * @param format the format which header need
     * @return the audio header
     */
	public byte[] getAudioHeader(AudioFormat format);
}
