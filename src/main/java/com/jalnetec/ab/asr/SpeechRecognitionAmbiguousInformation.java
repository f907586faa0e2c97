package com.jalnetec.ab.asr;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.LocationMatch;
import com.jalnetec.nb.data.POI;

/**
 * Invoked when the speech recognition operation has a result that is
 * ambiguous. Some application use cases have pre-established
 * restrictions that can guide the dialog filling when ambiguity
 * arises. There are also use cases where ambiguity is not
 * recognized. These methods should indicate to the application
 * which case is being processed and what the restriction ambiguity
 * could allow the user to filter.
 * <p>Also used for overall request level ambiguous
 * information that is the result of a apply dialog filling turn and
 * the previous ambiguous result requires re-recognition and
 * related information.
 */
public interface SpeechRecognitionAmbiguousInformation extends
                SpeechRecognitionInformation {


    //***********************************
    //
    // Constants
    //
    //***********************************

    /**
     * Input speech too soft.
     */
    int STATUS_CODE_TOO_SOFT_SPEECH = 0x01;

    /**
     * Input speech too loud.
     */
    int STATUS_CODE_TOO_LOUD_SPEECH = 0x02;

    /**
     * Input speech too fast.
     */
    int STATUS_CODE_TOO_FAST_SPEECH = 0x03;

    /**
     * Input speech too slow.
     */
    int STATUS_CODE_TOO_SLOW_SPEECH = 0x04;

    /**
     * Input speech too soon.
     */
    int STATUS_CODE_TOO_SOON_SPEECH = 0x05;

    /**
     * Input speech has too much noise to result.
     */
    int STATUS_CODE_TOO_MUCH_SPEECH = 0x06;

    /**
     * Input speech too soft - without results.
     */
    int STATUS_CODE_NO_RESULTS_TOO_SOFT_SPEECH = 0x0B;

    /**
     * Input speech too loud - without results.
     */
    int STATUS_CODE_NO_RESULTS_TOO_LOUD_SPEECH = 0x0C;

    /**
     * Input speech too fast - without results.
     */
    int STATUS_CODE_NO_RESULTS_TOO_FAST_SPEECH = 0x0D;

    /**
     * Input speech too slow - without results.
     */
    int STATUS_CODE_NO_RESULTS_TOO_SLOW_SPEECH = 0x0E;

    /**
     * Input speech too soon - without results.
     */
    int STATUS_CODE_NO_RESULTS_TOO_SOON_SPEECH = 0x0F;

    /**
     * Input speech too much noise to result - without results.
     */
    int STATUS_CODE_NO_RESULTS_TOO_MUCH_SPEECH = 0x10;

    /**
     * No results found.
     */
    int STATUS_CODE_NO_RESULTS = 0x0A;

    /**
     * Ambiguous results found for less than confidence level.
     */
    int STATUS_CODE_AMBIGUOUS_RESULTS = 0x00;


    //**************************************
    //
    // Constants for system errors
    //
    //**************************************
    /**
     * Engine communication problem.
     */
    int STATUS_CODE_ENGINE_CONNECTION = 0x65;

    /**
     * Engine communication timeout.
     */
    int STATUS_CODE_ENGINE_TIMEOUT = 0x66;

    /**
     * There is a problem with the voice datastore.
     */
    int STATUS_CODE_DATA_STORE = 0xC9;

    /**
     * The voice data should be resend.
     */
    int STATUS_CODE_DATA_RESEND = 0xCA;

    /**
     * There is a problem with the data.
     */
    int STATUS_CODE_DATA = 0xFB;

    /**
     * Some data is missing.
     */
    int STATUS_CODE_MISSING_DATA = 0x012D;

    /**
     * Get a SpeechRecognitionData object for ambiguous field
     * @return the ambiguous field data.
     */
    public SpeechRecognitionData getAmbigousField();

    /**
     * Get the set of fields that have ambiguous results.
     * 
     * @return A set of field names. This may return empty array
     * but not <code>null</code>.
     */
    public String[] getAmbiguousFields();

    /**
     * Get ambiguous results for the field with field name.
     *
     * @param fieldName The field name value. The result should be
     * non-<code>null</code> values from {@link #getAmbiguousFields() getAmbiguousFields}.
     *
     * @return A set of strings,
     * which can contain any characters. This may return empty array
     * but not <code>null</code>.
     */
    public String[] getAmbiguousFieldData(String fieldName);


    /**
     * Report the status code of the ambiguous information. 
     *
     * @return A status code.
     */
    public int getStatusCode();

    /**
     * Status codes from getStatusCode fall in groups. 0x00 marks ambiguous results, 0x01 to 0x06
     * report speech problems and 0x0A means no results. Each "without results" code is its speech
     * code plus 0x0A, e.g. too soft 0x01 becomes 0x0B and too much 0x06 becomes 0x10. Codes from
     * 0x65 upward are the system error group.
     */
    public boolean containsAmbiguousResults();    

    /**
     * Gets the number of POIs that exist in this instance.
     * @return the POI count
     */
    public int getPOICount();

    /**
     * Gets a specific POI in the result set. This method
     * may be used to iterate the list of POIs that are available.
     * @param index the 0-based index to select which POI to retrieve
     * @return the POI
     * @throws IndexOutOfBoundsException
     */
    public POI getPOI(int index) throws IndexOutOfBoundsException;

    /**
     * Gets the number of LocationMatchs that exist in this instance.
     * @return the LocationMatch count
     */
    public int getLocationMatchCount();

    /**
     * Gets a specific location in the result set. This method
     * may be used to iterate the list of LocationMatchs that are available.
     * @param index the 0-based index to select which LocationMatch to retrieve
     * @return the LocationMatch
     * @throws IndexOutOfBoundsException
     */
    public LocationMatch getLocationMatch(int index) throws IndexOutOfBoundsException;
    
    
    /**
     * Returns the representative location of this ambiguous information
     * 
     * @return a Location with approximated latitude and longitude.
     */
    public Location getLocation(int type);
    
    /**
     * Takes the same Location type that is imported at the top; only here is the package spelled
     * out. getLocation(int) above overloads the inherited getLocation() rather than replacing it,
     * and getPOI(int) likewise sits beside the inherited getPOI().
     */
    public String getAmbiguousStreetName(com.jalnetec.nb.data.Location loc);
}
