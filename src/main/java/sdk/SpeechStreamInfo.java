/*
 * Carries the results of one speech-recognition stream through the SpeechStreamInformation
 * interface, storing the constructor values and returning them unchanged.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechStreamInformation;

import java.util.Vector;

public class SpeechStreamInfo implements SpeechStreamInformation {
    private final String sessionId;
    /**
     * Expected to hold SpeechStreamInformation.ASRResult elements, since getResultByIndex casts to
     * that type; may be null.
     */
    private final Vector results;
    private final int completionCode;
    private final String asrScreen;
    private final String providerSessionId;

    public SpeechStreamInfo(String sessionId, Vector results, int completionCode, String asrScreen, String providerSessionId) {
        this.sessionId = sessionId;
        this.results = results;
        this.completionCode = completionCode;
        this.asrScreen = asrScreen;
        this.providerSessionId = providerSessionId;
    }

    public String getSessionID() {
        return this.sessionId;
    }

    public int getCompletionCode() {
        return this.completionCode;
    }

    public int getResultNumber() {
        return this.results != null ? this.results.size() : 0;
    }

    public SpeechStreamInformation.ASRResult getResultByIndex(int index) {
        // A null vector gives null for any index; otherwise Vector.elementAt throws
        // ArrayIndexOutOfBoundsException for an index outside 0 to getResultNumber() - 1.
        return this.results != null ? (SpeechStreamInformation.ASRResult)this.results.elementAt(index) : null;
    }

    public String getAsrScreen() {
        return this.asrScreen;
    }

    public String getProviderSessionID() {
        return this.providerSessionId;
    }
}
