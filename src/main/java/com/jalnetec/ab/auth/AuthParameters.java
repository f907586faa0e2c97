package com.jalnetec.ab.auth;

/**
 * Class to contain parameters used in making AuthHandler requests.
 * @see AuthHandler
 * 
 */
public class AuthParameters {

    /** Constant indicating that an authentication bind license request should be sent to the server.*/
    public static final byte BIND_LICENSE = 0x01;
    /** Constant indicating that a request listing all currently active features should be sent to the server. */
    public static final byte LIST_FEATURES = 0X02;
    /** Constant indicating that a request to add a new, not previously active, feature should be sent to the server. */
    public static final byte ADD_FEATURES = 0X03;
    /** Constant indicating that a request to remove an active feature should be sent to the server. */
    public static final byte REMOVE_FEATURES = 0X04;
    /** Constant indicating that an response to an optin request should be sent to the server. */
    public static final byte OPTIN_RESPONSE = 0x05;
    /** Constant indicating a request for server messages specific to the specified license key. */
    public static final byte WANT_LICENSE_MESSAGE = 0x06;
    
    private boolean wantLicenseMessage;
    /**
     * -1 means no timestamp was given. Note that setWantPurchaseMessage(boolean) stores 0, not -1.
     */
    private int wantLicenseMessageTs = -1;
    private boolean wantPurchaseMessage;
    private int wantPurchaseMessageTs = -1;
    /**
     * Stays 0 until setOptinParameter or setOptinSubType assigns it.
     */
    private byte optinSubType;
    private byte type;
    private String licenseKey;
    private String featureName;
    private String authType;
    private String confirmAction;
    private String confirmId;
    private String transactionID;
    private boolean wantMarketingMessage = false;
    private boolean wantExtendedMarketingMessage = false;
    private boolean wantProductDescription = false;
    private boolean wantRegionInfo = false;
    private String launchRegionInfo = null;
    private String subscriberKey = null;
    /**
     * Requests default to US English unless setLanguage is called.
     */
    private String language = "en-US";
    
    /**
     * Gets subscriber key
     * @return subscriber key
     */
    public String getSubscriberkey() {
    	return subscriberKey;
    }
    /** Sets subscriber key, set null if there is none. */    
    public void setSubscriberkey(String subsciberKey) {
    	// Null means there is no subscriber key.
    	this.subscriberKey = subsciberKey;
    }    
    
    /**
     * Check if want messages linked to specific region. 
     **/
    public boolean isWantRegionInfo() {
        return wantRegionInfo;
    }
    
    /** Sets if want messages linked to specific region. 
    */
    public void setWantRegionInfo(boolean isWantRegionInfo) {
        wantRegionInfo = isWantRegionInfo;
    }
    
    /** Sets the language 
     * @param s The language tag 
     * */
    public void setLanguage(String s) {
        language = s;
    }
    
    /** Returns the language 
     * @return The language tag. */
    public String getLanguage() {
        return language;
    }
    
    /**
     * Default constructor for Auth parameters 
     * @param type The request type
     */
    public AuthParameters(byte type) {
        // Any byte is accepted here, with no check. This is the only constructor that can produce
        // OPTIN_RESPONSE, which setOptinParameter requires.
        this.type = type;
    }
    

