package com.jalnetec.nb.coupon;

/**
 * The EnrollLoyaltyProgramParameter class used to send request to enroll a user to the loyalty program.
 * 
 */
public class EnrollLoyaltyProgramParameter extends BaseCouponParameter {

	/**
	 * Each instance owns its own holder; card data and phone number live only there, so the
	 * getters read back exactly what the setters or the constructor stored.
	 */
	LoyaltyEnrollmentData request = new LoyaltyEnrollmentData();

	/**
	 * Instantiates a new enroll loyalty program parameter.
	 */
	public EnrollLoyaltyProgramParameter() {

	}

	/**
	 * Instantiates a new enroll loyalty program parameter.
	 * 
	 * @param cardData
	 *            Loyalty Card information
	 * @param number
	 *            Phone number
	 */
	public EnrollLoyaltyProgramParameter(LoyaltyProgramCardData cardData, String number) {
		// Neither argument is checked; a null card or number is stored as is.
		request.setCardData(cardData);
		request.setPhoneNumber(number);
	}

	/**
	 * Method to set loyalty program card information.
	 * 
	 * @param loyaltyProgramCardData
	 *            to describe card information
	 */
	public void setLoyaltyProgramCardData(LoyaltyProgramCardData loyaltyProgramCardData) {
		request.setCardData(loyaltyProgramCardData);
	}

	/**
	 * Method to get Loyalty program card information.
	 * 
	 * @return Information about loyalty program card
	 * 
	 * @see #setLoyaltyProgramCardData(LoyaltyProgramCardData loyaltyProgramCardData)
	 */
	public LoyaltyProgramCardData getLoyaltyProgramCardData() {
		return request.getCardData();
	}

	/**
	 * Method to set the phone number.
	 * 
	 * @param phoneNumber
	 *            phone number in Rich address format
	 */
	public void setPhoneNumber(String phoneNumber) {
		request.setPhoneNumber(phoneNumber);
	}

	/**
	 * Method to get the phone number in the enroll loyalty program request
	 * @return Phone number in rich address format.
	 */
	public String getPhoneNumber() {
		return request.getPhoneNumber();
	}
}
