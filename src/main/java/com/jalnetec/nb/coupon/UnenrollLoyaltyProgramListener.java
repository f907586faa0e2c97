package com.jalnetec.nb.coupon;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The callback also receives the handler, so one shared listener can tell requests apart.
 */
public interface UnenrollLoyaltyProgramListener extends NBHandlerListener {
	/**
	 * @param unenrollloyaltyprogramInformation the unenroll result
	 * @param unenrollloyaltyprogramHandler the handler that made the request
	 */
	void onUnenrollLoyaltyProgram(UnenrollLoyaltyProgramInformation unenrollloyaltyprogramInformation,
			UnenrollLoyaltyProgramHandler unenrollloyaltyprogramHandler);

}
