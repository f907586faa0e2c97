package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * LoadImageHandler which extends NBHandler. This is the handler for loading the 
 * image from the server from the URL provided. 
 *
 */
public interface LoadImageHandler extends NBHandler {

	/**
	 * Method to start the load image request 
	 * @param parameter LoadImageParameter
	 * @see LoadImageParameter
	 */
	void startRequest(LoadImageParameter parameter);

}
