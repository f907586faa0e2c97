package com.jalnetec.nb.internal.data;

import sdk.LongAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;

/**
 * Represents a geographic position.
 */
public class GeoPoint {
	public double lat;
	public double lon;
	
	/**
	 * Constructs a new geopoint structure.
	 *
	 * @param _lat
   	 	Latitude

	 * @param _lon
   		Longitude
	 */
	public GeoPoint ( double _lat, double _lon ) {
		lat = _lat;
		lon = _lon;
	}
	
	/**
	 * Constructs a new element representing this data structure.
	 *
	 * @return An element representing this structure.
	 */
	public TemplateElement toElement ( ) {
		TemplateElement element = new TemplateElement("point");
		
		// The raw IEEE 754 bits are stored as a long so the double survives the element unchanged,
		// including sign of zero and NaN. fromElement must decode with longBitsToDouble to match.
		LongAttributes.putLong(element, "lat", Double.doubleToLongBits(lat));
		LongAttributes.putLong(element, "lon", Double.doubleToLongBits(lon));
		return element;
	}
	
	/**
	 * Constructs a new geopoint structure from an element.
	 *
	 * @param element
   		The element containing the data.
	 */
	public static GeoPoint fromElement ( TreeNode element ) {
		double lat =  Double.longBitsToDouble(LongAttributes.getLong(element, "lat"));
		double lon = Double.longBitsToDouble(LongAttributes.getLong(element, "lon"));
			return new GeoPoint(lat, lon);
	}
	
	/**
	 * Exact comparison: -0.0 matches 0.0, and a NaN coordinate never matches itself.
	 */
	public boolean isSameAs ( GeoPoint pos ) {
		return lat == pos.lat && lon == pos.lon;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int PRIME = 25;
		int result = 1;
		// The sum is truncated toward zero. For example, lat 40.7 and lon -74.0 give (int)(-33.3)
		// = -33, so the result is 25 + -33 = -8. Points with the same truncated sum share a hash.
		result = PRIME * result + (int) (lat + lon);
		return result;
	}
}
