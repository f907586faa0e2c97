package com.jalnetec.ab.auth;

import com.jalnetec.nb.NBException;

/**
 * A class that implements this interface is notified about the results of
 * requests started by the AuthenticationManager.
 * 
 * @see AuthenticationInformation
 * @see AuthenticationManager
 * 
 */

public interface AuthenticationListener {

    /**
     * Called when a request completes.
     * 
     * @param info
     *            the Authentication information data
     * @see AuthenticationInformation
     */
    public void onRequestComplete(AuthenticationInformation info);

    /**
     * This method is called when an error occurs.
     * 
     * @param e
     *            the NBException event passed with this method.
     * @see NBException
     */
    public void onRequestError(NBException e);

    /**
     * This callback is invoked when a request has been cancelled by the app.
     * 
     * @see AuthenticationParameters
     */
    public void onRequestCanceled();

    /**
     * Called when the MDN has changed.
     */
    public void onMDNChanged();

}
