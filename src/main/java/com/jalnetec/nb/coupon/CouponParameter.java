package com.jalnetec.nb.coupon;

import com.jalnetec.pal.gps.Position;

/**
 * The CouponParameter class that sends the request for the coupons.
 * 
 */
public class CouponParameter extends IterationParameter {

	/**
	 * Null until setPosition is called; the value is stored as given, without validation.
	 */
	Position position;

	public CouponParameter(){

	}

	/**
	 * Method to pass the location of the phone.
	 * 
	 * @param position
	 *            of the phone
	 */
	public void setPosition(Position position) {
		this.position = position;
	}

	/**
	 * Method to get the location of the phone.
	 * 
	 * @return position of the phone
	 *
	 * @see #setPosition(Position position)
	 */
	public Position getPosition(){
		return position;
	}
}
