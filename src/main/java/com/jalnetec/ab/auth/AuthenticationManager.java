package com.jalnetec.ab.auth;

import com.jalnetec.nb.NBContext;

import sdk.MvsAuthenticationManager;
import sdk.NBInternal;

/**
 * The AuthenticationManager is used for calling a GPS server and getting
 * authentication information.
 * 
 * Users may pass in parameters described by the AuthenticationParameters class.
 * The application may decide to manage or cancel the process.
 * 
 * To obtain AuthenticationManager object, call getInstance() method.
 * 
 * User gets results returned in an AuthenticationInformation object.  To receive this information,
 * the application must implement an AuthenticationListener interface that will be called back for the
 * results returned in the AuthenticationInformation object.
 * 
 * To start a specific request, the startRequest() method should be called.  This method can be canceled
 * by calling cancelRequest().
 * 
 * Users can use a stored PIN to test whether or not the unit's MDN number has changed.
 */

public abstract class AuthenticationManager {

    protected AuthenticationManager() {
    }

    /**
     * Used to obtain a AuthenticationManager object using the default context.
     * @param listener A listener object instantiated by the client that implements the AuthenticationListener 
     * interface for callbacks when authentication requests are completed
     * 
     * @return the AuthenticationManager object
     * @see AuthenticationListener
     */
    public static AuthenticationManager getInstance(AuthenticationListener listener) {
        // Uses the context held by the NBInternal singleton. The same checks apply, so an invalid
        // default context throws.
        return getInstance(NBInternal.getInstance().getContext(), listener);
    }

    /**
     * Used to obtain a AuthenticationManager object.
     * 
     * @param context A Navigation Builder Context object
     * @param listener A listener object instantiated by the client that implements the AuthenticationListener 
     * interface for callbacks when authentication requests are completed
     * @see NBContext
     * @see AuthenticationListener
     * 
     * @return the AuthenticationManager object
     */
    public static AuthenticationManager getInstance(NBContext context, AuthenticationListener listener) {
        // The listener is checked first; both checks run before anything is built.
        if (listener == null)
            throw new IllegalArgumentException("listener is null");
        if (context == null || (!context.isValid()))
            throw new IllegalArgumentException("context is null or invalid");

        // Despite the name, each call returns a new manager, never a shared one.
        return new MvsAuthenticationManager(context, listener);
    }

    /**
     * Start a single authentication request
     * 
     * There are 3 requests for which this method can be used:
     * <ul>
     * <li>MVS_IP</li>
     * <li>MVS_PIN</li>
     * <li>getAPN</li>
     * </ul>
     * 
     * @param param
     *            The Authentication parameters
     * @see AuthenticationParameters
     */
    public abstract void startRequest(AuthenticationParameters param);

    /**
     * Call this method to cancel an Authentication request.
     */
    public abstract void cancelRequest();
   
   
    /**
     * Compares the current mdn with a stored pin number from
     * the same service provider, produced by this device.
     * 
     * @param storedPin the Authentication pin associated with this service provider
     * @param info an AuthenticationInformation object created within the client layer.
     * @return TRUE if the MDNs agree; FALSE if they don't.
     */ 
     public abstract boolean validatePIN(String storedPin, AuthenticationInformation info);
}
