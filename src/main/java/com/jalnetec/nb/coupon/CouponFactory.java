package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandlerListener;

import sdk.ClipCouponRequestHandler;
import sdk.CouponRequestHandler;
import sdk.EnrollLoyaltyProgramTask;
import sdk.GetCategoryListTask;
import sdk.GetExistingClippingTask;
import sdk.GetLoyaltyProgramTask;
import sdk.LoadImageHandlerImpl;
import sdk.MoveClippingHandlerImpl;
import sdk.StoreHandlerImpl;
import sdk.UnenrollLoyaltyProgramHandlerImpl;

/**
 * The Factory class to create instances of all the classes required for the Coupons SDK.
 */
public class CouponFactory {

	/**
	 * Method to get the handler for a store request
	 * 
	 * @param sListener
	 *            the listener to provide callbacks
	 * @param nbc
	 *            the NBContext instance
	 * @return the StoreHandler instance.
	 * @see StoreHandler
	 */
	public static StoreHandler getStoreHandler(StoreListener sListener,
			NBContext nbc) {
		// Validation runs before construction, so an invalid context or a null listener throws
		// IllegalArgumentException and no handler is created. Every call returns a new handler
		// instance.
		validateArguments(sListener, nbc);
		return new StoreHandlerImpl(sListener, nbc);
	}

	/**
	 * Method to get the handler for a coupon request
	 * 
	 * @param listener
	 *            the listener to provide callbacks
	 * @param nbc
	 *            the NBContext instance
	 * @return the CouponHandler instance.
	 * 
	 * @see CouponHandler
	 */
	public static CouponHandler getCouponHandler(CouponListener listener,
			NBContext nbc) {
		validateArguments(listener, nbc);
		return new CouponRequestHandler(listener, nbc);
	}

	/**
	 * Method to get the handler for a Enroll Loyalty Program request.
	 * 
	 * @param listener
	 *            the listener for providing callbacks
	 * @param nbc
	 *            the NBContext instance
	 * @return the EnrollLoyaltyProgramHandler instance.
	 * 
	 * @see EnrollLoyaltyProgramHandler
	 * @see EnrollLoyaltyProgramListener
	 */
	public static EnrollLoyaltyProgramHandler getEnrollLoyaltyProgramHandler(
			EnrollLoyaltyProgramListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new EnrollLoyaltyProgramTask(listener, nbc);
	}

	/**
	 * Method to get the handler for UnenrollLoyaltyProgram request.
	 * 
	 * @param listener
	 *            the callback for providing the results
	 * @param nbc
	 *            the NBContext instance
	 * @return the UnenrollLoyaltyProgramHandler instance.
	 * 
	 * @see UnenrollLoyaltyProgramHandler
	 * @see UnenrollLoyaltyProgramListener
	 */
	public static UnenrollLoyaltyProgramHandler getUnenrollLoyaltyProgramHandler(
			UnenrollLoyaltyProgramListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new UnenrollLoyaltyProgramHandlerImpl(listener, nbc);
	}

	/**
	 * Method to get the handler for a GetLoyaltyProgram request
	 * 
	 * @param listener
	 *            the listener to provide callbacks for results
	 * @param nbc
	 *            the NBContext instance
	 * @return the GetLoyaltyProgramHandler instance.
	 */
	public static GetLoyaltyProgramHandler getLoyaltyProgramHandler(
			GetLoyaltyProgramListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new GetLoyaltyProgramTask(listener, nbc);
	}

	/**
	 * Method to get the handler for a clip coupon request.
	 *
	 * @param listener
	 *            Callback for providing clip coupon result to user
	 * @param nbc
	 *            the NBContext instance
	 * @return the ClipCouponHandler instance.
	 * 
	 * @see ClipCouponHandler
	 */
	public static ClipCouponHandler getClipCouponHandler(
			ClipCouponListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new ClipCouponRequestHandler(listener, nbc);
	}

	/**
	 * Method to get the handler for a move clipping request
	 * 
	 * @param listener
	 *            for providing results
	 * @param nbc
	 *            the NBContext instance
	 * @return the MoveClippingHandler instance.
	 * 
	 * @see MoveClippingHandler
	 * @see MoveClippingListener
	 */
	public static MoveClippingHandler getMoveClippingHandler(
			MoveClippingListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new MoveClippingHandlerImpl(listener, nbc);
	}

	/**
	 * Method to get the handler that gets existing clipping.
	 * 
	 * @param listener
	 *            the listener to provide callbacks for results
	 * @param nbc
	 *            the NBContext instance
	 * @return the GetExistingClippingHandler instance.
	 * 
	 * @see GetExistingClippingHandler
	 * @see GetExistingClippingListener
	 */
	public static GetExistingClippingHandler getExistingClippingHandler(
			GetExistingClippingListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new GetExistingClippingTask(listener, nbc);
	}

	/**
	 * Method to load the image from the specified url
	 * 
	 * @param listener
	 *            for the callbacks.
	 * @param nbc
	 *            the NBContext instance
	 * @return the LoadImageHandler instance.
	 * 
	 * @see LoadImageHandler
	 * @see LoadImageListener
	 */
	public static LoadImageHandler getLoadImageHandler(
			LoadImageListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new LoadImageHandlerImpl(listener, nbc);

	}

	/**
	 * Method to get the handler for category list
	 * 
	 * @param listener
	 *            to listen to the results
	 * @param nbc
	 *            the NBContext instance
	 * @return the GetCategoryListHandler instance.
	 */
	public static GetCategoryListHandler getCategoryListHandler(
			GetCategoryListListener listener, NBContext nbc) {
		validateArguments(listener, nbc);
		return new GetCategoryListTask(listener, nbc);
	}
	
	
	/**
	 * Shared guard for every factory method. The context is checked first, so when both arguments
	 * are bad the message reports "Invalid Context". A non-null context must also report isValid()
	 * as true.
	 */
	private static void validateArguments(NBHandlerListener listener,
			NBContext context) {
		if (context == null || !context.isValid()) {
			throw new IllegalArgumentException("Invalid Context");
		}
		// Reached only with a usable context; any non-null listener passes, whatever its concrete
		// type.
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
	}
}
