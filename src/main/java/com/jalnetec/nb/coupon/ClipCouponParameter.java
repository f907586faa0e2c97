package com.jalnetec.nb.coupon;

/**
 * The ClipCouponParameter that sends the request for a user to clip a particular coupon
 * for their loyalty program card.
 */
public class ClipCouponParameter extends BaseCouponParameter {

	/**
	 * The coupon id is kept in this holder's member-name slot, so setCouponId and getCouponId must
	 * both go through that slot.
	 */
	LoyaltyEnrollmentData request = new LoyaltyEnrollmentData();

	/**
	 * Instantiates a new clip coupon parameter.
	 */
	public ClipCouponParameter() {

	}

	/**
	 * Instantiates a new clip coupon parameter.
	 * 
	 * @param cardData
	 *            the card data
	 * @param couponId
	 *            the coupon id
	 */
	public ClipCouponParameter(LoyaltyProgramCardData cardData, String couponId) {
		// Both values are stored as given; neither argument is checked for null here.
		request.setCardData(cardData);
		request.setMemberName(couponId);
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
	 * @return Information about card
	 *
	 * @see #setLoyaltyProgramCardData(LoyaltyProgramCardData loyaltyProgramCardData)
	 */
	public LoyaltyProgramCardData getLoyaltyProgramCardData() {
		return request.getCardData();
	}

	/**
	 * Method to set Coupon ID.
	 * 
	 * @param couponID
	 *            ID of the desired Coupon
	 */
	public void setCouponId(String couponID) {
		request.setMemberName(couponID);
	}

	/**
	 * Method to get Coupon ID.
	 * 
	 * @return the Coupon ID
	 * 
	 * @see #setCouponId(String couponId)
	 */
	public String getCouponId() {
		return request.getMemberName();
	}

}
