package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Location;

import sdk.ChildLookup;
import sdk.TreeNode;

/**
 * Reads a location the route reply returns ("origin-location", "destination-location"):
 * its "location" child, and the place name that the location's area name gives.
 */
public class LocationData {

	public String placeName;

	private Location location;

	public LocationData(TreeNode node) {
		location = new LocationParser(ChildLookup.getUniqueChild(node, "location")).getLocation();
		placeName = location.getAreaName();
	}

	public Location getLocation() {
		return location;
	}
}
