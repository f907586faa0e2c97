package com.jalnetec.nb.coupon;

import com.jalnetec.nb.data.Place;

import java.util.Vector;

/**
 * Interface to get store information
 * 
 */
public interface Store {

	/**
	 * Method to get Place information of the store.
	 * 
	 * @return the store information
	 * 
	 * @see Place
	 */
	Place getPlace();

	/**
	 * Method to get the name of the store
	 * 
	 * @return name of the store
	 */
	String getName();

	/**
	 * Method to get the Id of the store
	 * 
	 * @return Id of the store
	 */
	String getId();

	/**
	 * Method to the count of coupons available for the store.
	 * 
	 * @return Number of coupons of a store
	 */
	int getCouponCount();
	
	/**
	 * Method to get categories under the broad category name on the request.
	 * If the name has not been set, this information will be returned.
	 * @return
	 * 	a vector of store coupon categories
	 *
	 * @see #getCategoryList().
	 */
	Vector getBroadCategoryList();
	
	/**
	 * Method to get categories under the broad category name.
	 * @return
	 * 	a vector of store coupon categories
	 * 
	 * @see #getBroadCategoryList()
	 * @see #getSubCategoryList().
	 */
	Vector getCategoryList();
	
	/**
	 * Method to get sub-categories under the category name.
	 * @return
	 * 	a vector of store coupon categories
	 * 
	 * @see #getCategoryList().
	 */
	Vector getSubCategoryList();
	
	/**
	 * Returns available banners in different formats and sizes (separate urls).
	 * @return the ImageUrls data.
	 */
	ImageUrls getImageUrls();

}
