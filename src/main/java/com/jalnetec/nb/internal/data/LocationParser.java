package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.LocationMatch;

import java.util.Enumeration;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * Reads a "location" reply element: the attributes of the geocode "address"
 * element (SearchSerializer.locationToElement) and the area name, with a
 * "point" child for its coordinates.
 */
public class LocationParser {

	// the "type" attribute values, at the index of their Location type (LocationSerializer writes them)
	static final String[] TYPES = { "", "street", "intersect", "airport" };

	private Location location;

	public LocationParser(TreeNode node) {
		location = new Location();
		String type = StringAttributes.getStringOrEmpty(node, "type");
		for (int i = 1; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				location.setType(i);
			}
		}
		location.setAddress(StringAttributes.getStringOrEmpty(node, "sa"));
		location.setCrossStreet(StringAttributes.getStringOrEmpty(node, "xstr"));
		location.setStreet(StringAttributes.getStringOrEmpty(node, "str"));
		location.setCity(StringAttributes.getStringOrEmpty(node, "city"));
		location.setState(StringAttributes.getStringOrEmpty(node, "state"));
		location.setPostal(StringAttributes.getStringOrEmpty(node, "postal"));
		location.setAirport(StringAttributes.getStringOrEmpty(node, "airport"));
		location.setCounty(StringAttributes.getStringOrEmpty(node, "county"));
		location.setCountry(StringAttributes.getStringOrEmpty(node, "country"));
		location.setAreaName(StringAttributes.getStringOrEmpty(node, "areaname"));
		TreeNode point = ChildLookup.getUniqueChild(node, "point");
		if (point != null) {
			GeoPoint p = GeoPoint.fromElement(point);
			location.setLatitude(p.lat);
			location.setLongitude(p.lon);
		}
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Reads a "locmatch" element: its location, the optional accuracy, an
	 * "incomplete" child when the match is incomplete, and its third-party content.
	 */
	public static LocationMatch parseLocationMatch(TreeNode locmatch) {
		Location location = new LocationParser(ChildLookup.getUniqueChild(locmatch, "location")).getLocation();
		byte accuracy = LocationMatch.UNKNOWN_ACCURACY;
		if (locmatch.hasAttribute("accuracy")) {
			accuracy = (byte) VarLongAttributes.getVarLong(locmatch, "accuracy");
		}
		LocationMatch match = new LocationMatch(location, accuracy,
				ChildLookup.getUniqueChild(locmatch, "incomplete") != null);
		for (Enumeration e = locmatch.getChildrenNamed("extapp-content"); e.hasMoreElements();) {
			match.addExtappContent(SearchSerializer.parseContent((TreeNode) e.nextElement()));
		}
		return match;
	}
}
