package com.jalnetec.ab.asr;

import com.jalnetec.nb.data.Location;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.DateTimeUtil;

import java.util.Vector;

/**
 * SpeechRecognitionParameters is passed in as the parameters of an ASR request.
 * All the fieldData can be added in the constructor SpeechRecognitionParameters/3.
 */
public class SpeechRecognitionParameters {
    // The collection of data used for speech recognition
    private Vector fieldData = new Vector(1);
    /**
     * Each entry is a RecLocation, kept in the order added. Duplicate locations are not merged.
     */
    private Vector recentLocations = new Vector(1);

    // The language used, for instance, "en_USA", "fr_FRA"
    private String language;

    /**
     * One recently used location. It keeps how often the location was used and when it was last
     * used.
     */
    public static class RecLocation {
        public Location location;
        public long 	timeLastUsed; // In terms of GPS Server time
        public int 	freqCount;		  // Number of times this location has been used

        public RecLocation(Location location, long timeLastUsed, int freqCount) {
            this.location = location;
            // The time is converted here, so callers must pass Java time. Passing a value that is
            // already in GPS server time would convert it twice.
            this.timeLastUsed = DateTimeUtil.getGpsServerTimeFromJavaTime(timeLastUsed);
            this.freqCount = freqCount;
        }
    }

    // The name of the ASR engine to be used
    private String asrEngineName = "unknown";


    // Whether to get accuracy of the results from the ASR engine
    private boolean wantAccuracy = false;

    // Whether to get extended result codes from the ASR engine
    private boolean wantExtendedCodes = false;

    /**
     * Null until setGpsPosition is called.
     */
    private GPSPosition gpsPosition;

    /**
     * Stays empty unless an ambiguous-information constructor sets it; getID returns this value.
     */
    private String ambiguousInformationId = "";

    // country code parameter
    private String country;

    /**
     * Set country code for ASR request
     * @param country    country code (eg., US, CA, DE, FR, GB)
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /** Get country code of this ASR request */
    public String getCountry() {
        return this.country;
    }

    /**
     * Creates a new SpeechRecognitionParameters object
     * @param language
     * 	The language used for speech recognition, such as "en_USA", "fr_FRA".
     *
     * @param data
     * 	The speech recognition data object for adding vocabulary to the SpeechRecognitionInformation.
     */
    public SpeechRecognitionParameters(String language, SpeechRecognitionData data) {
        this.language = language;
        // The list is empty at this point, so no same-name check is needed and the data is
        // appended as given.
        this.fieldData.addElement(data);
    }

    /**
     * If only supports STD recognition, only set this parameter.
     * @param language
     *          The language used for speech recognition
     */
    public SpeechRecognitionParameters(String language) {
        // fieldData stays empty here; getFieldDataCount returns 0 until addFieldData is called.
        this.language = language;
    }

    /**
     * Creates a new SpeechRecognitionParameters object for a selected location
     *
     * @param language
     * 	The language used for speech recognition
     * @param info
     * 	The detail information of ambiguous object.
     * @param loc
     *  User selected location of ambiguous object
     */
    public SpeechRecognitionParameters(String language, SpeechRecognitionAmbiguousInformation info, Location loc) {
        // The location is checked before any field is set. info has no check, so a null info
        // throws NullPointerException at getId().
        if (loc == null) {
            throw new IllegalArgumentException("Selected location cannot be null");
        }

        this.language = language;
        this.ambiguousInformationId = info.getId();
        // Copy the previous fields first, so that fillLocationFields then overwrites the
        // same-named fields with the selected location's values.
        addAllFieldData(info);
        fillLocationFields(info, loc);
    }

    /**
     * Create new SpeechRecognitionParameters object for correction
     *
     * @param language
     *            The language of speech recognition
     * @param info
     *            The detail information of previous ambiguous object.
     * @param data
     *            Updated data of previously ambiguous field.
     */
    public SpeechRecognitionParameters(String language, SpeechRecognitionAmbiguousInformation info,
            SpeechRecognitionData data) {
        if (data == null) {
            throw new IllegalArgumentException("Updated data cannot be null");
        }
        this.language = language;
        this.ambiguousInformationId = info.getId();
        addAllFieldData(info);
        // Added last so it replaces the same-named field copied from info, and keeps that field's
        // position.
        addFieldData(data);
    }

    /** Add the data object to the data collection, replacing one with the same field name */
    public void addFieldData(SpeechRecognitionData data) {
        // Keeps at most one entry per field name. A replaced entry keeps its original index; a new
        // name goes to the end.
        int index = indexOfFieldData(data);
        if (index == -1) {
            this.fieldData.addElement(data);
        }
        else {
            this.fieldData.setElementAt(data, index);
        }
    }

