package com.jalnetec.nb;

/**
 * The purpose of this listener is to catch events that are not associated with a particular
 * Handler.  This interface should be left to the sdk developers to implement subject to Core release updates
 * 
 * Global events hapen and get delivered even without the user sending any request, example
 * would be an IDEN event and connection open/close. These events are global and does not pertain
 * to a specific request.  In contrast, the HandlerListener listens to the contrary - events that 
 * are directly related to the currently ongoing request. An example would be any of the on*****
 * method:- onRequestStart, onRequestComplete, onRequestError    
 */
public interface NBGlobalListener {
	
	/** 
     * This event occurs when an error is encountered that is unexpected and 
     * not related to any request. 
     * 
     * @param error - Exception representing this error
     */
    public void onError(Throwable error);
    
    
    /**
     * The event occurs when an internet connection is opened and ready to use.
     */
    public void onConnectionOpen();
    
    /**
     * This event marks the starting of a new request.  This is meant to help with debugging
     * , since the debugging aspect/time will be bundled between start/complete. Example are
     * onRequestStart, onRequestComplete, onLocationStart, onLocationUpdate, onLocationComplete ..... etc
     * 
     */
    public void onRequestStart (String requestDescription);//eq. onRequestStart "getPlaceList"
    
    
    /**
     * The event occurs when an existing internet connection is closed or no longer in use
     */
    public void onConnectionClose();
    
    /**
     * This event pertains to an IDEN information container that
     * gets delivered through the NBGlobalListener object
     * whenever an IDEN request is successfully performed
     *  
     * @see IdenInformation
     */
    public void onIden (IdenInformation info);
    

}
