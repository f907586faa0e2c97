package com.jalnetec.ab.auth;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A class that implements this interface is notified when client
 * authentication related information request comes back from the server.  
 * <p>
 * The information returned from the authentication server is sent to the
 * 	application layer via an AuthInformation object delivered in the onAuth callback method.
 * <p>
 * The NBHandler associated with the request is passed into the onAuth method as the second
 * parameter.
 * 
 * @see AuthInformation
 * 
 */
public interface AuthListener extends
        NBHandlerListener {

    /**
     * Notification of authentication information request from Server
     * 
     * @param info
     *            An AuthInformation object containing data returned from
     *            the authentication server
     * @param ah
     *            The NBHandler associated with the authentication request
     * @see AuthInformation
     */
    public void onAuth(AuthInformation info, AuthHandler ah);
}
