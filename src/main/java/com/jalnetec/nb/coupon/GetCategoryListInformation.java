package com.jalnetec.nb.coupon;

import java.util.Vector;

/**
 * GetCategoryListInformation. This is interface to get the category list information from
 * the server.
 * 
 */
public interface GetCategoryListInformation {

	/**
	 * Method to get the categories under the broad category name, if the request has not been set categoryName
	 * @return
	 * 		the category list information
	 *
	 * @see #getCategoryList()
	 */
	Vector getBroadCategoryList();

	/**
	 *  Method to get the categories under the broad category name
	 * @return
	 * 	the category list
	 *  
	 * @see #getBroadCategoryList()
	 * @see #getSubCategoryList()
	 */
	Vector getCategoryList();

	/**
	 *  Method to get the sub-categories list under the category name
	 * @return
	 * 	the sub-category list
	 *  
	 * @see #getCategoryList()
	 */
	Vector getSubCategoryList();
}
