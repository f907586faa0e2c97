/*
 * Runs one-shot speech recognition as a state machine: it prepares the recorder and session, plays
 * a ready prompt, records, finds where speech starts and ends, and streams the captured audio to
 * the server in numbered chunks. Transitions go through updateState, which applies them under the
 * object lock in applyState and then notifies the manager listener. Prompt completion, recorder
 * callbacks and endpoint-detector callbacks each drive the next transition. Buffers collect in an
 * AudioQueue, and uploadIfReady drains it into requests that share one session id, carry a rising
 * sequence id and, for the last one, an end-of-speech flag. initialize must run before
 * startSpeechRecognition, and errors, timeouts and results from the server return the controller
 * to idle before they are forwarded to the stream listener.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionAnnouncement;
import com.jalnetec.ab.asr.SpeechRecognitionManager;
import com.jalnetec.ab.asr.SpeechRecognitionManagerConfig;
import com.jalnetec.ab.asr.SpeechRecognitionManagerListener;
import com.jalnetec.ab.asr.SpeechStreamHandler;
import com.jalnetec.ab.asr.SpeechStreamInformation;
import com.jalnetec.ab.asr.SpeechStreamListener;
import com.jalnetec.ab.asr.SpeechStreamParameters;
import com.jalnetec.ab.debug.ABQALogger;
import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.pal.media.AudioBuffer;
import com.jalnetec.pal.media.AudioException;
import com.jalnetec.pal.media.AudioFormat;
import com.jalnetec.pal.media.AudioRecorder;
import com.jalnetec.pal.media.RecorderListener;
import java.util.UUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Speech recognition manager that records audio, detects speech and streams
 * the recorded chunks to the server.
 */
public class AsrController extends SpeechRecognitionManager implements SpeechStreamListener, RecorderListener, SpeechAnnouncement.AnnouncementListener
{
    /**
     * State codes. applyState enters FINISHING only from RECORDING and STOPPING only from
     * FINISHING, so FINISHING here means speech has been detected and audio is being streamed.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_PREPARING = 1;

    private static final int STATE_RECORDING = 2;

    private static final int STATE_FINISHING = 3;

    private static final int STATE_STOPPING = 4;

    /**
     * QA event codes continue after the state values; logEvent is also passed raw codes 0 to 4 for
     * preparing, recording, recorder stopped, finishing and stop-listening.
     */
    private static final int EVENT_NO_SPEECH = 5;

    private static final int EVENT_CANCELLED = 6;

    private static final int EVENT_REQUEST_CANCELLED = 7;

    private SpeechRecognitionManagerListener listener;

    private NBContext nbContext;

    private SpeechRecognitionManagerConfig config;

    private SpeechStreamParameters params;

    private SpeechStreamListener streamListener;

    /**
     * Current STATE_ value; set by the constructor and otherwise written only in applyState under
     * this object's lock.
     */
    private int state;

    private AudioRecorder recorder;

    private AudioFormat recordingFormat;

    /**
     * Null when the recorder can't encode; raw recorded buffers are then queued directly.
     */
    private AudioFormat encodingFormat;

    /**
     * Format name sent with each audio upload, taken from the encoding format if there is one,
     * else from the recording format.
     */
    private String serverFormat;

    private SpeechEndpointDetector detector;

    private SpeechStreamHandler handler;

    private AudioQueue audioQueue;

    /**
     * New random id for each setUp and cleared by resetSession; it ties all uploads of one
     * utterance together and tags QA events.
     */
    private String sessionId;

    /**
     * Sequence id for the next upload; it starts at 0 for each session and is incremented after
     * each posted request.
     */
    private int sequenceNumber;

    /**
     * Time of the last upload in milliseconds; 0 means nothing has been uploaded in this session.
     */
    private long lastUploadTime;

    private ScreenPrompts screenPrompts;

    /**
     * True from startSpeechRecognition until the first no-speech prompt finishes, which allows one
     * automatic retry.
     */
    private boolean recognizing;

