/*
 * Holds the route content region currently in effect on the map; the constructor ignores its trip
 * argument, so the region stays null until it is set.
 */
package com.jalnetec.nb.navigation;

import sdk.RouteContent;

public class MapState
{
    RouteContent currentContentRegion; 
	public MapState(ITrip aTrip)
	{
        
	}

    public RouteContent getCurrentContentRegion() {
        return currentContentRegion;
    }

    public void setCurrentContentRegion(RouteContent currentContentRegion) {
        this.currentContentRegion = currentContentRegion;
    }
}
