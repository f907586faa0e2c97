/*
 * Turns a Location into a "location" element with the attribute names LocationParser reads, so the
 * fields written here read back into the same Location fields; latitude and longitude go into a
 * GeoPoint child.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Location;

import sdk.StringAttributes;
import sdk.TemplateElement;

/**
 * Writes a "location" element, as LocationParser reads it.
 */
public class LocationSerializer {

	public static TemplateElement serialize(Location location) {
		TemplateElement element = new TemplateElement("location");
		int type = location.getType();
		// Type 0 and any type at or past the end of LocationParser.TYPES are written as an empty
		// string, which LocationParser leaves unmatched.
		StringAttributes.putString(element, "type", type < LocationParser.TYPES.length ? LocationParser.TYPES[type] : "");
		StringAttributes.putString(element, "sa", location.getAddress());
		StringAttributes.putString(element, "xstr", location.getCrossStreet());
		StringAttributes.putString(element, "str", location.getStreet());
		StringAttributes.putString(element, "city", location.getCity());
		StringAttributes.putString(element, "state", location.getState());
		StringAttributes.putString(element, "postal", location.getPostalCode());
		StringAttributes.putString(element, "airport", location.getAirport());
		StringAttributes.putString(element, "county", location.getCounty());
		StringAttributes.putString(element, "country", location.getCountry());
		StringAttributes.putString(element, "areaname", location.getAreaName());
		// The point child is added even when the coordinates were never set.
		element.addChild(new GeoPoint(location.getLatitude(), location.getLongitude()).toElement());
		return element;
	}
}
