/*
 * Request parameter for unenrolling from a loyalty program. The card data and phone number live in
 * an owned LoyaltyEnrollmentData, and each accessor forwards to it.
 */
package com.jalnetec.nb.coupon;

public class UnenrollLoyaltyProgramParameter extends BaseCouponParameter {
	/**
	 * Created with each instance, so the forwarding accessors never dereference null.
	 */
	LoyaltyEnrollmentData details = new LoyaltyEnrollmentData();
	
	public UnenrollLoyaltyProgramParameter() {
		super();
	}
	
	/**
	 * The alias is stored as the phone number, and the superclass constructor runs implicitly.
	 */
	public UnenrollLoyaltyProgramParameter(LoyaltyProgramCardData ccard, String alias) {
		details.setCardData(ccard);
		details.setPhoneNumber(alias);
	}
		
	public void setLoyaltyProgramCardData(LoyaltyProgramCardData data) {
		details.setCardData(data);
	}
	
	public LoyaltyProgramCardData getLoyaltyProgramCardData() {
		return details.getCardData();
	}
	
	public void setPhoneNumber(String alias) {
		details.setPhoneNumber(alias);
	}
	
	public String getPhoneNumber() {
		return details.getPhoneNumber();
	}

}
