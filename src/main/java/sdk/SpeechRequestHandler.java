/*
 * Streams speech audio as a series of network requests and turns the server's replies into one
 * recognition result for a listener. A request with sequence ID 0 opens a session: it clears the
 * queue, sends the first chunk, notifies the listener and sets requestInProgress, and later chunks
 * are sent only while that flag is set. Each sent request stays in RequestQueue until a session
 * callback removes it, and the chunk flagged endSpeech seals the queue. A result, an error or a
 * timeout clears the flag and cancels and empties the queue, while a cancellation only clears the
 * flag.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechStreamHandler;
import com.jalnetec.ab.asr.SpeechStreamInformation;
import com.jalnetec.ab.asr.SpeechStreamListener;
import com.jalnetec.ab.asr.SpeechStreamParameters;
import com.jalnetec.ab.debug.ABQALogger;
import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

import java.util.Enumeration;
import java.util.Vector;

public class SpeechRequestHandler extends SpeechStreamHandler implements SessionListener {
    /**
     * Shared by all instances and set once in the static initializer below.
     */
    private static IDebug log;
    private SpeechStreamListener listener;
    /**
     * volatile, so a write from a session callback is visible to isRequestInProgress on another
     * thread.
     */
    private volatile boolean requestInProgress;
    private RequestQueue queue;

    public SpeechRequestHandler(SpeechStreamListener listener, NBContext ctx) {
        this.listener = listener;
        this.queue = new RequestQueue();
    }

    /**
     * Copies the queue into an array under the queue's lock and cancels each copy, so the loop
     * runs over a fixed snapshot rather than the live vector. An empty queue returns at once.
     */
    public void cancelRequest() {
        synchronized (this.queue) {
            if (this.queue.size() == 0) {
                return;
            }
            AsrStreamRequest[] existingRequests = new AsrStreamRequest[this.queue.size()];
            this.queue.copyInto(existingRequests);
            for (int i = 0; i < existingRequests.length; i++) {
                existingRequests[i].cancel();
            }
        }
    }

    public boolean isRequestInProgress() {
        return this.requestInProgress;
    }

    @Override
    public void startRequest(SpeechStreamParameters params) {
        // Sequence ID 0 starts a new session, and a second start while one is running is rejected.
        if (0 == params.getSequenceID()) {
            if (this.requestInProgress) {
                throw new IllegalStateException("Another request is in progress");
            }
            // Removes leftover requests and the seal from a previous session before the first
            // chunk is queued.
            this.queue.clearAndUnseal();
            this.sendRequest(params);
            this.listener.onRequestStart(this);
            this.requestInProgress = true;
        } else if (this.requestInProgress) {
            this.sendRequest(params);
        }
    }

    /**
     * Cancels first, then empties the queue, because emptying first would leave nothing to cancel.
     */
    private void reset() {
        this.cancelRequest();
        this.queue.clearAndUnseal();
    }

    private void sendRequest(SpeechStreamParameters params) {
        SpeechRequestHandler.log.info("sendRequest: sequenceID=" + params.getSequenceID() + "; sessionID=" + params.getSessionID() + "; endSpeech=" + params.getEndSpeech());

        // Used only for QA logging. Audio format and length stay null and 0 when the audio or its
        // data is absent.
        if (BuildConfig.QA_LOGGING) {
            String audioFormat = null;
            int dataLen = 0;
            if (params.getAudio() != null) {
                audioFormat = params.getAudio().getFormat();
                if (params.getAudio().getData() != null) {
                    dataLen = params.getAudio().getData().length;
                }
            }
            ABQALogger.logSpeechStreamRequest(params.getSessionID(), ABQALogger.convertLanguageTypeString(params.getLang()), ABQALogger.convertAsrScreenTypeString(params.getAsrScreen()), params.getSequenceID(), (byte) params.getEndSpeech(), ABQALogger.convertAudioFormatTypeString(audioFormat), dataLen);
        }

        AsrStreamRequest request = new AsrStreamRequest(params, this);
        // endSpeech == 1 seals the queue with this request. If the queue is already sealed, the
        // request is not queued but is still started.
        this.queue.addRequest(request, (params.getEndSpeech() == 1));
        request.start();
    }

    /**
     * Handled as a cancellation: drops the request and, if a session is active, reports it
     * cancelled without emptying the queue.
     */
    public void onSessionStart(Request request) {
        SpeechRequestHandler.log.info("requestCancelled: " + request);
        this.queue.removeElement(request);
        if (this.requestInProgress) {
            this.listener.onRequestCancelled(this);
            this.requestInProgress = false;
        }
    }

    public void onReply(Request request, TreeNode node) {
        this.queue.removeElement(request);
        // Reads the completion code, both session IDs and the text of each asr-result child from
        // the reply tree.
        int errorCode = (int) VarLongAttributes.getVarLong(node, "completion-code");
        String sessionID = StringAttributes.getStringOrEmpty(node, "session-id");
        String providerSessionID = StringAttributes.getStringOrEmpty(node, "provider-session-id");
        Enumeration responseEnum = node.getChildrenNamed("asr-result");
        Vector vctAsrResults = new Vector();
        while (responseEnum.hasMoreElements()) {
            TreeNode asrResult = (TreeNode) responseEnum.nextElement();
            String text = StringAttributes.getString(asrResult, "text");
            vctAsrResults.addElement(new SpeechStreamInformation.ASRResult(text));
        }

        if (BuildConfig.QA_LOGGING) {
            int resultNumber = vctAsrResults.size();
            ABQALogger.logSpeechStreamReply(sessionID, errorCode, providerSessionID, resultNumber);
            for (int i = 0; i < vctAsrResults.size(); i++) {
                SpeechStreamInformation.ASRResult asr = (SpeechStreamInformation.ASRResult) vctAsrResults.elementAt(i);
                ABQALogger.logAsrResult(sessionID, i + 1, asr.getText());
            }
        }

        SpeechStreamInfo info = new SpeechStreamInfo(sessionID, vctAsrResults, errorCode, ((AsrStreamRequest) request).getParams().getAsrScreen(), providerSessionID);
        // The session ends when the reply has any result, a non-zero completion code, or a sealed
        // queue that is now empty. In the last case the info is replaced by one with no results
        // and completion code 11005. Example: an interim reply with 0 results, code 0 and an
        // unsealed queue leaves done false, so the session keeps waiting.
        boolean done = false;
        if (info.getResultNumber() != 0) {
            done = true;
        } else if (info.getCompletionCode() != 0) {
            done = true;
        } else if (this.queue.isEmpty()) {
            done = true;
            info = new SpeechStreamInfo(sessionID, null, 11005, info.getAsrScreen(), providerSessionID);
        }
        // The listener gets the result before the completion call, then the flag is cleared and
        // any chunks still outstanding are cancelled.
        if (done) {
            this.listener.onSpeechRecognitionResult(info);
            this.listener.onRequestComplete(this);
            this.requestInProgress = false;
            this.reset();
        }
    }

    /**
     * An error reaches the listener only while a session is active. For a session that has already
     * finished, the request is just removed.
     */
    public void onSessionError(Request request, NBException e) {
        this.queue.removeElement(request);
        if (this.requestInProgress) {
            this.listener.onRequestError(e, this);
            this.requestInProgress = false;
            this.reset();
        }
    }

    public void onProgress(Request request, int pct) {
    }

    /**
     * Handled as a timeout, with the same cleanup as an error.
     */
    public void onSessionEnd(Request request) {
        this.queue.removeElement(request);
        if (this.requestInProgress) {
            this.listener.onRequestTimedOut(this);
            this.requestInProgress = false;
            this.reset();
        }
    }

    static {
        SpeechRequestHandler.log = Debug.getDebug(4194304L);
    }

    /**
     * A Vector of requests in flight plus a seal flag. Once the final chunk is added, no more
     * requests are accepted until clearAndUnseal.
     */
    private static final class RequestQueue extends Vector {
        private boolean sealed;

        private RequestQueue() {
            super();
        }

        public synchronized void addRequest(Object obj, boolean seal) {
            if (this.sealed) {
                return;
            }
            super.addElement(obj);
            // seal is assigned rather than OR-ed, but a sealed queue returns above, so this line
            // never unseals it.
            this.sealed = seal;
        }

        /**
         * Means sealed and drained: an unsealed empty queue reports false because the final chunk
         * has not been queued yet.
         */
        @Override
        public synchronized boolean isEmpty() {
            return this.sealed && elementCount == 0;
        }

        public synchronized void clearAndUnseal() {
            super.removeAllElements();
            this.sealed = false;
        }
    }
}
