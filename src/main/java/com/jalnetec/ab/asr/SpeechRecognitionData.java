package com.jalnetec.ab.asr;

/**
 * This class abstracts the dehydrated asr results.
 */
public class SpeechRecognitionData {

    //***************************************************
    //
    // Constants for field names
    //
    //***************************************************

    /**
     * Field name - street
     */
    public static final String FIELD_STREET = "address-street";
    /**
     * Field name - cross street
     */
    public static final String FIELD_CROSS_STREET = "address-cross-street";
    /**
     * Field name - city
     */
    public static final String FIELD_CITY = "address-city";
    /**
     * Field name - state/province code
     */
    public static final String FIELD_STATE = "address-state";
    /**
     * Field name - postal code
     */
    public static final String FIELD_POSTALCODE = "address-postalcode";
    /**
     * Field name - full address
     */
    public static final String FIELD_FULL_ADDRESS = "address-full";
    /**
     * Field name - airport
     */
    public static final String FIELD_AIRPORT = "airport";
    /**
     * Field name - poi
     */
    public static final String FIELD_POI = "local-search-poi";

    
    //*****************************************************
    //
    // Constants for data types
    //
    //*****************************************************

    /**
     * Data type - Text String.
     */
    public static final String TYPE_TEXT = "text";

    /**
     * Data type - Speech.
     */
    public static final String TYPE_SPEECH = "speech";

    /**
     * Identifier for the data held in Speech datastore.
     */
    public static final String TYPE_DATASTORE_ID = "speech";

           
    //*************************************************
    //
    // Constants for identifying data type
    //
    //*************************************************

    /**
     * Identifier for the UserTextData request.
     */
    public static final String TYPE_USERTEXT_ID = "usertext";
    /**
     * TYPE_DATASTORE_ID above holds the same string as TYPE_SPEECH, so comparing a data type
     * string cannot tell the two apart.
     */
    public static final String TYPE_RECOTEXT_ID = "recotext";   

    
    /**
     * Identifier for the Geo text.
     */
    public static final String TYPE_GEOTEXT_ID = "geotext";


    //*************************************************
    //
    // constants for encoding type
    //
    //*************************************************

    /**
     * Voice_encoding parameter defines how to identify the data coming in the 
     * recorded audio format.
     */
    public static final String VOICE_ENCODING_WAV = "wav";
    /**
     * Further encoding names for voiceEncoding, alongside VOICE_ENCODING_WAV.
     */
    public static final String VOICE_ENCODING_AMR = "amr";
    public static final String VOICE_ENCODING_QCP = "qcp";    

    //*************************************************
    //
    // data members
    //
    //*************************************************

    protected String fieldName;
    protected String dataType;
    
    protected String text = "";
    protected int cusrorPosition = 0;
    protected String voiceID = "";
    /**
     * A single zero-length array is shared by every instance and reused by reset, setVoiceID and
     * clearVoiceData. getVoiceData therefore returns an empty array rather than null, unless a
     * constructor was given null.
     */
    protected static byte[] emptyData = new byte [0];
    protected byte[] voiceData = emptyData;
    protected String voiceEncoding = "";

    /**
     * Text field: dataType is TEXT, with empty text, cursor 0 and no voice data.
     */
    public SpeechRecognitionData(String fieldName) {
        this.fieldName = fieldName;
        this.dataType = TYPE_TEXT;
    }

    /**
     * Speech by reference: voiceData stays the shared empty array.
     */
    public SpeechRecognitionData(String fieldName, String voiceID, String voiceEncoding) {
        this.fieldName = fieldName;
        this.dataType = TYPE_SPEECH;
        this.voiceID = voiceID;
        this.voiceEncoding = voiceEncoding;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show through
     * getVoiceData. voiceID stays empty.
     */
    public SpeechRecognitionData(String fieldName, byte [] voiceData, String voiceEncoding) {
        this.fieldName = fieldName;
        this.dataType = TYPE_SPEECH;
        this.voiceData = voiceData;
        this.voiceEncoding = voiceEncoding;
    }
    
    public String getFieldName() {
        return fieldName;
    }
    
    public String getDataType() {
        return dataType;
    }
    
    public String getText() {
        return text;
    }

    /**
     * Changes only the type tag; text and voice fields are left as they are.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    
    public void setText(String text) {
        this.text = text;
    }

    public int getCusrorPosition() {
        return cusrorPosition;
    }

    public void setCusrorPosition(int cusrorPosition) {
        this.cusrorPosition = cusrorPosition;
    }
    
    /**
     * For subclasses; fieldName and dataType stay null until they set them.
     */
    protected SpeechRecognitionData () {}

    public String getVoiceID() {
        return voiceID;
    }

    public String getVoiceEncoding() {
        return voiceEncoding;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }
        
    /**
     * Switches to speech by ID and drops any inline bytes, so after this the ID, not a byte array,
     * carries the voice.
     */
    public void setVoiceID (String voiceID) {
        this.voiceID = voiceID;
        this.dataType = TYPE_SPEECH;
        this.voiceData = emptyData;
    }
    
    void clearVoiceData () {
        this.voiceData = emptyData;
    }

    /** Makes this field an empty text field again. */
    void reset () {
        // fieldName is kept; every other field goes back to its initial value.
        this.dataType = TYPE_TEXT;
        this.text = "";
        this.cusrorPosition = 0;
        this.voiceID = "";
        this.voiceData = emptyData;
        this.voiceEncoding = "";
    }

}
