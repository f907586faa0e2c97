/*
 * Builds the body of an "asr-stats" network request from a speech recognition statistics object,
 * and wakes whatever waits on the supplied handler when a reply or session event arrives.
 * writeBody first appends one child element per field-data entry of the recognition info. It then
 * sets string attributes for the engine, language, id and timing, and adds country only when it is
 * non-empty.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionStat;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

public class AsrStatsRequest extends Request {

    SpeechRecognitionStat stats;

    SpeechRecognitionRequestHandler callback;

    public AsrStatsRequest(SpeechRecognitionStat stats, SpeechRecognitionRequestHandler callback) {
        this.stats = stats;
        this.callback = callback;
    }

    @Override
    protected String getName() {
        return "asr-stats";
    }

    @Override
    public void writeBody(TemplateElement element) {
        writeFieldData(element);
        StringAttributes.putString(element, "asr-engine", stats.getAsrEngineName());
        StringAttributes.putString(element, "user-lang", stats.getRecognitionInfo().getLanguage());
        StringAttributes.putString(element, "asr-id", stats.getRecognitionInfo().getId());
        StringAttributes.putString(element, "timing", stats.getTimingStatistics());
        String country = stats.getRecognitionInfo().getCountry();
        // Country is optional: a null or empty value means the attribute is left out, not written
        // blank.
        if(country != null && country.length() != 0)
            StringAttributes.putString(element, "country", country);
    }

    private void writeFieldData(TemplateElement element) {
        int sz = stats.getRecognitionInfo().getFieldDataCount();
        for(int i = 0; i < sz; i++)
            element.addChild(SpeechDataXmlBuilder.toXml(stats.getRecognitionInfo().getFieldData(i)));
    }

    public void onReply(Request request, TreeNode root) {
        // Reply, session start, error and end all wake the same waiter, so it is released whatever
        // the outcome; the reply tree itself is not read.
        callback.wakeWaiter();
    }

    @Override
    public void onSessionStart(Request request) {
        callback.wakeWaiter();
    }

    @Override
    public void onSessionError(Request request, NBException ex) {
        callback.wakeWaiter();
    }

    @Override
    public void onSessionEnd(Request request) {
        callback.wakeWaiter();
    }
}
