package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * Interface LoadImageListener which extends NBHandlerListener.
 * This is the listener to process the load image results.
 *
 */
public interface LoadImageListener extends NBHandlerListener {

	/**
	 * Method to process image loading request during onLoadImage().
	 * 
	 * @param info
	 * @param handler
	 */
	void onLoadImage(LoadImageInformation info, LoadImageHandler handler);

}
