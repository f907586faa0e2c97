package com.jalnetec.nb.coupon;

import com.jalnetec.pal.gps.Position;

/**
 * position is null until setPosition is called.
 */
public class StoreParameter extends IterationParameter{
	Position position ;
	
	public StoreParameter () {
		
	}
	/**
	 * Sets the <code>Position</code> that contains the latitude and longitude
	 * information used in the search.
	 * @param position
	 * @see Position
	 */
	public void setPosition(Position position){
		this.position = position;
	}
	/**
	 * Returns a <code>Position</code> object used as the base location of the search.
	 * @return Position
	 * @see Position
	 */
	public Position getPosition(){
		// Returns the stored reference, not a copy.
		return position;
	}

}
