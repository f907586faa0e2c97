package com.jalnetec.ab.asr;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.POI;

/** Track/keep ASR relevant information and timing statistics
 */
public class SpeechRecognitionStat {
    private SpeechRecognitionInformation recognitionInfo;
    private Location selectedLocation;
    private POI selectedPOI;
    private StringBuffer timingLog = new StringBuffer();
    private String asrEngineName = "unknown";

    /** Tracks the selected location */
    public void setSelectedLocation(SpeechRecognitionInformation info, Location location) {
        // info must be non-null when location is non-null, because setFieldText reads from it.
        this.recognitionInfo = info;
        this.selectedLocation = location;
        addLocationFields(location);
    }

    /** For ambiguous fields in ASR results */
    public void setSelectedLocation(SpeechRecognitionAmbiguousInformation info, Location location) {
        this.recognitionInfo = info;
        this.selectedLocation = location;
        addLocationFields(location);
    }

    /** Tracks the selected POI */
    public void setSelectedPOI(SpeechRecognitionInformation info, POI poi) {
        this.recognitionInfo = info;
        selectedPOI = poi;
        // A null POI or place still records the POI but changes no field. Only "airport" and
        // "local-search-poi" fields present in info are updated.
        if (poi != null && poi.getPlace() != null) {
            setFieldText("airport", poi.getPlace().getName());
            setFieldText("local-search-poi", poi.getPlace().getName());
        }
    }

    /** For ambiguous fields in ASR results */
    public void setSelectedPOI(SpeechRecognitionAmbiguousInformation info, POI poi) {
        this.recognitionInfo = info;
        selectedPOI = poi;
        if (poi != null && poi.getPlace() != null) {
            setFieldText("airport", poi.getPlace().getName());
            setFieldText("local-search-poi", poi.getPlace().getName());
        }
    }

    /** Tracks time spent on specific ASR event */
    public void addBeginingOfRecordingTime(String sessionID, long time) {
        appendTiming("BOS", sessionID, time);
    }
    /** Tracks time spent on specific ASR event */
    public void addEndOfRecordingTime(String sessionID, long time) {
        appendTiming("EOS", sessionID, time);
    }
    /** Tracks time spent on specific ASR event */
    public void addDataStoreQueryTime(String sessionID, long time) {
        appendTiming("DSQ", sessionID, time);
    }
    /** Tracks time spent on specific ASR event */
    public void addDataStoreReplyTime(String sessionID, long time) {
        appendTiming("DSR", sessionID, time);
    }
    /** Tracks time spent on specific ASR event */
    public void addAsrQueryTime(long time) {
        // ASR entries carry no session, giving entries such as "ARQ::1200".
        appendTiming("ARQ", "", time);
    }
    /** Tracks time spent on specific ASR event */
    public void addAsrReplyTime(long time) {
        appendTiming("ARR", "", time);
    }
    /** Tracks time spent on specific ASR event */
    public void addEndTime(long time) {
        appendTiming("EOI", "", time);
    }

    /**
     * Builds "key:session:time" entries joined by commas, for example
     * "BOS:s1:100,EOS:s1:250,ARQ::300".
     */
    private void appendTiming(String key, String value, long time) {
        // The comma goes only between entries, so the log never starts with a separator.
        if (timingLog.length() > 0) {
            timingLog.append(",");
        }
            timingLog.append(key);
            timingLog.append(":");
            timingLog.append(value);
            timingLog.append(":");
            timingLog.append(String.valueOf(time));
    }

    public SpeechRecognitionInformation getRecognitionInfo() {
        return recognitionInfo;
    }

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    public POI getSelectedPOI() {
        return selectedPOI;
    }

    public String getTimingStatistics() {
        return timingLog.toString();
    }

    /**
     * A null location changes nothing. Otherwise all five address fields present in info are
     * overwritten, even with null text.
     */
    private void addLocationFields(Location location) {
        if (location != null) {
            setFieldText("address-postalcode", location.getPostalCode());
            setFieldText("address-state", location.getState());
            setFieldText("address-city", location.getCity());
            setFieldText("address-street", location.getStreet());
            setFieldText("address-cross-street", location.getCrossStreet());
        }
    }

    /*
     * Sets the text of the first field with the given name; text may be null.
     */
    private void setFieldText(String fieldName, String text) {
        // Only the first field with the name is changed, and a missing name is ignored. reset()
        // runs before setText so no earlier state of the field is left.
        int size = recognitionInfo.getFieldDataCount();
        boolean found = false;
        for (int i=0; i < size && !found; i++) {
            if (recognitionInfo.getFieldData(i).getFieldName().equals(fieldName)) {
                recognitionInfo.getFieldData(i).reset();
                recognitionInfo.getFieldData(i).setText(text);
                found = true;
            }
        }
    }

    /** Return the name of the ASR engine, if set */
    public String getAsrEngineName() {
        return asrEngineName;
    }

    /** Set the name of the ASR engine */
    public void setAsrEngineName(String s) {
        this.asrEngineName = (s == null) ? "unknown" : s;
    }
}
