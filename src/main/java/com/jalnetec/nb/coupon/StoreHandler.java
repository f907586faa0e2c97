package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * StoreHandler is a handler which extends NBHandler.
 * This handler is responsible for getting information about store from the server.
 */
public interface StoreHandler extends NBHandler{

	/**
	 * Method to start Web service request to be sent to the server for stores.
	 * @param param parameter for store request
	 */
	void startRequest(StoreParameter param);

}
