package com.jalnetec.nb.data;

import java.util.Vector;

/**
 * EventPlace is aggregation of Place and Event. It is associated with 
 * an event occurring at a venue. 
 * The venue details are contained in the Place object; 
 * the event details are contained in the Event object.
 * 
 *
 */
public class EventPlace extends Place {

	/**
	 * Events keep insertion order, and the same Event may be added more than once.
	 */
	private Vector events;

    public EventPlace() {
        super();
        this.events = new Vector(1);
    }

    public int getEventsCount() {
        return this.events.size();
    }
    
    /**
     * Retrieve an event
     * 
     * @param i The specific index of the event
     * @return Event The event at the index {@code i}
     * 
     * @throws IndexOutOfBoundsException
     */
    public Event getEvent(int i) throws IndexOutOfBoundsException {
        // Valid indexes run from 0 to getEventsCount() - 1. Other values throw
        // ArrayIndexOutOfBoundsException.
        return (Event) this.events.elementAt(i);
    }
    
    /**
     * adding an event to the vector
     * @param event
     */
    public void addEvent(Event event) {
        this.events.addElement(event);
    }

} // EOF: class EventPlace
