package com.jalnetec.nb.coupon;

/**
 * Interface to get the result of a search request for stores.
 * 
 * @see StoreHandler
 */
public interface StoreInformation extends BaseCouponInformation{

	/**
	 * Returns the number of Stores received from the server.
	 * 
	 * @return number of stores in which a particular coupon in available
	 */
	int getStoreCount();

	/**
	 * Returns the store information of a particular store located at a
	 * particular index.
	 * 
	 * @param index
	 *            at which store information is needed
	 * @return the store information at a particular index
	 * 
	 * @see Store
	 */
	Store getStore(int index);

}