    private static IDebug log = Debug.getDebug(4194304L);

    public AsrController(SpeechRecognitionManagerListener listener, NBContext nbContext)
    {
        this.listener = listener;
        this.nbContext = nbContext;
        state = STATE_IDLE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalnetec.ab.asr.SpeechRecognitionManager#initialize(com.jalnetec.ab.asr.
     * SpeechRecognitionManagerConfig)
     */
    public void initialize(SpeechRecognitionManagerConfig config)
    {
        config.validate();
        this.config = config;
        screenPrompts = new ScreenPrompts(config.getConfigData());
        // Entering PREPARING runs resetSession and then setUp, so the recorder, detector, queue,
        // handler and session id exist before startSpeechRecognition is allowed.
        updateState(STATE_PREPARING);
    }

    private void setUp()
    {
        log.info("ASRController initializing...");
        // setUp runs inside applyState before the state is written, so this exception leaves the
        // previous state unchanged.
        if (!initRecorder())
        {
            throw new IllegalArgumentException("Can't retrieve Audio Recorder instance");
        }
        // The detector uses the recording format because it analyses the raw buffers from
        // onPeriodRecorded, not the encoded ones.
        detector = new SpeechEndpointDetector(new SpeechDetectionListener(), recordingFormat, config
                .getSpeechDetectionPreferences());
        lastUploadTime = 0;
        sequenceNumber = 0;

        audioQueue = new AudioQueue();
        handler = SpeechStreamHandler.getHandler(this, nbContext);
        sessionId = generateSessionId();
        log.info("Generated sessionID: " + sessionId);
    }

    private boolean initRecorder()
    {

        recorder = NBInternal.getInstance().getPal().getAudioRecorder();
        if (recorder == null)
        {
            return false;
        }

        // The recorder reports to this controller, and its chunk period comes from the speech
        // detection preferences.
        recorder.initialize(this, config.getSpeechDetectionPreferences().getChunkPeriod());

        recordingFormat = recorder.getRecordingAudioFormat();
        if (recordingFormat == null)
        {
            return false;
        }
        log.info("recording audio format: " + recordingFormat.toMIMEType());

        encodingFormat = recorder.getEncodingAudioFormat();
        if (encodingFormat == null)
        {
            log.info("AudioRecorder doesn't support encoding");
            serverFormat = toServerFormat(recordingFormat);
        }
        else
        {
            log.info("Encoding audio format: " + encodingFormat.toMIMEType());
            serverFormat = toServerFormat(encodingFormat);
        }

        if (serverFormat == null)
        {
            log.error("Audio format is not supported by the server!");
            return false;
        }

        log.info("Server audio format: " + serverFormat);
        return true;
    }

