package com.jalnetec.ab.license;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.LicenseRequestHandler;

/**
 * The LicenseHandler is used to send license requests to the server and
 * receive the responses. To use, populate a LicenseParameters object, adding
 * License objects via addLicense(), and pass it to startRequest().
 * <p>
 * The results are returned to the LicenseListener as a LicenseInformation object
 * containing the response parameters reported by the server.
 *
 */

public abstract class LicenseHandler implements NBHandler {

	/**
	 * Get a LicenseHandler
	 * @param listener Receives the response from the server 
	 * @param globalContext The global NBContext object.
	 * @return an instance of LicenseHandler
	 */
	public static LicenseHandler getHandler(LicenseListener listener, NBContext globalContext){
		// The listener and context are passed on as given. Unlike the fileset handlers, no null or
		// validity check is made here.
		return new LicenseRequestHandler(listener, globalContext) ;
	}
	
	/**
	 * send one or more license requests to the server.
	 * @param parameters LicenseParameters object that contains all information
	 * needed to form the request
	 */
	public abstract void startRequest(LicenseParameters parameters);
	
	/**
	 * Protected so that outside code obtains instances only through getHandler.
	 */
	protected LicenseHandler(){};
}
