package com.jalnetec.ab.ers;

import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;

/**
 * This listener receives ERS Service request responses.
 */

public interface ERSListener extends NBHandlerListener {
	
	/**
	 * Receives ERS Service information on a successful request.
	 * @param info The ERSInformation object containing all service related 
	 * information such as error code, contact name and phone number.
	 * @param handler the handler that handled the request
	 */
	void onERSInformation(ERSInformation info, NBHandler handler); 

}
