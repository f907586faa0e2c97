package com.jalnetec.nb.coupon;

import java.util.Vector;

/**
 * The Coupon interface this class presents coupon information.
 */
public interface Coupon {

	/**
	 * Method to get the Coupon name.
	 * 
	 * @return name of coupon
	 */
	String getTitle();

	/**
	 * Method to get Coupon description.
	 * 
	 * @return Coupon description
	 */
	String getDescription();

	/**
	 * Method to get conditions/terms of the coupon;
	 * @return the terms or conditions for the coupon.
	 */
	String getConditions();
	
	/**
	 * Method to get ID of the coupon.
	 * 
	 * @return ID of coupon
	 */
	String getId();

	/**
	 * Method to get if coupon has start Date.
	 * 
	 * @return Start Date of Coupon
	 */
	long getStartDate();

	/**
	 * Method to get Expiration date of the coupon.
	 * 
	 * @return Expiration date of the coupon
	 */
	long getExpirationDate();

	/**
	 * Method to get the currency of the coupon.
	 * @return the three character currency code.
	 */
	String getCurrency();
	
	/**
	 * Method to get Discount type of coupon.
	 * 
	 * @return Discount type of the coupon
	 */
	int getDiscountType();

	/**
	 * Method to get the discount value for the coupon.
	 * 
	 * @return the discount value for coupon
	 */
	double getDiscountValue();

	/**
	 * Method to get the Buy Value for the deal.
	 * @return buy value of the deal
	 */
	double getBuyValue();
	
	/**
	 * Method to get the List value of coupon.
	 * 
	 * @return the list value of coupon
	 */
	double getListValue();

	/**
	 * Method to get coupon code
	 * 
	 * @return coupon code of the coupon
	 */
	String getCode();

	/**
	 * Method to get the deal URL of the coupon
	 * 
	 * @return deal URL of the coupon
	 */
	String getDealUrl();
	
	/**
	 * Method to get available banners in different formats and sizes
	 * (separate urls).
	 * 
	 * @return the ImageUrls data.
	 */
	ImageUrls getImageUrls();

	/**
	 * Method to get availabilities of the coupon.
	 * 
	 * @return Vector of Strings, containing availabilities of the coupon
	 */
	Vector getAvailabilities();
	
	/**
	 * Method to get Acquisitions of the coupon.
	 * @return Vector of Strings, containing Acquisitions
	 */
	Vector getAcquisitions();
	
}
