/*
 * Stand-in: the service's search engine, answering the "proxpoi" (POI search) and "search"
 * (single search and suggestions) queries. The places found lie around the centre asked, at growing
 * distances, named from the search name (else the category) asked; a fuel-type pair makes them fuel
 * stations with prices, a rating pair "true" gives each its rating. The iteration command pages them
 * (the state is the start of the page). A "suggest" search answers matches built from the typed name.
 * Every page of places carries the search-event-cookie that the client's analytics hand back with the search
 * event: provider "stand-in", its state the name searched and the start of the page.
 */
package com.jalnetec.stubs;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.FloatAttributes;
import sdk.IntAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Search {

	/** How many places the stand-in knows around any centre. */
	static final int PLACES = 25;

	static final String[][] SUGGESTIONS = { { "poi", " Cafe" }, { "address", " Street" },
			{ "airport", " Airport" }, { "gas", " Gas" }, { "category", " Restaurants" } };

	static void register(Hashtable answers) {
		answers.put("proxpoi", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return places(query, new TemplateElement("proxpoi-reply"));
			}
		});
		answers.put("search", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				TemplateElement reply = new TemplateElement("search-reply");
				TreeNode filter = ChildLookup.getUniqueChild(query, "search-filter");
				TreeNode style = filter == null ? null : ChildLookup.getUniqueChild(filter, "result-style");
				if (style != null && Geocoder.text(style, "key").equals("suggest"))
					return suggestions(query, reply);
				return places(query, reply);
			}
		});
	}

	/** The values of the query's search-filter pairs of that key. */
	static Vector pairs(TreeNode query, String key) {
		Vector values = new Vector();
		TreeNode filter = ChildLookup.getUniqueChild(query, "search-filter");
		for (Enumeration e = filter == null ? null : filter.getChildrenNamed("pair"); e != null
				&& e.hasMoreElements();) {
			TreeNode pair = (TreeNode) e.nextElement();
			if (Geocoder.text(pair, "key").equals(key))
				values.addElement(Geocoder.text(pair, "value"));
		}
		return values;
	}

	/** The value of the query's first search-filter pair of that key, or "". */
	static String pair(TreeNode query, String key) {
		Vector values = pairs(query, key);
		return values.isEmpty() ? "" : (String) values.elementAt(0);
	}

	/** The centre: the position's point, else the middle of the box, else 0,0. */
	static double[] centre(TreeNode query) {
		TreeNode position = ChildLookup.getUniqueChild(query, "position");
		TreeNode point = position == null ? null : ChildLookup.getUniqueChild(position, "point");
		if (point != null)
			return new double[] { DoubleAttributes.getDouble(point, "lat"), DoubleAttributes.getDouble(point, "lon") };
		TreeNode box = ChildLookup.getUniqueChild(query, "box");
		if (box == null)
			return new double[] { 0, 0 };
		double lat = 0, lon = 0;
		for (Enumeration e = box.getChildrenNamed("point"); e.hasMoreElements();) {
			TreeNode corner = (TreeNode) e.nextElement();
			lat += DoubleAttributes.getDouble(corner, "lat") / 2;
			lon += DoubleAttributes.getDouble(corner, "lon") / 2;
		}
		return new double[] { lat, lon };
	}

	static TemplateElement places(TreeNode query, TemplateElement reply) {
		TreeNode command = ChildLookup.getUniqueChild(query, "iter-command");
		int number = IntAttributes.getInt(command, "number");
		String state = Geocoder.text(command, "state");
		int start = state.length() == 0 ? 0 : Integer.parseInt(state);
		String step = Geocoder.text(command, "command");
		if (step.equals("next"))
			start += number;
		else if (step.equals("prev"))
			start = Math.max(0, start - number);
		else
			start = 0;
		int end = Math.min(PLACES, start + number);

		String name = pair(query, "name");
		Vector categories = pairs(query, "category");
		if (name.length() == 0)
			name = categories.isEmpty() ? "Place" : (String) categories.elementAt(0);
		String fuelType = pair(query, "fuel-type");
		boolean rated = pair(query, "rating").equals("true");
		double[] centre = centre(query);
		double low = Double.MAX_VALUE, sum = 0;

		for (int i = start; i < end; i++) {
			double distance = 150.0 * (i + 1);
			double bearing = Math.toRadians(137.5 * i);
			double lat = centre[0] + distance * Math.cos(bearing) / 111320.0;
			double lon = centre[1] + distance * Math.sin(bearing) / (111320.0 * Math.cos(Math.toRadians(centre[0])));
			TemplateElement match = new TemplateElement("proxmatch", reply);
			FloatAttributes.putFloat(match, "distance", (float) distance);
			TemplateElement place = new TemplateElement("place", match);
			StringAttributes.putString(place, "name", name + " " + (i + 1));
			TemplateElement location = new TemplateElement("location", place);
			for (int a = 0; a < Geocoder.ADDRESS.length; a++)
				StringAttributes.putString(location, Geocoder.ADDRESS[a], "");
			StringAttributes.putString(location, "type", "street");
			StringAttributes.putString(location, "sa", String.valueOf(i + 1));
			StringAttributes.putString(location, "str", name + " St");
			StringAttributes.putString(location, "areaname", "");
			location.addChild(Geocoder.point(lat, lon));
			for (int c = 0; c < categories.size(); c++) {
				TemplateElement element = new TemplateElement("category", place);
				StringAttributes.putString(element, "code", (String) categories.elementAt(c));
				StringAttributes.putString(element, "name", (String) categories.elementAt(c));
			}
			if (fuelType.length() > 0) {
				double price = 3.0 + ((name.hashCode() + 37 * i) & 0x7F) / 100.0;
				place.addChild(fuel("fuel-product", fuelType, name, price));
				low = Math.min(low, price);
				sum += price;
			}
			if (rated) {
				TemplateElement content = new TemplateElement("poi-content", match);
				StringAttributes.putString(content, "id", name + " " + (i + 1));
				TemplateElement rating = new TemplateElement("overall-rating", content);
				DoubleAttributes.putDouble(rating, "average-rating", 1 + (i * 7) % 9 / 2.0);
				VarLongAttributes.putVarLong(rating, "rating-count", 3 * i + 1);
			}
		}
		if (fuelType.length() > 0 && end > start) {
			TemplateElement summary = new TemplateElement("fuel-price-summary", reply);
			summary.addChild(fuel("average", fuelType, name, Math.round(sum / (end - start) * 100) / 100.0));
			summary.addChild(fuel("low", fuelType, name, low));
		}
		TemplateElement cookie = new TemplateElement("search-event-cookie", reply);
		StringAttributes.putString(cookie, "provider-id", "stand-in");
		cookie.setAttribute("state", (name + "/" + start).getBytes(StandardCharsets.UTF_8));
		TemplateElement result = new TemplateElement("iter-result", reply);
		StringAttributes.putString(result, "state", String.valueOf(start));
		if (end >= PLACES)
			new TemplateElement("exhausted", result);
		return reply;
	}

	/** A fuel product of the given type at that price per gallon. */
	static TemplateElement fuel(String element, String type, String brand, double value) {
		TemplateElement product = new TemplateElement(element);
		StringAttributes.putString(product, "units", "g");
		TemplateElement price = new TemplateElement("price", product);
		DoubleAttributes.putDouble(price, "value", value);
		StringAttributes.putString(price, "currency", "USD");
		TemplateElement fuelType = new TemplateElement("fuel-type", product);
		StringAttributes.putString(fuelType, "type-code", type);
		StringAttributes.putString(fuelType, "type-name", type);
		StringAttributes.putString(fuelType, "brand-name", brand);
		return product;
	}

	/** Suggestions that complete the typed name, as many as asked, each with the filter that searches it. */
	static TemplateElement suggestions(TreeNode query, TemplateElement reply) {
		String text = pair(query, "name");
		int number = IntAttributes.getInt(ChildLookup.getUniqueChild(query, "iter-command"), "number");
		double[] centre = centre(query);
		for (int i = 0; text.length() > 0 && i < SUGGESTIONS.length && i < number; i++) {
			TemplateElement match = new TemplateElement("suggest-match", reply);
			StringAttributes.putString(match, "line1", text + SUGGESTIONS[i][1]);
			StringAttributes.putString(match, "line2", "near " + Math.round(centre[0] * 1000) / 1000.0 + ","
					+ Math.round(centre[1] * 1000) / 1000.0);
			StringAttributes.putString(match, "match-type", SUGGESTIONS[i][0]);
			TemplateElement filter = new TemplateElement("search-filter", match);
			TemplateElement pair = new TemplateElement("pair", filter);
			StringAttributes.putString(pair, "key", "name");
			StringAttributes.putString(pair, "value", text + SUGGESTIONS[i][1]);
			StringAttributes.putString(new TemplateElement("result-style", filter), "key", "single-search");
		}
		return reply;
	}
}
