package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandler;

/**
 * GetCategoryListHandler extends NBHandler. This is a handler to get the category list from the server.
 * 
 */
public interface GetCategoryListHandler extends NBHandler {

	/**
	 * Method to start the category list request
	 * 
	 * @param param the input parameter

	 * @see GetCategoryListParameter
	 */
	void startRequest(GetCategoryListParameter param);

}
