package com.jalnetec.ab.auth;

import com.jalnetec.util.StringUtil;

/**
 * AuthenticationParameters is passed in as the parameters of MVS_IP, MVS_PIN, and getAPN methods.
 * 
 * <p>
 * The following request types are supported in this version:
 * <ul>
 * <li>getAPN</li>
 * <li>MVS_IP</li>
 * <li>MVS_PIN</li>
 * </ul>
 * 
 * After creating of an AuthenticationParameters object, specify the language, the host
 * name, host port and product name information by calling the setLanguage(), setHostName(),
 * setHostPort() and setProductName() methods.
 * 
 * <p>
 * This class also allows the application to:
 * <ul>
 * <li>ignore the timestamp check in the request</li>
 * <li>force the phone's Mobile Device Number (MDN) and MCC.</li>
 * </ul>
 * 
 */
public class AuthenticationParameters {
    /**
     * Constant indicating MDN country extract.
     */
    public static final byte REQUEST_MDN_COUNTRY_EXTRACT = 0;

    /**
     * Constant used when MDN verification is required. <br>
     */
    public static final byte REQUEST_MDN_VERIFICATION = 1;

    /**
     * Constant used when getting the APNs. <br>
     */
    public static final byte REQUEST_GET_APN = 2;

    private String hostName;

    /**
     * Defaults to 0 and is not checked by validate.
     */
    private int hostPort;

    private final byte requestType;

    private String language;

    private String userMDN;

    private String productName;

    /**
     * False unless ignoreTimestampCheck(true) is called.
     */
    private boolean ignoreTimestampCheck;

    private String forceMDN;

    private int forceMCC;

    /**
     * Initializes a AuthenticationParameters object with the specified request type.
     * <p>
     * 
     * @param requestTypeValue
     *            The requested type must be either REQUEST_MDN_COUNTRY_EXTRACT,
     *            REQUEST_MDN_VERIFICATION or REQUEST_GET_APN. Throws an
     *            IllegalArgumentException if type is not one of the
     *            values listed above.
     */
    public AuthenticationParameters(byte requestTypeValue) {
        // Only 0 to 2 inclusive is accepted, which are the three REQUEST_ constants.
        if (requestTypeValue < REQUEST_MDN_COUNTRY_EXTRACT
                || requestTypeValue > REQUEST_GET_APN)
            throw new IllegalArgumentException("unsupported request type");
        requestType = requestTypeValue;
        // -1 means no forced MCC.
        forceMCC = -1;
    }

    /**
     * Validates an AuthenticationParameters object.
     * If the request is found to be invalid, an IllegalArgumentException will be
     * thrown.
     * @param params
     *            - An AuthenticationParameters object with the values set that will
     *            be used in processing a mvs request.
     */
    public static void validate(AuthenticationParameters params) {

        // Static so a caller can check the parameters before starting a request. Checks run in
        // order, and the first failure throws.
        if (params == null)
            throw new IllegalArgumentException("Malformed request: request is null");

        if (StringUtil.stringEmpty(params.hostName))
            throw new IllegalArgumentException("Malformed request: host port is empty");

        if (StringUtil.stringEmpty(params.productName))
            throw new IllegalArgumentException("Malformed request: product name is not specified");

        if (StringUtil.stringEmpty(params.language))
            throw new IllegalArgumentException("Malformed request: language is not specified");

        // Only MDN verification needs a user MDN; the other request types pass with no further
        // checks.
        switch (params.requestType) {
            case REQUEST_MDN_VERIFICATION:
                if (StringUtil.stringEmpty(params.userMDN))
                    throw new IllegalArgumentException("Malformed request: MDN is not specified");
                break;
        }
    }

    /**
     * Gets the request type.
     * 
     * @return the type of the request.
     */
    public byte getRequestType() {
        return requestType;
    }

    /**
     * Gets the language.
     * 
     * @return the language of the request.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets a universal Locale represented as a string, e.g. "en-US", "es-MX",
     * etc.
     * 
     * @param s
     *            - The language to be used for the request.
     */
    public void setLanguage(String s) {
        language = s;
    }

    /**
     * Gets the host name.
     * 
     * @return the host name for the request.
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the name of the host which will be contacted for the request.
     * 
     * @param s
     *            - The host name to set for the request.
     */
    public void setHostName(String s) {
        hostName = s;
    }

    /**
     * Gets the host port
     * 
     * @return the port number.
     */
    public int getHostPort() {
        return hostPort;
    }

    /**
     * Sets the port number.
     * 
     * @param i
     *            the port number.
     */
    public void setHostPort(int i) {
        hostPort = i;
    }

    /**
     * Gets the User MDN number for the device.
     * 
     * @return the MDN number.
     */
    public String getUserMDN() {
        return userMDN;
    }

    /**
     * Sets the User MDN number for the device.
     * 
     * @param s
     *            - The MDN number to set for the request.
     */
    public void setUserMDN(String s) {
        userMDN = s;
    }

    /** Gets forcing MDN No. */
    public String getForceMDN() {
        return forceMDN;
    }

    /** Sets forcing MDN No. */
    public void setForceMDN(String forceMDN) {
        this.forceMDN = forceMDN;
    }

    /** Gets forcing MCC. */
    public int getForceMCC() {
        return forceMCC;
    }

    /** Sets forcing MCC. */
    public void setForceMCC(int forceMCC) {
        this.forceMCC = forceMCC;
    }

    /**
     * Flag indicating whether to ignore the time stamp checking for MVS_IP.
     * <p>
     * 
     * @param b
     */
    public void ignoreTimestampCheck(boolean b) {
        ignoreTimestampCheck = b;
    }

    /** Returns the value of ignoreTimestampCheck */
    public boolean isIgnoreTimestampCheck() {
        return ignoreTimestampCheck;
    }

    /**
     * Gets the product name.
     * 
     * @return the product name.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 
     * Sets the product name.
     * 
     * @param s
     *            - The product name to set for the request.
     */
    public void setProductName(String s) {
        productName = s;
    }
}
