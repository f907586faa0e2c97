/*
 * Stand-in: the service's geocoder, answering the "geocode" and "reverse-geocode" queries.
 * A geocode answers the address it was asked, at a point derived from the address text;
 * a reverse geocode answers a location at the point it was given, named after that point.
 */
package com.jalnetec.stubs;

import java.util.Hashtable;

import sdk.ChildLookup;
import sdk.LongAttributes;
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
		LongAttributes.putLong(point, "lat", Double.doubleToLongBits(lat));
		LongAttributes.putLong(point, "lon", Double.doubleToLongBits(lon));
		return point;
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
		int hash = all.toString().toLowerCase().hashCode();
		location.addChild(point((hash % 60000) / 1000.0, ((hash / 60000) % 180000) / 1000.0));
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
		double lat = Double.longBitsToDouble(LongAttributes.getLong(point, "lat"));
		double lon = Double.longBitsToDouble(LongAttributes.getLong(point, "lon"));
		TemplateElement location = new TemplateElement("location");
		for (int i = 0; i < ADDRESS.length; i++)
			StringAttributes.putString(location, ADDRESS[i], "");
		StringAttributes.putString(location, "type", "street");
		StringAttributes.putString(location, "str", "Street at " + Math.round(lat * 1000) / 1000.0 + ","
				+ Math.round(lon * 1000) / 1000.0);
		StringAttributes.putString(location, "areaname", "");
		location.addChild(point(lat, lon));
		TemplateElement reply = new TemplateElement("reverse-geocode-reply");
		reply.addChild(location);
		return reply;
	}
}