    /**
     * Constructs an AuthParameters object for sending an Authentication bind license request.
     * @param key
     *            The license key to send to the authentication server.
     */
    public AuthParameters(String key) {
        // Null and "" are both rejected, and the type is always BIND_LICENSE.
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("Invalid license key");
        } else {
            type = AuthParameters.BIND_LICENSE;
            licenseKey = key;
        }
    }

    /**
     * Constructs an AuthParameters object for sending Authentication request, which can be either
     * an add or remove feature request.
     * 
     * @param trnType
     *            Transaction Type ADD_FEATURES or REMOVE_FEATURES. If an invalid transaction type is
     *            passed, then an IllegalArgumentException will be thrown.
     * @param name
     *            The feature name to be added/deleted.
     */
    public AuthParameters(byte trnType, String name) {
        // The type is checked before the name, so a bad type is reported even when the name is
        // also bad.
        if (!(trnType == AuthParameters.ADD_FEATURES || trnType == AuthParameters.REMOVE_FEATURES)) {
            throw new IllegalArgumentException("Invalid type, must be either add/remove feature type");
        }

        if (name == null || name.equals("")) {
            throw new IllegalArgumentException("Invalid feature name");
        } else {
            type = trnType;
            featureName = name;
        }
    }

    /**
     * Sets the optin parameters using the provided parameters.
     * @param auth_type
     *            Type of entity being authenticated
     * @param confirmation_action
     *            Text confirmation that the user agrees to an action
     * @param confirmation_id
     *            the id used to make secure the opt-in agreement
     * @param optin_subtype
     *            The optin subtype, from 1 to 4
     * @param key
     *            The license key
     * @param name
     *            The feature name
     */
    public void setOptinParameter(String auth_type, String confirmation_action,
            String confirmation_id, byte optin_subtype, String key, String name) {
        // Only objects built with OPTIN_RESPONSE accept opt-in data; otherwise this throws and
        // nothing is changed.
        if (this.type != AuthParameters.OPTIN_RESPONSE)
            throw new IllegalArgumentException("Type must be OPTIN_RESPONSE");
        // The three strings must be non-null and non-empty, and the subtype must be 1 to 4
        // inclusive. key and name are not checked and may be null. Every check runs before any
        // assignment, so a failure leaves the object unchanged.
        if ((auth_type == null || confirmation_action == null || confirmation_id == null)
                || (auth_type.equals("") || confirmation_action.equals("") || confirmation_id.equals(""))
                || optin_subtype < 1 || optin_subtype >= 5
                )
            throw new IllegalArgumentException("Invalid parameter(s)");
        authType = auth_type;
        confirmAction = confirmation_action;
        confirmId = confirmation_id;
        optinSubType = optin_subtype;
        licenseKey = key;
        featureName = name;
    }

    /**
     * Sets the want license message flag and the timestamp. If the flag is true, then
     * the request will ask the server to return the License message for the
     * specified license key.
     * @param wantLicenseMsg true if License Messages are requested
     * @param ts a timestamp that allows an
     *          update of the messages for a license key.
     */
    public void setWantLicenseMessage(boolean wantLicenseMsg, int ts) {
        wantLicenseMessage = wantLicenseMsg;
        // The timestamp is stored even when the flag is false.
        wantLicenseMessageTs = ts;
    }

    /**
     * Gets the flag for whether the requests asks the server to send the LicenseMessages.
     * @return a boolean indicating the status of the flag. True means that LicenseMessage
     *          was requested
     */
    public boolean isWantLicenseMessage() {
        return wantLicenseMessage;
    }

    /**
     * The latest timestamp that has been updated for the License message for the
     * current license key requested.
     * @return an int representing the timestamp for the License message
     */
    public int getWantLicenseMessageTs() {
        return wantLicenseMessageTs;
    }

    /** Gets auth parameter request type */
    public byte getType() {
        return type;
    }

    /** Gets license key */
    public String getLicenseKey() {
        return licenseKey;
    }

    /** Gets feature name */
    public String getFeatureName() {
        return featureName;
    }

    /** Gets auth type */    
    public String getAuthType() {
        return authType;
    }

    /** Gets confirm action */
    public String getConfirmAction() {
        return confirmAction;
    }

    /** Gets confirm Id */    
    public String getConfirmId() {
        return confirmId;
    }

    /** Sets confirm Id */
    public void setConfirmId(String s) {
        // Like the other setters here, this bypasses the constructor and setOptinParameter checks,
        // so empty or null values can be set.
        confirmId = s;
    }

    /** Sets license key */    
    public void setLicenseKey(String key) {
        licenseKey = key;
    }

    /** Sets feature name */    
    public void setFeatureName(String name) {
        featureName = name;
    }

    /** Sets confirm action */
    public void setConfirmAction(String action) {
        confirmAction = action;
    }


    /** Gets optin subtype */
    public byte getOptinSubType() {
        return optinSubType;
    }

    /** Set optin subtype */
    public void setOptinSubType(byte type) {
        // No 1 to 4 range check, unlike setOptinParameter.
        optinSubType = type;
    }
    /**
     * Gets the want purchase message state.
     * @return the purchase message state
     */
    public boolean isWantPurchaseMessage() {
        return wantPurchaseMessage;
    }

    /**
     * Sets the want purchase message state with a timestamp of 0.
     * @param b a boolean indicating the status of the Purchase message
     */
    public void setWantPurchaseMessage(boolean b) {
        // Uses timestamp 0, not the -1 the field starts with.
        setWantPurchaseMessage(b, 0);
    }

    /**
     * Sets the want purchase message state and the Timestamp. If the flag is true, then
     * the request will ask the server to return the Purchase message for the
     * specified license key.
     * @param b true if Purchase Messages are requested
     * @param ts a timestamp that allows an
     *          update of the messages for a license key.
     **/
    public void setWantPurchaseMessage(boolean b, int ts) {
        wantPurchaseMessage = b;
        wantPurchaseMessageTs = ts;
    }

    /**
     * The latest timestamp that has been updated for the Purchase message for the
     * current license key requested.
     * @return an int representing the timestamp for the Purchase message
     */
    public int getWantPurchaseMessageTs() {
        return wantPurchaseMessageTs;
    }
    
    /**
     * Sets the value for Marketing messages.
     * @param want a value True/False for wanting Marketing messages
     */
    public void setWantMarketingMessage(boolean want){
    	wantMarketingMessage = want;
    }
    
    /**
     * Returns the value of the Want Marketing message flag.
     * @return a boolean value for want Marketing Messages.
     */
    public boolean getWantMarketingMessage(){
    	return wantMarketingMessage;
    }
    
    /**
     * Gets the transactionID
     * @return the transactionID in the parameter
     */
    public String getTransactionID() {
        return transactionID;
    }

    /**
     * Sets the transactionID
     * @param trans_ID the transactionID from the application
     */
    public void setTransactionID(String trans_ID) {
        transactionID = trans_ID;
    }
    
    /**
     * Sets the flag for want Extended Marketing Message.
     * @param want whether wants extended marketing message.
     */
    public void setWantExtendedMarketingMessage(boolean want){
    	wantExtendedMarketingMessage = want;
    }
    
    /**
     * Returns the value of the want Extended marketing message flag.
     * @return the bool value of the flag.
     */
    public boolean isWantExtendedMarketingMessage(){
    	return wantExtendedMarketingMessage;
    }
    
    /**
     * Set product description on or off.
     * @param want TRUE if want product description; FALSE otherwise.
     */
    public void setWantProductDescription(boolean want){
    	wantProductDescription = want;
    }
    
    /**
     * Check if product description needed
     * @return TRUE if want product description; FALSE otherwise.
     */
    public boolean isWantProductDescription(){
    	return wantProductDescription;
    }

    /**
     * Set the related region information for the subscription.
     * @param regionInfo The bundle related information.
     */
    public void setLaunchRegionInfo(String regionInfo){
        launchRegionInfo = regionInfo;
    }
    
    /**
     * Get the region information for the subscription.
     * @return The launch region info of this particular subscription.
     */
    public String getLaunchRegionInfo(){
        return launchRegionInfo;
    }
    
    /**
     * Check for the availability of the launchRegionInfo
     * @return True if there is launchRegionInfo otherwise false
     */
    public boolean hasLaunchRegionInfo(){
        // Null and the empty string both count as no region info.
        return (launchRegionInfo != null && launchRegionInfo.length() != 0);
    }
}
