package com.jalnetec.ab.asr;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.SpeechRecognitionRequestHandler;

/**
 * <p>This is the hub of the speech recognition operations. A number of
 * different operations can be performed via this class.
 * Basically the SpeechRecognitionHandler object is used to compose
 * an SpeechRecognitionParameters and pass into this method to insure
 * validation. If successful, it will cause a number of callbacks
 * to the SpeechRecognitionListener that is specified in the
 * constructor.</p>
 *
 */

public abstract class SpeechRecognitionHandler implements NBHandler {
    /**
     * Returns a new instance of SpeechRecognitionHandler and with which asynchronous
     * operations can be performed. Once SpeechRecognitionHandler is created, all operations are
     * asynchronous and communicate with the application via callback methods
     * as defined in {@link com.jalnetec.ab.asr.SpeechRecognitionListener SpeechRecognitionListener}.
     *
     * @param listener Interface about the callback methods for clients to
     * define application specific notification. The types of callback
     * methods supported are defined in {@link com.jalnetec.ab.asr.SpeechRecognitionListener
     * SpeechRecognitionListener} and its parent type {@link com.jalnetec.nb.NBHandlerListener
     * NBHandlerListener}.
     * @param context The NBContext to use.
     * @return new instance
     * @throws IllegalArgumentException If listener is <code>null</code>
     *         or context is <code>null</code> or invalid.
     */
    public static SpeechRecognitionHandler getHandler(SpeechRecognitionListener listener,
                                                      NBContext context) {
        // The context is only checked here and is not passed on; the new handler receives just the
        // listener.
        if (context == null || !context.isValid() || listener == null) {
            throw new IllegalArgumentException("Context or listener either null or invalid ");
        }
    
        // Each call returns a new SpeechRecognitionRequestHandler, so handlers do not share state
        // through this factory.
        return new SpeechRecognitionRequestHandler(listener);
    }

    /**
     * Starts a speech recognition request.
     *
     * @param parameters Holds all of the information
     * required to perform a speech recognition operation.
     * @throws IllegalStateException If a SpeechRecognitionParameters is active.
     */
    public abstract void startRequest(SpeechRecognitionParameters parameters) throws IllegalStateException;

    /**
     * This method is used to send stats immediately or store
     * for processing at termination of the context
     *
     * @param stat Stat to be sent.
     */
    public abstract void sendStatistics(SpeechRecognitionStat stat);

    /**
     * Protected so that instances come only from subclasses, such as the one getHandler builds.
     */
    protected SpeechRecognitionHandler() {
    }
}
