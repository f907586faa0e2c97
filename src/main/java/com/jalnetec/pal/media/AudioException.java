package com.jalnetec.pal.media;

/**
 * Carries only a numeric code, with no message or cause.
 */
public class AudioException extends java.lang.Exception {
    public static final int ERROR_ENCODING = 1;
    public static final int ERROR_RECORDING = 2;
    public static final int ERROR_INVALID_PARAMS = 3;
    

    /**
     * Not limited to the ERROR_ constants, and it can change after construction through
     * setErrorCode.
     */
    private int errorCode;
    
    
    public AudioException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }
    
    /**
     * Get the error code of the exception
     */
    public int getErrorCode() {
        return errorCode;
    }
    
    /**
     * Set the error code of the exception
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
