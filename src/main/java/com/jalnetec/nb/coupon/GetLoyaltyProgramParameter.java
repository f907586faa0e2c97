package com.jalnetec.nb.coupon;

/**
 * The GetLoyaltyProgramParameter class to get Loyalty Program Information.
 *
 */
public class GetLoyaltyProgramParameter extends IterationParameter {
	
	/**
	 * The phone number lives only in this per-instance holder, which also backs the setter and
	 * getter below.
	 */
	LoyaltyEnrollmentData request = new LoyaltyEnrollmentData();
	
	/**
	 * Instantiates a new gets the loyalty program parameter.
	 */
	public GetLoyaltyProgramParameter(){
		
	}
	
	/**
	 * Instantiates a new gets the loyalty program parameter.
	 *
	 * @param phoneNumber the phone number
	 */
	public GetLoyaltyProgramParameter(String phoneNumber){
		request.setPhoneNumber(phoneNumber);
	}

	/**
	 * Method to set the user's phone number.
	 * 
	 * @param phoneNumber
	 *            the user's phone number in rich address format
	 * 
	 */
	public void setPhoneNumber(String phoneNumber) {
		request.setPhoneNumber(phoneNumber);
	}

	/**
	 * Method to get the phone number in the request.
	 * 
	 * @return the phone number in rich address format
	 */
	public String getPhoneNumber() {
		return request.getPhoneNumber();
	}

}
