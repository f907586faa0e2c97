/*
 * Mutable holder for a loyalty card, phone number, account id, member name and page size, read and
 * written only through plain accessors. UnenrollLoyaltyProgramParameter owns one and forwards its
 * card and phone accessors to it.
 */
package com.jalnetec.nb.coupon;

class LoyaltyEnrollmentData extends BaseCouponParameter {

	LoyaltyProgramCardData cardData; 
	String phoneNumber;
	String accountId;
	String memberName;
	
	/**
	 * Each instance starts at 75. setPageSize stores any int as given, including zero or
	 * negatives.
	 */
	int pageSize = 75;
	
	LoyaltyEnrollmentData() {
		super();
	}
	
	/**
	 * Leaves accountId and memberName null and pageSize at 75.
	 */
	LoyaltyEnrollmentData(LoyaltyProgramCardData cardData, String phoneNumber) {
		super();
		this.cardData = cardData;
		this.phoneNumber = phoneNumber;
	}
		
	void setCardData(LoyaltyProgramCardData data) {
		this.cardData = data;	
	}
	
	LoyaltyProgramCardData getCardData() {
		return this.cardData;
	}
	
	void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber ;
	}
	
	String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	void setAccountId(String accountId) {
		this.accountId = accountId ;
	}
	
	String getAccountId() {
		return this.accountId;
	}
	
	void setMemberName(String memberName) {
		this.memberName = memberName ;
	}
	
	String getMemberName() {
		return this.memberName;
	}
	
	void setPageSize(int p) {
		pageSize = p;
	}
	
	int getPageSize() {
		return pageSize;
	}
}
