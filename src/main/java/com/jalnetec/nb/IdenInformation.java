package com.jalnetec.nb;

import java.io.UnsupportedEncodingException;

/**
 * This class representes an IDEN information container that
 * gets delivered through the NBGlobalListener object
 * whenever an IDEN request is successfully performed
 * 
 *
 * @see NBGlobalListener#onIden
 */
public class IdenInformation {
    
    /**
     * Exactly one constructor runs, so either guid is set and both error fields are null, or the
     * reverse.
     */
    private byte [] guid;
    private String errorCode;
    private String errorMessage;
    
    public IdenInformation(byte [] guid) {
        this.guid = guid;
    }
    
    public IdenInformation(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
    
    /**
     * Did the IDEN fail or not
     * 
     * @return True is the iden failed, false otherwise
     */
    public boolean isIdenFailed() {
        // Failure is decided by errorCode alone, so an error built with a null code reads as
        // success.
        return errorCode != null;
    }
    
    /**
     * Gets the guid information for this IDEN operation
     * @return The guid for this IDEN as String value
     */
    public String getClientGuid() {
        try {
            // Call only when isIdenFailed() is false, because guid is null otherwise and the
            // String constructor throws. ISO-8859-1 maps each byte to one char, so no guid byte is
            // lost.
            return new String(guid, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return new String(guid);
        }
    }
    
    /**
     * Gets the guid information for this IDEN operation
     * @return The guid for this IDEN as byte array.
     */
    public byte[] getGuid() {
        return guid;
    }
    
    /**
     * Gets the IDEN error code, this should be null if the IDEN
     * operation succeeds
     * @return The error code
     */
    public String getErrorCode() {
        return errorCode;
    }
    
    /**
     * Gets the IDEN error message.  This will be null if the IDEN
     * operation succeeds
     * @return The error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
