/*
 * Wraps an EventPlace as a POI. setEventPlace, also run by the constructor, stores it in its own
 * field and passes it to setPlace.
 */
package com.jalnetec.nb.data;

public class EventPOI extends POI {
    protected EventPlace eventPlace;    


    public EventPOI(EventPlace eventPlace, double distance) {
	super(eventPlace, distance);
	setEventPlace(eventPlace);
    }

    public Place getPlace() {
	return super.getPlace();
    }

    public EventPlace getEventPlace() {
	return eventPlace;
    }

    public void setEventPlace(EventPlace eventPlace) {
	this.eventPlace = eventPlace;
	setPlace(eventPlace);
    }

}//EOF: class EventPOI
