package com.jalnetec.ab.asr;

import com.jalnetec.nb.NBContext;

import sdk.AsrController;

/**
 * This class is responsible for recording the client's speech, detecting the beginning of the
 * voiceprint in the speech, and detecting the end of speech. Results are returned to the caller
 * via a event listener.
 */

public abstract class SpeechRecognitionManager {

    /**
     * These are the values onStateChanged in SpeechRecognitionManagerListener receives, and
     * listeners compare against them, so each must stay distinct.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_LISTENING = 3;
    public static final int STATE_RECOGNITION = 4;

    // Ensure that the child class can do the constructing
    protected SpeechRecognitionManager() {
    }

    /**
     * Get an instance of SpeechRecognitionManager which is responsible for speech recognition.
     * 
     * @param listener An instance of SpeechRecognitionManagerListener for callback of this
     *        SpeechRecognitionManager
     * @param context An instance of NBContext
     * @return An instance of SpeechRecognitionManager
     */
    public static SpeechRecognitionManager getInstance(SpeechRecognitionManagerListener listener,
            NBContext context) {
        // An invalid context is refused as well, although the message mentions only null.
        if (context == null || !context.isValid()) {
            throw new IllegalArgumentException("NBContext can't be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null");
        }
        // Despite the name, every call builds a new AsrController; no instance is reused.
        return new AsrController(listener, context);
    }

    /**
     * Initialize the Speech Recognition Manager
     * 
     * @param config Speech Recognition Manager Configuration Object
     */
    public abstract void initialize(SpeechRecognitionManagerConfig config);

    /**
     * This method enables the manager to start listening to the speech recognition
     * process.
     * 
     * @param parameters SpeechStreamParameters instance which configures the
     *            speech stream
     * @param listener SpeechStreamListener which listens to the speech stream
     */
    public abstract void startSpeechRecognition(SpeechStreamParameters parameters, SpeechStreamListener listener);

    /**
     * Stop listening to speech. Application calls this method when it would like to
     * stop recording. This method can be called anytime after the manager starts recording
     * the speech.
     */
    public abstract void stopListening();

    /**
     * Stop the speech recognition immediately. Most likely, this method is being called by
     * application, which would like to stop recognition immediately and ignore any
     * possible recording
     */
    public abstract void cancelSpeechRecognition();

}
