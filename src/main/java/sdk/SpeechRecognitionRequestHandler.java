/*
 * Runs one speech recognition request at a time for a SpeechRecognitionListener and turns the
 * reply into a recognized or an ambiguous result. startRequest starts a SpeechRecognitionRequest
 * holding this handler and the listener; the reply comes back through handleReply, which builds
 * the result from the stored parameters and the reply node, notifies the listener and clears
 * requestInProgress. sendStatistics blocks its caller until wakeWaiter is called.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionData;
import com.jalnetec.ab.asr.SpeechRecognitionHandler;
import com.jalnetec.ab.asr.SpeechRecognitionListener;
import com.jalnetec.ab.asr.SpeechRecognitionParameters;
import com.jalnetec.ab.asr.SpeechRecognitionStat;
import com.jalnetec.ab.debug.ABQALogger;
import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.internal.data.LocationParser;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

public class SpeechRecognitionRequestHandler extends SpeechRecognitionHandler {
    private static IDebug logger = Debug.getDebug(4194304L);

    private boolean requestInProgress = false;

    private SpeechRecognitionParameters parameters;
    private SpeechRecognitionRequest activeRequest;
    private SpeechRecognitionListener listener;

    public SpeechRecognitionRequestHandler(SpeechRecognitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRequest(SpeechRecognitionParameters params) throws IllegalStateException {
        // Throws until handleReply, finishRequest, cancelRequest or reset clears the flag.
        if (requestInProgress) {
            throw new IllegalStateException("Another request is in progress");
        }

        requestInProgress = true;
        parameters = params;
        activeRequest = new SpeechRecognitionRequest(params, this, listener);

        listener.onRequestStart(this);

        activeRequest.start();
    }

    /**
     * Clears the flag even when nothing was active, so a new request can start at once.
     */
    public void cancelRequest() {
        if (requestInProgress && activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }

        requestInProgress = false;
    }

    public void reset() {
        activeRequest = null;
        listener = null;
        requestInProgress = false;
        parameters = null;
    }

    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    @Override
    public void sendStatistics(SpeechRecognitionStat asrStat) {
        logger.info("Stat Timings " + asrStat.getTimingStatistics());

        // Wait for reply
        synchronized (this) {
            // The request starts while this monitor is held and wait() releases it; wakeWaiter
            // needs the same monitor to notify, so the wake-up cannot come before the wait begins.
            // An interrupt ends the wait silently.
            new AsrStatsRequest(asrStat, this).start();
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    // Called when the request handler can accept a new request
    void finishRequest() {
        requestInProgress = false;
    }

    // Wakes the thread waiting in sendStatistics
    void wakeWaiter() {
        synchronized (this) {
            notify();
        }
    }

    void handleReply(TreeNode node) {

        int completionCode = (int) VarLongAttributes.getVarLong(node, "completion-code");

        // Completion codes 0 to 6 are reported as the generic completion code 0
        if (completionCode >= 0 &&
            completionCode <= 6) {
            completionCode = 0;
        }

        logger.info("Completion Code " + completionCode);

        String asrId = StringAttributes.getString(node, "asr-id");

        String ambig = StringAttributes.getString(node, "ambiguous-interaction").trim();

        boolean isAmbigEmpty = ambig.length() == 0;
        // Unambiguous means no ambiguous field and a code of 0 after the mapping above; code 4
        // with an empty field becomes 0 and gives a plain result, while code 9 or a named field
        // gives an ambiguous one carrying that code.
        boolean responseUnAmbiguous = isAmbigEmpty && (
                completionCode == 0 ||
                        (parameters.isWantExtendedCodes() &&
                                completionCode >= 0 &&
                                completionCode <= 6));

        SpeechRecognitionInformationImpl info = null;
        if (responseUnAmbiguous) {
            info = new SpeechRecognitionInformationImpl(asrId, parameters.getLanguage());
        } else {
            info = new SpeechRecognitionAmbiguousInformationImpl(asrId, parameters.getLanguage(), completionCode);
        }

        String country = parameters.getCountry();
        if (country != null && country.length() != 0) {
            info.setCountry(country);
        }

        SpeechRecognitionData data;
        int numData = parameters.getFieldDataCount();
        // Every request field is copied into the result; one whose name equals the whole ambiguous
        // string, e.g. "address-city" when only that field is named, is also marked ignored.
        for (int i = 0; i < numData; i++) {
            data = parameters.getFieldData(i);

            info.addFieldData(data);

            if (data.getFieldName().equals(ambig)) {
                info.ignoreFieldData(data);
            }
        }

        // Counts POI and location matches together; only the QA log uses it.
        int locCount = 0;

        Enumeration children = node.getChildrenNamed("proxmatch");
        POI poi;
        while (children.hasMoreElements()) {
            poi = PoiParser.parsePoi((TreeNode) children.nextElement());
            info.addPoi(poi);
            locCount++;
        }

        children = node.getChildrenNamed("locmatch");
        while (children.hasMoreElements()) {
            info.addLocationMatch(LocationParser.parseLocationMatch((TreeNode) children.nextElement()));
            locCount++;
        }

        // When comma-separated field names are present, they are stored and used to gather the
        // distinct address values from the location matches.
        if (responseUnAmbiguous == false) {
            String[] tokens = StringUtil.split(ambig, ',', true);
            if (tokens.length > 0) {
                ((SpeechRecognitionAmbiguousInformationImpl) info).setAmbiguousFields(tokens);
                collectAddressOptions((SpeechRecognitionAmbiguousInformationImpl) info, tokens);
            }
        }

        // Each data-elem id goes to the first speech field at index j or later that has voice
        // data; j moves on by one per id assigned, and ids with no such field are dropped.
        int j = 0;
        children = node.getChildrenNamed("data-elem");
        while (children.hasMoreElements()) {
            String dataElemID = StringAttributes.getString(
                    (TreeNode) children.nextElement(), "id");
            for (int i = j; i < numData; i++) {
                byte[] voiceData = info.getFieldData(i).getVoiceData();
                if (info.getFieldData(i).getDataType() == "speech" && voiceData != null
                        && voiceData.length > 0) {
                    info.getFieldData(i).setVoiceID(dataElemID);
                    j++;
                    break;
                }
            }
        }

        // In both cases the result callback comes before onRequestComplete, and the flag is
        // cleared only after both return.
        if (responseUnAmbiguous) {
            if (BuildConfig.QA_LOGGING) {
                Location location = info.getLocation();
                POI matchPoi = info.getPOI();
                String loc = location != null ? location.toString()
                        : (matchPoi != null ? matchPoi.getPlace().getName() : " ");
                ABQALogger.logAsrRecognizedReply(loc, info.getId());
            }
            listener.onRecognizedResult(info, this);
            listener.onRequestComplete(this);
        } else {
            if (BuildConfig.QA_LOGGING) {
                ABQALogger.logAsrAmbiguousReply(ambig, completionCode, locCount, info.getId());
            }
            listener.onAmbiguousResult((SpeechRecognitionAmbiguousInformationImpl) info, this);
            listener.onRequestComplete(this);
        }

        requestInProgress = false;
    }

    /**
     * All four option lists are set even when empty, and only the lists named among the tokens get
     * values; matches in "Springfield" and "springfield" give one city.
     */
    private void collectAddressOptions(SpeechRecognitionAmbiguousInformationImpl info, String[] tokens) {
        Vector streets = new Vector();
        Vector cities = new Vector();
        Vector states = new Vector();
        Vector postals = new Vector();
        String streetName = null;

        int count = info.getLocationMatchCount();
        Location loc;
        for (int i = 0; i < count; i++) {
            loc = info.getLocationMatch(i).getLocation();
            for (int j = 0; j < tokens.length; j++) {
                if (tokens[j].equalsIgnoreCase("address-street")) {
                    streetName = info.getAmbiguousStreetName(loc);
                    addUniqueValue(streets, streetName);
                } else if (tokens[j].equalsIgnoreCase("address-city")) {
                    addUniqueValue(cities, loc.getCity());
                } else if (tokens[j].equalsIgnoreCase("address-state")) {
                    addUniqueValue(states, loc.getState());
                } else if (tokens[j].equalsIgnoreCase("address-postalcode")) {
                    addUniqueValue(postals, loc.getPostalCode());
                }
            }
        }

        info.setFieldOptions("address-street", streets);
        info.setFieldOptions("address-city", cities);
        info.setFieldOptions("address-state", states);
        info.setFieldOptions("address-postalcode", postals);
    }

    /**
     * Skips empty values and values already present ignoring case; the first spelling seen is
     * kept.
     */
    private void addUniqueValue(Vector v, String value) {
        if (StringUtil.stringEmpty(value)) {
            return;
        }

        int count = v.size();
        for (int i = 0; i < count; i++) {
            if (((String) v.elementAt(i)).equalsIgnoreCase(value)) {
                return;
            }
        }
        v.addElement(value);
    }
}
