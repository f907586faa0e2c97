package com.jalnetec.nb.coupon;

/**
 * The GetExistingClippingParameter class for the request to get existing clipping.
 * 
 */
public class GetExistingClippingParameter extends IterationParameter {

	LoyaltyEnrollmentData request = new LoyaltyEnrollmentData();

	/**
	 * Instantiates a new gets the existing clipping parameter.
	 */
	public GetExistingClippingParameter() {

	}

	/**
	 * Instantiates a new gets the existing clipping parameter.
	 * 
	 * @param data
	 *            the card information
	 */
	public GetExistingClippingParameter(LoyaltyProgramCardData data) {
		// The card data is stored as given; a null value is not rejected.
		request.setCardData(data);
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
	 * Method to get the loyalty program card information.
	 * 
	 * @return Information about loyalty program card data
	 * 
	 * @see #setLoyaltyProgramCardData(LoyaltyProgramCardData loyaltyProgramCardData)
	 */
	public LoyaltyProgramCardData getLoyaltyProgramCardData() {
		return request.getCardData();
	}

	/**
	 * Method to set the maximum image size.
	 * 
	 * @param maxImageSize
	 *            the maximum image size
	 */
	public void setMaxImageSize(int maxImageSize) {
		// The maximum image size is kept in the holder's page-size slot, so the setter and getter
		// must use the same slot; it is separate from the inherited desired result count.
		request.setPageSize(maxImageSize);
	}

	/**
	 * Method to get the maximum image size.
	 * 
	 * @return the maximum image size
	 */
	public int getMaxImageSize() {
		return request.getPageSize();
	}

}