    public int getFieldDataCount() {
        return this.fieldData.size();
    }
    public SpeechRecognitionData getFieldData(int index) {
        return (SpeechRecognitionData) fieldData.elementAt(index);
    }

    public String getLanguage() {
        return this.language;
    }

    /** Return the name of the ASR engine, if set */
    public String getAsrEngineName() {
        return asrEngineName;
    }

    /** Set the name of the ASR engine */
    public void setAsrEngineName(String s) {
        // Null maps back to "unknown", so getAsrEngineName never returns null.
        this.asrEngineName = (s == null) ? "unknown" : s;
    }
    /**
     * Add a recent location.
     * @param loc  recent location
     * @param time time when this location is used last time, as JAVA time
     * @param freq counter for how many times this location is used
     */
    public void addRecentLocation(Location loc, long time, int freq) {
        // The timestamp is converted to GPS server time inside RecLocation.
        recentLocations.addElement(new RecLocation(loc, time, freq));
    }

    public int getRecentLocationCount() {
        return this.recentLocations.size();
    }

    public RecLocation getRecentLocation(int index) {
        return (RecLocation)recentLocations.elementAt(index);
    }

    public void setGpsPosition(GPSPosition gpsPosition) {
        this.gpsPosition = gpsPosition;
    }

    public GPSPosition getGpsPosition() {
        return gpsPosition;
    }

    /** Return the setting whether to get accuracy of the recognition results */
    public boolean isWantAccuracy() {
        return wantAccuracy;
    }

    /** Set the want accuracy flag */
    public void setWantAccuracy(boolean wantAccuracy) {
        this.wantAccuracy = wantAccuracy;
    }

    /** Return the setting whether to get extended result codes from the ASR engine */
    public boolean isWantExtendedCodes() {
        return wantExtendedCodes;
    }

    /** Set the want extended codes flag */
    public void setWantExtendedCodes(boolean wantExtendedCodes) {
        this.wantExtendedCodes = wantExtendedCodes;
    }

    // Return the id of previous ambiguous object.
    public String getID() {
        return ambiguousInformationId;
    }

    /**
     * Writes the ambiguous field and every coarser address field before it. For example,
     * "address-city" writes postal code, state and city, and leaves street and cross street as
     * copied from info. Any other field name writes nothing.
     */
    private void fillLocationFields(SpeechRecognitionAmbiguousInformation info, Location loc) {
        String fName = info.getAmbigousField().getFieldName();
        if (fName.equals("address-postalcode")) {
            putFieldData("address-postalcode", loc.getPostalCode());
        }
        else if (fName.equals("address-state")) {
            putFieldData("address-postalcode", loc.getPostalCode());
            putFieldData("address-state", loc.getState());
        }
        else if (fName.equals("address-city")) {
            putFieldData("address-postalcode", loc.getPostalCode());
            putFieldData("address-state", loc.getState());
            putFieldData("address-city", loc.getCity());
        }
        else if (fName.equals("address-street")) {
            putFieldData("address-postalcode", loc.getPostalCode());
            putFieldData("address-state", loc.getState());
            putFieldData("address-city", loc.getCity());
            putFieldData("address-street", loc.getStreet());
        }
        else if (fName.equals("address-cross-street")) {
            putFieldData("address-postalcode", loc.getPostalCode());
            putFieldData("address-state", loc.getState());
            putFieldData("address-city", loc.getCity());
            putFieldData("address-street", loc.getStreet());
            putFieldData("address-cross-street", loc.getCrossStreet());
        }
    }
    /**
     * Linear scan that returns the first match, or -1 when no entry has the name.
     */
    private int indexOfFieldName(String name) {
        int size = fieldData.size();
        for (int i = 0; i < size; i ++) {
            if (((SpeechRecognitionData) fieldData.elementAt(i)).getFieldName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfFieldData(SpeechRecognitionData data) {
        return indexOfFieldName(data.getFieldName());
    }

    private void addAllFieldData(SpeechRecognitionInformation info) {
        int size = info.getFieldDataCount();
        for (int i = 0; i < size; i ++) {
            addFieldData(info.getFieldData(i));
        }
    }

    /**
     * Builds a fresh entry that holds only name and text. It replaces any existing entry of that
     * name as a whole.
     */
    private void putFieldData(String fieldName, String fieldText) {
        SpeechRecognitionData ldata = new SpeechRecognitionData(fieldName);
        ldata.setText(fieldText);
        addFieldData(ldata);
    }
}
