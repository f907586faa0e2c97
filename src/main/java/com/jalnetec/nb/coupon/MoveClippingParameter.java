package com.jalnetec.nb.coupon;

/**
 * The class which is used to move clipping from on loyalty program card to another.
 * 
 */
public class MoveClippingParameter extends BaseCouponParameter {

	/**
	 * The clipping id is kept in this holder's account-id slot, so setClippingId and getClippingId
	 * must both use that slot; the card data is kept alongside it.
	 */
	LoyaltyEnrollmentData request = new LoyaltyEnrollmentData();

	/**
	 * Instantiates a new move clipping parameter.
	 */
	public MoveClippingParameter() {

	}

	/**
	 * Instantiates a new move clipping parameter.
	 * 
	 * @param cardData
	 *            Information Card
	 * @param clippingId
	 *            is the Existing ID of the clipping that will be moved to the new loyalty program
	 */
	public MoveClippingParameter(LoyaltyProgramCardData cardData, String clippingId) {

		// Neither argument is checked for null; both are stored as given.
		request.setCardData(cardData);
		request.setAccountId(clippingId);
	}

	/**
	 * Method to set the loyalty program card information.
	 * 
	 * @param loyaltyProgramCardData
	 *            to describe card information
	 */
	public void setLoyaltyProgramCardData(LoyaltyProgramCardData loyaltyProgramCardData) {
		request.setCardData(loyaltyProgramCardData);
	}

	/**
	 * Method to get loyalty program card information.
	 * 
	 * @see #setLoyaltyProgramCardData(LoyaltyProgramCardData loyaltyProgramCardData)
	 * @return loyalty program card informaiton
	 */
	public LoyaltyProgramCardData getLoyaltyProgramCardData() {
		return request.getCardData();
	}

	/**
	 * Method to set the clipping ID to be set for request.
	 * 
	 * @param clippingId
	 *            is the ID for Clipping ID
	 */
	public void setClippingId(String clippingId) {
		request.setAccountId(clippingId);
	}

	/**
	 * Method to get the set clipping ID from the user request.
	 * 
	 * @return the clipping ID used in request
	 * 
	 * @see #setClippingId(String)
	 */
	public String getClippingId() {
		return request.getAccountId();
	}
}
