package com.jalnetec.nb.coupon;

import com.jalnetec.pal.gps.Position;

/**
 * GetCategoryListParameter extends BaseCouponParameter. This is the parameter class which is used to get the Category list.
 * 
 */
public class GetCategoryListParameter extends BaseCouponParameter {

	/**
	 * All three fields stay null until set; the no-argument constructor sets none, and the
	 * two-argument one does not set the position.
	 */
	String broadCategoryName;

	String categoryName;
	
	Position position;
	/**
	 * Constructs a new GetCategoryListParameter object.
	 */
	public GetCategoryListParameter() {
	}

	/**
	 * Constructs a new GetCategoryListParameter object
	 * 
	 * @param broadCategoryName
	 *            is the Name of previously returned butBroadCategoryList
	 * @param categoryName
	 *            is the Name of previously returned butCategoryList
	 * @see #GetCategoryListParameter()
	 * @see #getBroadCategoryName()
	 * @see #getCategoryName()
	 * @see #setBroadCategoryName(String broadCategoryName)
	 * @see #setCategoryName(String categoryName)
	 */
	public GetCategoryListParameter(String broadCategoryName,
			String categoryName) {
		// Either name may be null; no check or trimming is done.
		this.broadCategoryName = broadCategoryName;
		this.categoryName = categoryName;
	}

	/**
	 * Method to get the broad category name.
	 * @return
	 * 	the broad category name
	 * @see #setBroadCategoryName(String broadCategoryName)
	 */
	public String getBroadCategoryName() {
		return broadCategoryName;
	}

	/**
	 * Method to set the broad category name.
	 * @param broadCategoryName
	 * 	the broad category name
	 * @see #getBroadCategoryName()
	 */
	public void setBroadCategoryName(String broadCategoryName) {
		this.broadCategoryName = broadCategoryName;
	}

	/**
	 * Method to get the category name.
	 * @return
	 * 	the category name
	 * @see #setCategoryName(String categoryName)
	 */
	public String getCategoryName() {
		return categoryName;
	}
	/**
	 * Method to set the category name.
	 * @param categoryName
	 * 	the category name
	 * @see #getCategoryName()
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	/**
	 * This position is a field of its own; the class does not extend CouponParameter, so nothing
	 * is shared with that class's position.
	 */
	public Position getPosition() {
		return position;
	}
	public void setPosition(Position position) {
		this.position = position;
	}
}
