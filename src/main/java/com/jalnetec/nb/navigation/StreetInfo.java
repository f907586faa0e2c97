package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.Place;

/**
 * Destination Address (Cross Street/Intersection)
 */

public class StreetInfo {

	private String destinationStreet;
	private String destinationSecondaryStreet;
	private Place location;




	/**
	 * StreetInfo constructor.
	 * @param destinationAddress destination address
	 */
	public StreetInfo(Place destinationAddress) {
		// Only the location form is set, and both street names stay null.
		this.location = destinationAddress;
	}

	/**
	 * StreetInfo constructor.
	 * @param street street address
	 * @param secondaryStreet secondary street address
	 */
	public StreetInfo(String street, String secondaryStreet) {
		this.destinationStreet = street;
		this.destinationSecondaryStreet = secondaryStreet;
	}

	/**
	 * Get secondary street part of the address.
	 * 
	 * @return street.
	 */

	public String getDestinationSecondaryStreet() {
		return destinationSecondaryStreet;
	}

	public void setDestinationSecondaryStreet(String street) {
		this.destinationSecondaryStreet = street;
		// The street form and the location form are mutually exclusive, so setting a street name
		// drops the location.
		this.location = null;
	}

	/**
	 * Get street part of the address.
	 * 
	 * @return street.
	 */
	public String getDestinationStreet() {
		return destinationStreet;
	}

	public void setDestinationStreet(String street) {
		this.destinationStreet = street;
		this.location = null;
	}


	/**
	 * Get the destination address.
	 * <p>
	 * Note: Street Address includes house number, street name, city, state/province, country and so far as we can fill.
	 * <p>
	 * 
	 * @return location.
	 */

	public Place getLocation() {
		return this.location;
	}

	public void setLocation(Place street) {
		this.location = street;
		// Setting a location clears both street names, keeping the two forms exclusive.
		this.destinationStreet = null;
		this.destinationSecondaryStreet = null;
	}

}
