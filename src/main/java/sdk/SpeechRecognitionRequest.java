/*
 * Turns speech recognition parameters into an "asr-reco" request and passes session events on to a
 * listener and a request handler. writeBody adds the field data, the recent locations, an optional
 * GPS packet and flag elements, then the engine, language, id and optional country attributes.
 * Replies go to the handler's handleReply. The start, error and end callbacks notify the listener
 * and then call finishRequest on the handler, while progress only notifies the listener.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionData;
import com.jalnetec.ab.asr.SpeechRecognitionListener;
import com.jalnetec.ab.asr.SpeechRecognitionParameters;
import com.jalnetec.ab.debug.ABQALogger;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.data.LocationSerializer;
import com.jalnetec.nb.internal.network.Request;

/**
 * This is used to make speech recognition request. It extends Request. The server's response is passed on to the request handler.
 */

class SpeechRecognitionRequest extends Request {

    /**
     * Constructor of Speech Recognition Request.
     * 
     * @param param
     *            The request parameters
     * @param handler
     *            The handler handles response
     * @param l
     *            The registered listener
     */
    SpeechRecognitionRequest(SpeechRecognitionParameters param, SpeechRecognitionRequestHandler handler, SpeechRecognitionListener l) {
        // No argument is checked for null here; a null value would only fail later, when writeBody
        // or a callback dereferences it.
        params = param;
        requestHandler = handler;
        listener = l;
    }

    @Override
    protected String getName() {
        return "asr-reco";
    }

    @Override
    public void writeBody(TemplateElement parent) {
        // Field data is written before the recent locations, and both come before the GPS packet,
        // the flags and the attributes.
        appendFieldData(parent);
        appendRecentLocations(parent);
        // User GPS
        if (params.getGpsPosition() != null) {
            parent.addChild(GpsPacker.toPacket(params.getGpsPosition()));
        }
        // set want accuracy
        if (params.isWantAccuracy()) {
            parent.addChild(new TemplateElement("want-accuracy"));
        }

        // extended asr code
        if (params.isWantExtendedCodes()) {
            parent.addChild(new TemplateElement("want-extended-codes"));
        }

        // engine name
        StringAttributes.putString(parent, "asr-engine", params.getAsrEngineName());
        // user input language
        StringAttributes.putString(parent, "user-lang", params.getLanguage());
        // asr ID
        StringAttributes.putString(parent, "asr-id", params.getID());
        // country
        String country = params.getCountry();
        // Only the country is skipped when null or empty; the engine, language and id attributes
        // are written whatever their values.
        if (country != null && country.length() != 0) {
            StringAttributes.putString(parent, "country", country);
        }
    }

    /**
     * The reply is passed on without any check for a search-error element.
     */
    public void onReply(Request source, TreeNode root) {
        requestHandler.handleReply(root);
    }

    @Override
    public void onSessionStart(Request source) {
        // A session start is reported to the listener as a cancellation and then ends the request
        // through finishRequest.
        super.onSessionStart(source);
        listener.onRequestCancelled(requestHandler);
        requestHandler.finishRequest();
    }

    @Override
    public void onSessionError(Request source, NBException error) {
        super.onSessionError(source, error);
        // The error and end callbacks share the same order: the superclass first, then the
        // listener, then finishRequest on the handler.
        listener.onRequestError(error, requestHandler);
        requestHandler.finishRequest();
    }

    @Override
    public void onProgress(Request source, int total) {
        super.onProgress(source, total);
        listener.onRequestProgress(total, requestHandler);
    }

    @Override
    public void onSessionEnd(Request source) {
        super.onSessionEnd(source);
        // A session end is reported to the listener as a timeout.
        listener.onRequestTimedOut(requestHandler);
        requestHandler.finishRequest();
    }

    /**
     * append data vector for the request.
     * 
     * @param parent
     *            the top level element node
     */
    private void appendFieldData(TemplateElement parent) {

        // Each field data entry is serialized in index order; a count of 0 adds nothing.
        int numData = params.getFieldDataCount();
        for (int i = 0; i < numData; i++) {
            SpeechRecognitionData data = params.getFieldData(i);
            parent.addChild(SpeechDataXmlBuilder.toXml(data));
            // QALog
            if (BuildConfig.QA_LOGGING) {
                String voiceID = data.getVoiceID();
                // An entry counts as voice data when its voice id is null or empty; the log then
                // records the voice data's byte length instead of the id, for example "3200" for
                // 3200 bytes.
                boolean useVoiceData = (voiceID == null || voiceID.length() == 0) ? true : false;
                ABQALogger.logAsrRequest(useVoiceData, useVoiceData ? String.valueOf(data.getVoiceData().length) : voiceID, data.getFieldName(), data.getVoiceEncoding(), data.getText(), params.getID());
            }
        }
    }

    /** append personalization data. */
    private void appendRecentLocations(TemplateElement parent) {
        int numRecentLocs = params.getRecentLocationCount();
        for (int i = 0; i < numRecentLocs; i++) {
            SpeechRecognitionParameters.RecLocation loc = params.getRecentLocation(i);
            // Each recent location becomes its own recent-loc child holding the serialized
            // location plus last-used and frequency attributes.
            TemplateElement recentLocEle = new TemplateElement("recent-loc", parent);
            recentLocEle.addChild(LocationSerializer.serialize(loc.location));
            VarLongAttributes.putVarLong(recentLocEle, "last-used", loc.timeLastUsed);
            VarLongAttributes.putVarLong(recentLocEle, "frequency", loc.freqCount);
        }
    }

    /** the request parameter. */
    private SpeechRecognitionParameters params;

    /** device handler. */
    private SpeechRecognitionRequestHandler requestHandler;

    /** register listener. */
    private SpeechRecognitionListener listener;

}
