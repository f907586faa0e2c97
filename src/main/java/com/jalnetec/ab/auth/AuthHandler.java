package com.jalnetec.ab.auth;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.AuthRequestHandler;

/**
 * This Handler interface is used for Authentication related operations,
 * including bind license, list features, add and remove features.   
 * <p>
 * An instance of AuthHandler should be created via 
 * {@link AuthHandler#getHandler(AuthListener, NBContext)}
 * <p>
 * To perform a number of authentication related operations, the 
 * {@link #startRequest(AuthParameters)} method will be called with the specific request parameters of interest.  
 * <p>
 * The {@link AuthListener} interface provides
 * callbacks methods for the classes that need to be notified when authentication information is returned.
 * @see AuthParameters
 * @see AuthListener
 * 
 */
public abstract class AuthHandler implements NBHandler {

    /**
     * Used to create a new AuthHandler instance.
     * 
     * @param listener An object instantiated in the client layer that implements the AuthListener interface.
     * @param context The NBContext object created in the client layer.
     * @return An AuthHandler instance
     * @see AuthListener
     */
    public static AuthHandler getHandler(AuthListener listener, NBContext context) {
        // Unlike the other factories here, the listener and context are passed on without null or
        // validity checks. A new handler is built on every call, so handlers are never shared
        // between callers.
        return new AuthRequestHandler(listener, context);
    }
    
    /**
     * Start to send authentication request.
     * 
     * @param param An AuthParameters object specifying parameters for authentication request.
     * @see AuthParameters
     */
    public abstract void startRequest(AuthParameters param);
    
    
    /**
     * For AuthHandler internal use
     */
    protected AuthHandler(){
        
    }
}