    /**
     * Maps a format to the server's format name. Type 0 needs 16-bit samples at 8000 or 16000 Hz,
     * and type 4 needs one of those two rates. Anything else yields null, which makes initRecorder
     * fail. Example: type 0, 16-bit, 16000 Hz gives wav16, while type 0 at 8-bit breaks out of the
     * switch and returns null.
     */
    private static String toServerFormat(AudioFormat format)
    {
        switch (format.getType())
        {
        case 0:
            if (format.getBitDepth() == 16)
            {
                switch (format.getSampleRate())
                {
                case 8000:
                    return "wav";
                case 16000:
                    return "wav16";
                }
            }
            break;
        case 1:
            return "amr";
        case 2:
            return "qcp";
        case 4:
            switch (format.getSampleRate())
            {
            case 8000:
                return "spx";
            case 16000:
                return "spx16";
            }
            break;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalnetec.ab.asr.SpeechRecognitionManager#startSpeechRecognition(com.jalnetec.ab.
     * asr.SpeechStreamParameters, com.jalnetec.ab.asr.SpeechStreamListener)
     */
    public void startSpeechRecognition(SpeechStreamParameters params, SpeechStreamListener streamListener)
    {
        log.info("ASRController.start()");
        if (streamListener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        // Only allowed while PREPARING; recording begins later, once the ready tone has finished
        // playing.
        requireState(STATE_PREPARING);
        this.params = params;
        this.streamListener = streamListener;
        recognizing = true;
        playReadyTone();
    }

    private void playReadyTone()
    {
        playPrompt((byte) 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalnetec.ab.asr.SpeechRecognitionManager#stopListening()
     */
    public synchronized void stopListening()
    {
        log.info("ASRController.stopListening()");
        // This succeeds only from FINISHING, that is after speech was detected; before that the
        // call changes nothing and no end tone plays.
        if (updateState(STATE_STOPPING))
        {
            logEvent(4);
            playPrompt((byte) 2);
        }
    }

    public void cancelSpeechRecognition()
    {
        log.info("ASRController.cancelSpeechRecognition()");
        // Logged before the reset because resetSession clears sessionId, which the QA event
        // carries.
        logEvent(EVENT_CANCELLED);
        updateState(STATE_IDLE);
    }

    /**
     * Runs when the no-speech prompt ends. On the first miss it rebuilds the session through
     * PREPARING and replays the ready tone, clearing recognizing so that a second miss goes to
     * IDLE instead.
     */
    private void resumeAfterPrompt()
    {
        if (recognizing)
        {
            recognizing = false;
            updateState(STATE_PREPARING);
            requireState(STATE_PREPARING);
            playReadyTone();
        }
        else
        {
            updateState(STATE_IDLE);
        }
    }

    /**
     * Tears down one session: it stops the recorder and detector, drops queued audio, cancels any
     * request in progress and clears the ids so setUp can start fresh.
     */
    private void resetSession()
    {
        // Runs first, so the recorder-stopped QA event is still logged with the current sessionId.
        stopRecorder();
        if (audioQueue != null)
        {
            audioQueue.clear();
            audioQueue = null;
        }
        if (handler != null && handler.isRequestInProgress())
        {
            handler.cancelRequest();
        }
        recordingFormat = null;
        encodingFormat = null;
        sessionId = null;
        sequenceNumber = 0;
    }

    /**
     * Applies the transition and tells the manager listener about the new state only if the
     * transition took effect; the notification is made after applyState returns.
     */
    private boolean updateState(int state)
    {
        if (applyState(state))
        {
            listener.onStateChanged(this.state);
            return true;
        }
        return false;
    }

    /**
     * Returns false for a request to stay in the same state or for a transition whose guard fails,
     * leaving the state unchanged. Side effects run before the state is written.
     */
    private synchronized boolean applyState(int state)
    {
        if (state != this.state)
        {
            switch (state)
            {
            case STATE_IDLE:
                resetSession();
                break;
            case STATE_PREPARING:
                resetSession();
                setUp();
                break;
            case STATE_RECORDING:
                if (recorder != null)
                {
                    recorder.startRecording();
                }
                else
                {
                    return false;
                }
                break;
            // Entered from RECORDING when speech starts. The regular upload check runs while the
            // state still reads RECORDING, and because lastUploadTime is 0, any queued speech is
            // sent at once as sequence 0.
            case STATE_FINISHING: 
                if (this.state == STATE_RECORDING)
                {
                    uploadIfReady(UPLOAD_REGULAR);
                }
                else
                {
                    return false;
                } 
                break;
            case STATE_STOPPING: 
                // Speech must already have started. The recorder is released before the final
                // upload, which is always posted and marks the end of speech.
                if (this.state == STATE_FINISHING)
                {
                    stopRecorder();
                    uploadIfReady(UPLOAD_FINISHING);
                }
                else
                {
                    return false;
                } 
                break;
            default:
                throw new IllegalArgumentException("Can't update state, unknown argument");
            }
            log.info("State changed: " + this.state + "->" + state);
            this.state = state;
            // QA events are logged after the state is written.
            switch (this.state)
            {
            case STATE_PREPARING:
                logEvent(0);
                break;
            case STATE_RECORDING:
                logEvent(1);
                break;
            case STATE_FINISHING:
                logEvent(3);
                break;
            }
            return true;
        }
        log.info("State wasn't changed!");
        return false;
    }

    private synchronized void requireState(int requiredState)
    {
        if (state != requiredState)
        {
            throw new IllegalStateException("Wrong state: " + state);
        }
    }

    /**
     * Both references are cleared, so a second call does nothing and onPeriodRecorded stops
     * passing buffers to the detector.
     */
    private synchronized void stopRecorder()
    {
        if (recorder != null)
        {
            recorder.stopRecording();
            recorder = null;
            logEvent(2);
        }
        if (detector != null)
        {
            detector.stop();
            detector = null;
        }
    }

    /**
     * Looks up the sound id and text for the prompt on the current ASR screen and hands the
     * announcement to the manager listener, with this controller as the announcement's listener.
     * params must already be set by startSpeechRecognition.
     */
    private void playPrompt(byte prompt)
    {
        String[] soundText = screenPrompts.getPrompts(prompt, params.getAsrScreen());
        SpeechAnnouncement announcement = new SpeechAnnouncement(this, soundText[0], soundText[1], prompt);
        listener.onPlayAnnounce(announcement);
    }

    private String generateSessionId()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Each raw buffer goes to the endpoint detector. When the recorder does not encode, the same
     * buffer is also queued; otherwise the queued data comes through onPeriodEncoded.
     */
    public synchronized void onPeriodRecorded(AudioBuffer buffer)
    {
        log.info("onPeriodRecorded: N=" + buffer.getSequenceNumber() + "; Size=" + buffer.getSize());
        if (detector != null)
        {
            detector.processBuffer(buffer);
        }
        if (encodingFormat == null)
        {
            onPeriodEncoded(buffer);
        }
    }

    public synchronized void onPeriodEncoded(AudioBuffer buffer)
    {
        log.info("onPeriodEncoded: N=" + buffer.getSequenceNumber() + "; Size=" + buffer.getSize());
        feedBuffer(buffer);
    }

    /**
     * A recording failure ends the session before the error is reported.
     */
    public void onRecordedError(AudioException ex)
    {
        log.error("onRecordedError: " + ex.toString());
        updateState(STATE_IDLE);
        listener.onError(10001, ex.toString());
    }

    /**
     * The controller goes idle before forwarding, so the manager listener sees the state change
     * first.
     */
    public void onRequestTimedOut(NBHandler nbhandler)
    {
        log.error("SpeechStreamListener.onRequestTimedOut");
        updateState(STATE_IDLE);
        streamListener.onRequestTimedOut(nbhandler);
    }

    public void onRequestStart(NBHandler nbhandler)
    {
        log.info("SpeechStreamListener.onRequestStart");
        streamListener.onRequestStart(nbhandler);
    }

    public void onRequestProgress(int j, NBHandler nbhandler)
    {
        log.info("SpeechStreamListener.onRequestProgress: " + j);
        streamListener.onRequestProgress(j, nbhandler);
    }

    public void onRequestError(NBException nbexception, NBHandler nbhandler)
    {
        log.info("SpeechStreamListener.onRequestError: " + nbexception.getMessage());
        updateState(STATE_IDLE);
        streamListener.onRequestError(nbexception, nbhandler);
    }

    public void onRequestComplete(NBHandler nbhandler)
    {
        log.info("SpeechStreamListener.onRequestComplete");
        streamListener.onRequestComplete(nbhandler);
    }

    /**
     * A cancelled request is only logged and forwarded; the state is left as it is.
     */
    public void onRequestCancelled(NBHandler nbhandler)
    {
        log.info("SpeechStreamListener.onRequestCancelled");
        logEvent(EVENT_REQUEST_CANCELLED);
        streamListener.onRequestCancelled(nbhandler);
    }

    public void onSpeechRecognitionResult(SpeechStreamInformation speechstreaminformation)
    {
        log.info("SpeechStreamListener.onResult");
        log.info("Completion code: " + speechstreaminformation.getCompletionCode());
        log.info("Result number: " + speechstreaminformation.getResultNumber());
        // A result ends the session before it is passed on.
        updateState(STATE_IDLE);
        streamListener.onSpeechRecognitionResult(speechstreaminformation);
    }

    /**
     * Buffers arriving in IDLE, PREPARING or STOPPING are dropped. In RECORDING they wait in the
     * queue for the speech start, and in FINISHING each new buffer may trigger an upload.
     */
    private synchronized void feedBuffer(AudioBuffer buffer)
    {
        if (state == STATE_RECORDING || state == STATE_FINISHING)
        {
            audioQueue.add(buffer);
            if (state == STATE_FINISHING)
            {
                uploadIfReady(UPLOAD_REGULAR);
            }
        }
    }

    private static final int UPLOAD_REGULAR = 0;

    private static final int UPLOAD_FINISHING = 1;

    /**
     * Decides whether to post the queued audio now. Regular mode sends when the queue exceeds the
     * configured maximum, when the interval has elapsed with data waiting, or for a session's
     * first data. Finishing mode always sends, even with no audio. Example: with a 4000-byte
     * maximum and a 1000 ms interval, 4500 queued bytes go at once, while 1200 bytes wait until
     * 1000 ms have passed since the last upload.
     */
    private void uploadIfReady(int mode)
    {
        long currentTime = System.currentTimeMillis();
        int totalBytes = audioQueue.getTotalBytes();
        boolean upload = false;
        switch (mode)
        {
        case UPLOAD_REGULAR:
            if (totalBytes > config.getMaxUploadDataSize())
            {
                upload = true;
            }
            else if (currentTime - lastUploadTime > config.getUploadInterval() && totalBytes > 0)
            {
                upload = true;
            }
            else if (lastUploadTime == 0 && totalBytes > 0)
            {
                upload = true;
            }
            break;
        case UPLOAD_FINISHING:
            upload = true;
            break;
        }
        if (upload)
        {
            // A fresh parameter object for each request copies the session's fixed values and
            // stamps the current sequence id.
            final SpeechStreamParameters parameters = new SpeechStreamParameters();
            parameters.setLang(params.getLang());
            parameters.setSequenceID(sequenceNumber);
            parameters.setSessionID(sessionId);
            parameters.setLocation(params.getLocation());
            parameters.setAsrScreen(params.getAsrScreen());
            // An empty finishing upload carries no audio, only the end-of-speech flag.
            if (totalBytes != 0)
            {
                parameters.setAudio(new SpeechStreamParameters.Audio(serverFormat, audioQueue.drain()));
            }
            if (mode == UPLOAD_FINISHING)
            {
                parameters.setEndSpeech(1);
            }
            // The request starts on a posted task, while the counters below are updated at once
            // rather than when the request runs.
            NBInternal.postTask(new Task()
            {
                public void run()
                {
                    handler.startRequest(parameters);
                }                
            });
            sequenceNumber++;
            lastUploadTime = currentTime;
        }
    }

    public void onAnnouncementStarted(SpeechRecognitionAnnouncement announcement)
    {
        log.info("Announcement started:" + announcement);
    }

    public void onAnnouncementPlayed(SpeechRecognitionAnnouncement announcement)
    {
        log.info("Announcement finished: " + announcement);
        // Type 1 matches the ready tone from playReadyTone and starts recording. Type 3 matches
        // the no-speech prompt and leads to a retry or to idle. Other prompts, such as the end
        // tone, have no follow-up.
        switch (announcement.getAudioType())
        {
        case 1:
            updateState(STATE_RECORDING);
            break;
        case 3:
            resumeAfterPrompt();
            break;
        }
    }

    /**
     * Holds recorded chunks in arrival order along with a running byte total, which uploadIfReady
     * uses to decide when to send.
     */
    private static class AudioQueue
    {
        private Vector buffers;

        private int totalBytes;

        public AudioQueue()
        {
            buffers = new Vector(15);
        }

        public synchronized void add(AudioBuffer buffer)
        {
            if (buffer != null)
            {
                buffers.addElement(buffer);
                totalBytes += buffer.getData().length;
            }
        }

        public synchronized int getTotalBytes()
        {
            return totalBytes;
        }

        /**
         * Concatenates all chunks in order and empties the queue. It returns null when the queue
         * is empty, though uploadIfReady calls it only when the byte total is non-zero.
         */
        public synchronized byte[] drain()
        {
            if (buffers.size() == 0)
            {
                return null;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            for (Enumeration be = buffers.elements(); be.hasMoreElements();)
            {
                AudioBuffer buffer = (AudioBuffer) be.nextElement();
                try
                {
                    // The catch is needed because OutputStream declares write(byte[]) as throwing
                    // IOException.
                    outputStream.write(buffer.getData());
                }
                catch (IOException ex)
                {
                }
            }
            buffers.removeAllElements();
            totalBytes = 0;
            return outputStream.toByteArray();
        }

        /**
         * Drops leading chunks whose sequence number is below the first speech chunk and stops at
         * the first chunk at or above it. Example: chunks 3, 4, 5, 6 with firstSpeechBuffer 5
         * leave 5 and 6 and subtract the bytes of 3 and 4 from the total.
         */
        public synchronized void discardBefore(int firstSpeechBuffer)
        {
            int limit = buffers.size();
            for (int i = 0; i < limit; i++)
            {
                // Always reads index 0 because each removal shifts the remaining chunks forward;
                // limit caps the loop at the starting size.
                AudioBuffer buffer = (AudioBuffer) buffers.elementAt(0);
                if (buffer.getSequenceNumber() >= firstSpeechBuffer)
                {
                    break;
                }
                buffers.removeElementAt(0);
                totalBytes -= buffer.getData().length;
            }
        }

        public synchronized void clear()
        {
            buffers.removeAllElements();
        }
    }

    /**
     * Turns a prompt type into a sound id and display text, either from per-screen config or, when
     * no config data was given, from the built-in table.
     */
    private static class ScreenPrompts
    {
        private TreeNode configElement;

        private Hashtable screensByName;

        private static Hashtable promptTable = new Hashtable(4);

        private static final String DEFAULT_SCREEN = "default";

        /**
         * Built-in prompts for types 1 to 4, each given as sound id then text, used only when
         * there is no config data.
         */
        static
        {
            promptTable.put(new Byte((byte) 1), new String[]
                    { "ready-tone", "Ready" });
            promptTable.put(new Byte((byte) 2), new String[]
                    { "end-tone", "Stop listening" });
            promptTable.put(new Byte((byte) 3), new String[]
                    { "default-say-an-address",
                            "Say an address, business name, or category... such as nearest coffee." });
            promptTable.put(new Byte((byte) 4), new String[]
                    { "default-i-am-sorry",
                            "I'm sorry, I didn't get that. Please say an address, business name, or category... such as nearest coffee" });
        }

        /**
         * Indexes the asr-screen children by their name attribute; a later screen with the same
         * name replaces an earlier one.
         */
        public ScreenPrompts(IConfigData configData)
        {
            if (configData != null)
            {
                configElement = (TreeNode) configData.getNative();
                screensByName = new Hashtable();
                for (Enumeration screens = configElement.getChildrenNamed("asr-screen"); screens.hasMoreElements();)
                {
                    TreeNode screen = (TreeNode) screens.nextElement();
                    String name = StringAttributes.getString(screen, "name");
                    screensByName.put(name, screen);
                }
            }
        }

        /**
         * Looks up the instruction for the type on the named screen and falls back to the screen
         * named default when the screen is unknown or lacks that instruction. Example: a screen
         * with no ready-tone instruction takes the ready-tone sound and text from the default
         * screen.
         */
        public String[] getPrompts(byte type, String screen)
        {
            if (configElement == null)
            {
                return (String[]) promptTable.get(new Byte(type));
            }
            String[] prompts = new String[2];
            boolean useDefault = false;

            if (screensByName.containsKey(screen))
            {
                TreeNode screenElement = (TreeNode) screensByName.get(screen);
                TreeNode screenInstruction = findInstruction(screenElement, type);
                if (screenInstruction != null)
                {
                    prompts[0] = getSoundId(screenInstruction, type);
                    prompts[1] = getText(screenInstruction, type);
                }
                else
                {
                    // if screen doesn't have prompt use default prompt
                    useDefault = true;
                }
            }
            else
            {
                useDefault = true;
            }
            if (useDefault)
            {
                TreeNode defaultScreen = (TreeNode) screensByName.get(DEFAULT_SCREEN);
                TreeNode instruction = findInstruction(defaultScreen, type);
                // A found instruction fills both slots, so on the fallback path both are still
                // empty and both are filled from the default screen.
                if (prompts[0] == null)
                {
                    prompts[0] = getSoundId(instruction, type);
                }
                if (prompts[1] == null)
                {
                    prompts[1] = getText(instruction, type);
                }
            }
            return prompts;
        }

        private String getSoundId(TreeNode instruction, byte type)
        {
            TreeNode sound = null;
            sound = ChildLookup.getUniqueChild(instruction, "sound");
            return StringAttributes.getStringOrEmpty(sound, "id");
        }

        private String getText(TreeNode instruction, byte type)
        {
            TreeNode text = null;
            text = ChildLookup.getUniqueChild(instruction, "text");
            return StringAttributes.getStringOrEmpty(text, "data");
        }

        /**
         * Compares instruction names to the name for the type, ignoring case, and returns null
         * when none matches.
         */
        private TreeNode findInstruction(TreeNode screen, byte type)
        {
            String name = promptName(type);
            for (Enumeration instructions = screen.getChildrenNamed("instruction"); instructions.hasMoreElements();)
            {
                TreeNode element = (TreeNode) instructions.nextElement();
                String instructionName = StringAttributes.getStringOrEmpty(element, "name");
                if (instructionName.equalsIgnoreCase(name))
                {
                    return element;
                }
            }
            return null;

        }

        /**
         * Config instruction names for the four prompt types; any other value gives null.
         */
        private String promptName(byte type)
        {
            switch (type)
            {
            case 1:
                return "ready-tone";
            case 2:
                return "end-tone";
            case 3:
                return "no-speech";
            case 4:
                return "low-conf-score";
            }
            return null;
        }
    }
    
    /**
     * Turns endpoint-detector callbacks into state changes and loudness updates.
     */
    private class SpeechDetectionListener implements SpeechEndpointDetector.SpeechDetectorListener
    {
        public void onSpeechEnd(int firstNoiseBuffer)
        {
            log.info("Last Audible chunk detected: " + firstNoiseBuffer);
            // The end tone plays only if the move to STOPPING took effect, as in stopListening.
            if(updateState(STATE_STOPPING))
            {
                playPrompt((byte) 2);
            }
        }

        public void onSpeechStart(int firstSpeechBuffer)
        {
            log.info("First Audible chunk detected: " + firstSpeechBuffer);
            // Pre-speech chunks are trimmed before entering FINISHING, so the first upload starts
            // at the detected speech.
            audioQueue.discardBefore(firstSpeechBuffer);
            updateState(STATE_FINISHING);
        }

        /**
         * Stops recording without a state change. The state stays RECORDING until the no-speech
         * prompt (type 3) finishes and resumeAfterPrompt runs.
         */
        public void onNoSpeechTimeout()
        {
            log.info("No speech was detected, stop recording");
            logEvent(EVENT_NO_SPEECH);
            stopRecorder();
            playPrompt((byte) 3);
        }

        public void onAmplitudeUpdate(double amplitude, double[] spectrum)
        {
            listener.onLoudnessChanged(amplitude, spectrum);
        }
    }

    /**
     * Records a QA event with the current session id, but only in builds with QA logging enabled.
     */
    private void logEvent(int event)
    {
        if (BuildConfig.QA_LOGGING)
        {
            ABQALogger.logOneShotAsrEvent(sessionId, event);
        }
    }
}
