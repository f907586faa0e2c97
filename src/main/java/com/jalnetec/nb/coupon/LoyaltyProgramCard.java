package com.jalnetec.nb.coupon;

/**
 * Interface to describe Loyalty program card information.
 */
public interface LoyaltyProgramCard {

	/**
	 * Method to get the Name of the loyalty card program.
	 * 
	 * @return name of the loyalty card program
	 */
	String getName();

	/**
	 * Method to get the Number of the loyalty card program.
	 * 
	 * @return number of the loyalty card program
	 */
	String getNumber();
}
