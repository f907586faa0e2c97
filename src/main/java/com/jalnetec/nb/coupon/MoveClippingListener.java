package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The Interface MoveClippingListener to process MoveClippingHandler call back.
 * 
 * @see MoveClippingHandler
 */
public interface MoveClippingListener extends NBHandlerListener {

	/**
	 * Method to process move clipping request.
	 *
	 * @param info Information for clipping
	 * @param handler Callback for transferring coupon from one loyalty program card to another.
	 * @see MoveClippingInformation
	 */
	void onMoveClipping(MoveClippingInformation info, MoveClippingHandler handler);

}
