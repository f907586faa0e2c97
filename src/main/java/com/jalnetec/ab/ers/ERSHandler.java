package com.jalnetec.ab.ers;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.ERSRequestHandler;

/**
 * Use this handler to access ERS Service related functions.
 */

public abstract class ERSHandler implements NBHandler {

	/**
	 * Get an ERSHandler.
	 * @param listener The ERSListener to receive the request response for the ERS Service request
	 * @param globalContext The global context object
	 * @return an instance of ERSHandler
	 */
	public static ERSHandler getHandler(ERSListener listener, NBContext globalContext){
		// The listener and context are passed through as given, with no null or validity check at
		// this level.
		return new ERSRequestHandler(listener, globalContext);
	}
	/**
	 * Start an ERS Service request.
	 * @param params the ERSParameters
	 */
	public abstract void startRequest(ERSParameters params);
	
	/**
	 * Protected so that outside code obtains instances only through getHandler.
	 */
	protected ERSHandler(){}
	
}
