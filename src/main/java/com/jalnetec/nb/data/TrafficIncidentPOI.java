package com.jalnetec.nb.data;

/**
 * This class extends POI to provide traffic incidents place information.
 * 
 * @see TrafficIncidentPlace
 */

public class TrafficIncidentPOI extends POI {

	protected TrafficIncidentPlace trafficPlace;

	/**
	 * The base class receives the place first, and the setter then stores it again along with
	 * trafficPlace.
	 */
	public TrafficIncidentPOI(final TrafficIncidentPlace place, final double distance) {
		super(place, distance);
		setTrafficIncidentPlace(place);
	}

	/**
	 * Get the place
	 * 
	 * @return the place
	 */
	@Override
	public Place getPlace() {
		return super.getPlace();
	}

	/**
	 * Get the traffic incident place
	 * 
	 * @return the traffic incident place
	 */
	public TrafficIncidentPlace getTrafficIncidentPlace() {
		return trafficPlace;
	}

	/**
	 * Set the traffic incident place
	 * 
	 * @param place
	 *            the traffic incident place
	 */
	public void setTrafficIncidentPlace(final TrafficIncidentPlace place) {
		// Sets both fields so getPlace() and getTrafficIncidentPlace() return the same object.
		this.trafficPlace = place;
		setPlace(place);
	}
}
