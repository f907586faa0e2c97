package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * GetCategoryListListener which extends NBHandlerListener. This is interface to get the category list information from
 * the server.
 * 
 */
public interface GetCategoryListListener extends NBHandlerListener {

	/**
	 * Method to process the information when the category list request has been successfully finished
	 * @param info a GetCategoryListInformation object containing the category list
	 * @param handler the GetCategoryListHandler
	 */
	void onGetCategoryList(GetCategoryListInformation info, GetCategoryListHandler handler);
}
