package com.jalnetec.nb.coupon;

/**
 * The GetLoyaltyProgramInformation interface
 * This interface is to be used by the application code to interact with the results returned from the GetLoyaltyProgramHandler
 *
 */
public interface GetLoyaltyProgramInformation extends BaseCouponInformation {

	/**
	 * Method to get total count of loyalty program card for the user.
	 * 
	 * @return total number of programs
	 */
	int getLoyaltyProgramCardCount();

	/**
	 * Method to get Loyalty program card information at the specific index.
	 * The index should be less than the count returned by getLoyaltyProgramCardCount().
	 * 
	 * @param index
	 *            index in the program list
	 * @return Loyalty card program information for the program
	 * 
	 * @see #getLoyaltyProgramCardCount()
	 */
	LoyaltyProgramCard getLoyaltyProgramCard(int index);

}
