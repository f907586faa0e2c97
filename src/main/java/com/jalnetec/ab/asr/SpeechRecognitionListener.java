package com.jalnetec.ab.asr;

import com.jalnetec.nb.NBHandlerListener;

/**
 * <p>This interface represents a Listener object that is
 * registered with the SpeechRecognitionHandler that processes the
 * results of a speech recognition request. A client must create an
 * implementation of this class and register it at the time the
 * SpeechRecognitionHandler object is constructed. All results are
 * returned via callback to a method of this interface as detailed
 * below and generated from the NB SDK. Your implementation of this
 * class represents the application specific response to these
 * callback events.
 */
public interface SpeechRecognitionListener extends NBHandlerListener {

    /**
     * Invoked when the SpeechRecognitionHandler has a speech recognition result that is 
     * not ambiguous.
     *
     * @param result The SpeechRecognitionInformation object associated with the current 
     * speech recognition operation.
     * @param requestHandler The SpeechRecognitionHandler object associated with the 
     * operation.
     */
    public void onRecognizedResult(SpeechRecognitionInformation result, 
                                   SpeechRecognitionHandler requestHandler);

    /**
     * Invoked when the SpeechRecognitionHandler has a speech recognition result that is 
     * ambiguous.
     *
     * @param result The SpeechRecognitionAmbiguousInformation object associated with the current 
     * speech recognition operation.
     * @param requestHandler The SpeechRecognitionHandler object associated with the 
     * operation.
     */
    public void onAmbiguousResult(SpeechRecognitionAmbiguousInformation result,
                                  SpeechRecognitionHandler requestHandler);
       
}
