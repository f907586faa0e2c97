/*
 * Stand-in: the service's geocoder, answering the "geocode" and "reverse-geocode" queries.
 * A geocode answers the address it was asked, at a point derived from the address text;
 * a reverse geocode answers a location at the point it was given, named after that point.
 */
package com.jalnetec.stubs;

import java.util.Hashtable;

import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Geocoder {

	static final String[] ADDRESS = { "type", "sa", "xstr", "str", "city", "state", "postal", "airport",
			"county", "country" };

	static void register(Hashtable answers) {
		answers.put("geocode", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return geocode(query);
			}
		});
		answers.put("reverse-geocode", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) throws StandInServer.ServerError {
				return reverseGeocode(query);
			}
		});
	}

	static String text(TreeNode node, String key) {
		return node.hasAttribute(key) ? StringAttributes.getStringWithCharset(node, key, "UTF-8") : "";
	}

	static TemplateElement point(double lat, double lon) {
		TemplateElement point = new TemplateElement("point");
		DoubleAttributes.putDouble(point, "lat", lat);
		DoubleAttributes.putDouble(point, "lon", lon);
		return point;
	}

	/** The point {lat, lon} derived from a text (case aside): the same text always lies at the same point. */
	static double[] pointOf(String text) {
		int hash = text.toLowerCase().hashCode();
		return new double[] { (hash % 60000) / 1000.0, ((hash / 60000) % 180000) / 1000.0 };
	}

	/** "lat,lon" to three decimals. */
	static String latLon(double lat, double lon) {
		return Math.round(lat * 1000) / 1000.0 + "," + Math.round(lon * 1000) / 1000.0;
	}

	/** A location on the street at the point, its other address attributes empty. */
	static TemplateElement location(TemplateElement parent, String street, double lat, double lon) {
		TemplateElement location = new TemplateElement("location", parent);
		for (int i = 0; i < ADDRESS.length; i++)
			StringAttributes.putString(location, ADDRESS[i], "");
		StringAttributes.putString(location, "type", "street");
		StringAttributes.putString(location, "str", street);
		StringAttributes.putString(location, "areaname", "");
		location.addChild(point(lat, lon));
		return location;
	}

	/** The location a reverse geocode answers for the point: a street named after it. */
	static TemplateElement streetAt(TemplateElement parent, double lat, double lon) {
		return location(parent, "Street at " + latLon(lat, lon), lat, lon);
	}

	static TemplateElement geocode(TreeNode query) {
		TreeNode address = ChildLookup.getUniqueChild(query, "address");
		TemplateElement location = new TemplateElement("location");
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < ADDRESS.length; i++) {
			String value = text(address, ADDRESS[i]);
			StringAttributes.putString(location, ADDRESS[i], value);
			all.append(value).append('|');
		}
		String freeform = text(address, "freeform");
		if (freeform.length() > 0) {
			// a free-form address is answered as a street address line
			StringAttributes.putString(location, "type", "street");
			StringAttributes.putString(location, "sa", freeform);
			all.append(freeform);
		}
		StringAttributes.putString(location, "areaname", text(address, "city"));
		double[] at = pointOf(all.toString());
		location.addChild(point(at[0], at[1]));
		TemplateElement reply = new TemplateElement("geocode-reply");
		TemplateElement match = new TemplateElement("locmatch", reply);
		VarLongAttributes.putVarLong(match, "accuracy", 100);
		match.addChild(location);
		TemplateElement slice = new TemplateElement("sliceres", reply);
		VarLongAttributes.putVarLong(slice, "start", 0);
		VarLongAttributes.putVarLong(slice, "end", 1);
		VarLongAttributes.putVarLong(slice, "total", 1);
		return reply;
	}

	static TemplateElement reverseGeocode(TreeNode query) throws StandInServer.ServerError {
		TreeNode position = ChildLookup.getUniqueChild(query, "position");
		TreeNode point = position == null ? null : ChildLookup.getUniqueChild(position, "point");
		if (point == null)
			throw new StandInServer.ServerError(4002);
		TemplateElement reply = new TemplateElement("reverse-geocode-reply");
		streetAt(reply, DoubleAttributes.getDouble(point, "lat"), DoubleAttributes.getDouble(point, "lon"));
		return reply;
	}
}
