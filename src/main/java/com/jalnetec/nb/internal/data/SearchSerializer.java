/*
 * Converts search data between domain objects and tree elements. Slices, filters with their
 * key/value pairs and result style, and locations are written out as TemplateElement trees.
 * Slices, pairs and extapp content are read back from TreeNode input. The methods are static and
 * keep no state, and filterToElement and parseContent reuse the pair helpers for each child.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.ExtappContent;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.ResultSlice;
import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;

import sdk.IntAttributes;
import sdk.KeyValuePair;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

public class SearchSerializer {
	
	// Constants
	private static final String STREET_TYPE = "street";
	/**
	 * Each of these is written as the "type" attribute of an address element by locationToElement.
	 */
	private static final String INTERSECTION_TYPE = "intersect";
	private static final String AIRPORT_TYPE = "airport";
	private static final String PHONE_TYPE = "phone";
	private static final String FREEFORM_TYPE = "freeform";

	/**
	 * Convert a result slice request into a TemplateElement.
	 * @param slice The result slice to make an element for.
	 * @return The TemplateElement representing the result slice.
	 */
	public static TemplateElement sliceToElement (ResultSlice slice) {
		TemplateElement sliceElement = new TemplateElement("sliceres");
		
		IntAttributes.putInt(sliceElement, "start", slice.getStart());
		IntAttributes.putInt(sliceElement, "end", slice.getEnd());
		IntAttributes.putInt(sliceElement, "total", slice.getTotal());

		return sliceElement;
	}
	
	/**
	 * Convert a TemplateElement representing a result slice response into a
	 * ResultSlice object.
	 * @param sliceElement The slice element to parse.
	 * @return The parsed result slice.
	 */
	public static ResultSlice parseSlice (TreeNode sliceElement) {
		ResultSlice slice = new ResultSlice();
		
		// Each value is read as a variable-length long and cast to int, which keeps only its low
		// 32 bits.
		slice.setStart((int)VarLongAttributes.getVarLong(sliceElement, "start"));
		slice.setEnd((int)VarLongAttributes.getVarLong(sliceElement, "end"));
		slice.setTotal((int)VarLongAttributes.getVarLong(sliceElement, "total"));
		
		return slice;
	}

	/**
	 * Convert a SearchFilter into its element.
	 * @param filter SearchFilter being converted.
	 * @return Element equivalent of the SearchFilter.
	 */
	public static TemplateElement filterToElement (SearchFilter filter) {
		TemplateElement filterElement = new TemplateElement("search-filter");
		
		int count = filter.getFilterCount();
		// Pairs become "pair" children in index order, from 0 up to getFilterCount() minus one;
		// with a count of zero, only the result-style child is added.
		for (int i = 0; i < count; ++i) {
			Pair nextPair;

			nextPair = filter.getSearchPair(i);
			filterElement.addChild(pairToElement(nextPair));
		}

		// The result-style child is always appended last, after every pair.
		filterElement.addChild(
				resultStyleToElement(filter.getResultStyle()));

		return filterElement;
	}

	public static TemplateElement pairToElement (Pair nextPair) {
		TemplateElement pairElement = new TemplateElement("pair");
		
		// Only key and value are written here; the section and type that parsePair reads are not
		// emitted.
		StringAttributes.putString(pairElement, "key", nextPair.getKey());
		StringAttributes.putString(pairElement, "value", nextPair.getValue());

		return pairElement;
	}

	public static Pair parsePair (TreeNode pairElement) {
		Pair pair;
		
		pair = new Pair(StringAttributes.getString(pairElement, "key"),
						StringAttributes.getString(pairElement, "value"));
		// Section and type are optional and become empty when absent, while key and value are read
		// with the plain getter.
		pair.setSection(StringAttributes.getStringOrEmpty(pairElement, "section"));
		pair.setType(StringAttributes.getStringOrEmpty(pairElement, "type"));
		
		return pair;
	}

	public static TemplateElement resultStyleToElement (String style) {
		TemplateElement styleElement = new TemplateElement("result-style");
		StringAttributes.putString(styleElement, "key", style);
		return styleElement;
	}
	
	/**
	 * Convert a Location to an element.
	 * @param loc Location to be converted.
	 * @return Element equivalent of the Location.
	 */
	public static TemplateElement locationToElement (Location loc) {
		TemplateElement locElement;
		String airport = loc.getAirport();

		locElement = new TemplateElement("address");

		// type 3: airport location
		if (loc.getType() == 3) {
			StringAttributes.putString(locElement, "type", AIRPORT_TYPE);

			// A null or empty airport name falls back to the area name; for example, airport ""
			// with area name "Downtown" writes "Downtown" to the airport attribute.
			if (airport == null || airport.length() == 0) {
				airport = loc.getAreaName();
			}
		// type 9: freeform location
		} else if (loc.getType() == 9) {
			StringAttributes.putString(locElement, "type", FREEFORM_TYPE);
			String freeform = loc.getFreeform();
			// Freeform locations need text: null or empty text throws IllegalArgumentException
			// before any address fields are written.
			if (freeform == null || freeform.length() == 0) {
				throw new IllegalArgumentException("Value for freeform search cannot be empty");
			}
			StringAttributes.putString(locElement, "freeform", freeform);
		} else {
			// For every other type the cross street picks the tag: null or empty gives "street",
			// and anything else gives "intersect".
			airport = loc.getCrossStreet ();

			if (airport == null || airport.equals("")) {
				StringAttributes.putString(locElement, "type", STREET_TYPE);
			} else {
				StringAttributes.putString(locElement, "type", INTERSECTION_TYPE);
			}
		}

		// Each field passes through StringUtil.safeString, and all nine attributes are written
		// whatever the type, so a freeform element also carries the structured fields.
		StringAttributes.putString(locElement, "sa", StringUtil.safeString(loc.getAddress()));
		StringAttributes.putString(locElement, "xstr", StringUtil.safeString(loc.getCrossStreet()));
		StringAttributes.putString(locElement, "str", StringUtil.safeString(loc.getStreet()));
		StringAttributes.putString(locElement, "city", StringUtil.safeString(loc.getCity()));
		StringAttributes.putString(locElement, "state", StringUtil.safeString(loc.getState()));
		StringAttributes.putString(locElement, "postal", StringUtil.safeString(loc.getPostalCode()));
		StringAttributes.putString(locElement, "airport", StringUtil.safeString(airport));
		StringAttributes.putString(locElement, "county", StringUtil.safeString(loc.getCounty()));
		StringAttributes.putString(locElement, "country", StringUtil.safeString(loc.getCountry()));
		
		return locElement;
	}

	public static ExtappContent parseContent(TreeNode content) {
		TreeNode curr;
		ExtappContent fc = new ExtappContent();
		Enumeration pairs;

		// The name is optional and becomes empty when absent.
		fc.setFcName(StringAttributes.getStringOrEmpty(content, "name"));

		// Only children named "pair" are parsed, in enumeration order, and other children are
		// ignored; with no pair children, addPair is never called.
		pairs = content.getChildrenNamed("pair");
		while (pairs.hasMoreElements()) {
			curr = (TreeNode) pairs.nextElement();
			fc.addPair(parsePair(curr));
		}
		

		return fc;
	}
	
	public static KeyValuePair toExtappPair(Pair pair) {
		KeyValuePair ext = new KeyValuePair();
		
		// Only key and value are copied; the pair's section and type do not reach the
		// KeyValuePair.
		ext.setKey(pair.getKey());
		ext.setValue(pair.getValue());
		
		return ext;
	}
}
