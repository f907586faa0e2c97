package com.jalnetec.ab.auth;

import java.util.Vector;

/**
 * Class AuthenticationInformation is a response given by the GPS server and is
 * used for both MVS and Authentication.
 * <p>
 * Usage: the application could obtain this information by
 * implementing the AuthenticationListener interface, which is then passed to
 * the AuthenticationManager. 
 * <p>Interprets the MVS status and get correct Message for a request 
 * <p>Returned together with MDN in onRequestComplete() callback  
 **/

public interface AuthenticationInformation {

    /** Indicates that the request was successful. <br> */
    public static final byte RS_MVS_SUCCESS = 0;

    /** Indicates that there was an invalid parameter. <br> */
    public static final byte RS_MVS_ERROR_INVALID_PARAMETER = 1;

    /** Indicates that there was a missing parameter. <br> */
    public static final byte RS_MVS_ERROR_MISSING_PARAMETER = 2;

    /** Indicates that there was an error in the XML format. <br> */
    public static final byte RS_MVS_ERROR_XML_FORMAT = 3;

    /** Indicates that there was an internal error of the MVS service. <br> */
    public static final byte RS_MVS_ERROR_INTERNAL_ERROR = 4;

    /** SMS Gateway informs MVS that there is a problem with the service. <br> */
    public static final byte RS_MVS_ERROR_SMS_GATEWAY = 5;

    /** Indicates that there is a configuration error. <br> */
    public static final byte RS_MVS_ERROR_CONFIGURATON = 6;

    /** Indicates that a specified country is not supported. <br> */
    public static final byte RS_MVS_ERROR_COUNTRY_NOT_SUPPORTED = 7;

    /** MVS Client cannot find phone number. <br> */
    public static final byte RS_MVS_ERROR_MISSING_MDN = 8;
    
    /** MVS Client was issued request too frequently */
    public static final byte RS_HIT_MVS_TOO_FREQUENTLY = 9;

    /**
     * Status of MVS_IP, MVS_PIN, and getAPN. Can indicate MVS Success or
     * Failure. <br>
     * <p>
     * Possible values from returned from {@link #getStatus()}. These value are
     * defined in AuthenticationInformation
     * <p>
     * <ul>
     * <li>RS_MVS_SUCCESS
     * <li>RS_MVS_ERROR_INVALID_PARAMETER
     * <li>RS_MVS_ERROR_MISSING_PARAMETER
     * <li>RS_MVS_ERROR_XML_FORMAT
     * <li>RS_MVS_ERROR_INTERNAL_ERROR
     * <li>RS_MVS_ERROR_SMS_GATEWAY
     * <li>RS_MVS_ERROR_CONFIGURATON
     * <li>RS_MVS_ERROR_COUNTRY_NOT_SUPPORTED
     * <li>RS_MVS_ERROR_MISSING_MDN
     * <li>RS_HIT_MVS_TOO_FREQUENTLY
     * </ul>
     * 
     * @return the status
     */
    public byte getStatus();

    /**
     * Gets the message of the request.
     * @return the message.
     **/
    public String getMessage();

    /**
     * Gets the MDN determined by the MVS call.
     * 
     * @return the MDN
     **/
    public String getMDN();

    /**
     * Gets the country info for the local device.
     * 
     * @return the country info
     **/
    public String getCountryInfo();

    /**
     * Gets the PIN from the server
     * 
     * @return the PIN
     **/
    public String getPIN();

    /**
     * Gets the phone country code.
     * 
     * @return the phone country code
     **/
    public String getPhoneCountryCode();

    /**
     * Gets the CPP.
     * 
     * @return the cpp
     **/
    public String getCPP();

    /**
     * Gets the time before a query should be re-tried.
     * 
     * @return The wait time
     **/
    public long getWaitTime();

    /**
     * Returns the AuthenticationParameters object of the request.
     * 
     * @return the parameters of the MVS request.<br>
     * 
     */
    public AuthenticationParameters getMVSParameters();

    /**
     * Gets a vector that contains APN information.
     * 
     * @return the list of APN information<br>
     */
    public Vector getAPNInfo();
}
