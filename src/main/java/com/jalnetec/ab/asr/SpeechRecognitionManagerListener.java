package com.jalnetec.ab.asr;

/**
 * This interface contains the version of onError method 
 * which defines the error code.
 * In order to receive messages from the Speech Recognition Request Manager
 * an implementation of the SpeechRecognitionManagerListener needs to be constructed
 * and registered through the constructor of SpeechRecognitionManager
 */

public interface SpeechRecognitionManagerListener {

    /**
     * Error code passed to onError to indicate that the RecordManager encountered an error.
     */
    public static final int ERROR_CODE_RECORDING = 10001;

    /**
     * Error code passed to onError to indicate that the SpeechRecognitionManager encountered
     * invalid parameters during StartSpeech moethod call.
     */
    public static final int ERROR_CODE_INVALID_PARAMS = 10002;

    /**
     * This method is called when an error occurs. There are three types of errors:
     * 1) Errors produced by Android recording classes, i.e. RecordManager, and they will be
     * transfer to speech recognition layer. In this case, errorCode is ERROR_CODE_RECORDING. 2)
     * Invalid parameters to startSpeech moethod call. In this case, errorCode is
     * ERROR_CODE_INVALID_PARAMS. 3) Network errors when uploading speech data. In this case,
     * errorCode is defined by network layer. They are defined as the HTTP state code
     * 
     * @param errorCode The code for the error that occurred.
     * @param errorString On system error: If Recording Error is specified, errorString is the
     *            string value of exceptions. If Network Error is specified, it is null. On
     *            non-system error: it contains the error message.
     */
    public void onError(int errorCode, String errorString);

    /**
     * This method is called when the SpeechRecognitionManager state has changed. The
     * speech recognition states are defined in SpeechRecognitionManager:
     * STATE_IDLE, STATE_INITIALIZED, STATE_RECORDING, STATE_LISTENING, STATE_RECOGNITION<br>
     * STATE_INITIALIZED - SpeechRecognitionManager has been created but it hasn't started 
     * to record the speech<br>
     * STATE_RECORDING - SpeechRecognitionManager is recording the input speech<br>
     * STATE_LISTENING - SpeechRecognitionManager has put the record on pause to detect
     * begining of speech<br>
     * STATE_RECOGNITION - SpeechRecognitionManager has stopped if there are errors during
     * the streaming
     * 
     * @param state The state the SpeechRecognitionManager has changed to
     */
    public void onStateChanged(int state);

    /**
     * This method is called when sound loudness has changed. This method returns
     * the dB (decibel) value of the noise as an indication of the loudness of
     * the sound. In the event that spectrum analysis is enabled, the power
     * level of normalized frequencies (0 - 0.5) will be returned in the
     * frequencies array. These values should be normalized before using for any
     * client side display. The overall loudness will continue to be returned in
     * dB for any client side use.
     * 
     * @param loudness the loudness of the sound
     * @param frequencies array containing frequency power information
     */
    public void onLoudnessChanged(double loudness, double [] frequencies);

    /**
     * This method is requesting playback of an audio announcement. The audio
     * announcement may be data (recorded audio) or a string (TTS).
     * 
     * @param announce The announcement that will be played
     */
    public void onPlayAnnounce(SpeechRecognitionAnnouncement announce);
}
