package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The StoreListener interface provides an onStore method that is called when a
 * store response is received.
 *
 */
public interface StoreListener extends NBHandlerListener {
	/**
	 * The onStore callback.
	 * @param storeinformation contains the details of the store.
	 * @see com.jalnetec.nb.coupon.StoreInformation
	 * @param storehandler the handler that made the request.
	 * @see com.jalnetec.nb.coupon.StoreHandler
	 *
	 */
	void onStore(StoreInformation storeinformation, StoreHandler storehandler);

}
