package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The interface GetLoyaltyProgramListener to process the results returned from the GetLoyaltyProgramHandler.
 * 
 * @see GetLoyaltyProgramHandler
 *
 */
public interface GetLoyaltyProgramListener extends NBHandlerListener {

	/**
	 * Method to process the results received from GetLoyaltyProgramHandler.
	 * 
	 * @param info the loyalty program information of type GetLoyaltyProgramInformation containing the results returned from server.
	 * @param handler the GetLoyaltyProgramHandler to be used for processing the result.
	 * @see GetLoyaltyProgramHandler
	 * @see GetLoyaltyProgramInformation
	 */
	void onGetLoyaltyProgram(GetLoyaltyProgramInformation info,
			GetLoyaltyProgramHandler handler);

}
