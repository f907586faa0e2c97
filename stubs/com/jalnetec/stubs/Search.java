/*
 * Stand-in: the service's search engine, answering the "proxpoi" (POI search) and "search"
 * (single search and suggestions) queries. The places found lie around the centre asked, at growing
 * distances, named from the search name (else the category) asked; the centre is the position's point or
 * packed GPS fix (else the middle of the box). With a route corridor (the route id of a route of Route.java,
 * a distance and a width) they lie along that route instead, spread over the distance ahead of the fix and set
 * off to either side by less than half the width; a fuel-type pair makes them fuel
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

	/** The values of the node's pairs of that key (none without a node). */
	static Vector pairs(TreeNode node, String key) {
		Vector values = new Vector();
		for (Enumeration e = node == null ? values.elements() : node.getChildrenNamed("pair"); e.hasMoreElements();) {
			TreeNode pair = (TreeNode) e.nextElement();
			if (Geocoder.text(pair, "key").equals(key))
				values.addElement(Geocoder.text(pair, "value"));
		}
		return values;
	}

	/** The value of the query's first search-filter pair of that key, or "". */
	static String pair(TreeNode query, String key) {
		Vector values = pairs(ChildLookup.getUniqueChild(query, "search-filter"), key);
		return values.isEmpty() ? "" : (String) values.elementAt(0);
	}

	/** A search-filter with one pair, in that result style. */
	static TemplateElement filter(String key, String value, String style) {
		TemplateElement filter = new TemplateElement("search-filter");
		TemplateElement pair = new TemplateElement("pair", filter);
		StringAttributes.putString(pair, "key", key);
		StringAttributes.putString(pair, "value", value);
		StringAttributes.putString(new TemplateElement("result-style", filter), "key", style);
		return filter;
	}

	/** How many results the query's iteration command asks. */
	static int number(TreeNode query) {
		return (int) VarLongAttributes.getVarLong(ChildLookup.getUniqueChild(query, "iter-command"), "number");
	}

	/** The page of the results that the query's iteration command asks, {start, end}: the state is its start. */
	static int[] page(TreeNode query, int results) {
		TreeNode command = ChildLookup.getUniqueChild(query, "iter-command");
		int number = number(query);
		String state = Geocoder.text(command, "state");
		int start = state.length() == 0 ? 0 : Integer.parseInt(state);
		String step = Geocoder.text(command, "command");
		start = step.equals("next") ? start + number : step.equals("prev") ? Math.max(0, start - number) : 0;
		return new int[] { start, Math.min(results, start + number) };
	}

	static TemplateElement iterationResult(String state, boolean exhausted) {
		TemplateElement result = new TemplateElement("iter-result");
		StringAttributes.putString(result, "state", state);
		if (exhausted)
			new TemplateElement("exhausted", result);
		return result;
	}

	/** The point {lat, lon} at that distance (metres) and bearing (radians) from the centre. */
	static double[] offset(double[] centre, double distance, double bearing) {
		return new double[] { centre[0] + distance * Math.cos(bearing) / 111320.0,
				centre[1] + distance * Math.sin(bearing) / (111320.0 * Math.cos(Math.toRadians(centre[0]))) };
	}

	/** A proxmatch at that distance and bearing from the centre, with its place of that name and street. */
	static TemplateElement match(TemplateElement reply, double[] centre, double distance, double bearing,
			String name, String street) {
		return match(reply, offset(centre, distance, bearing), distance, name, street);
	}

	/** A proxmatch at that point, that distance away, with its place of that name and street. */
	static TemplateElement match(TemplateElement reply, double[] at, double distance, String name, String street) {
		TemplateElement match = new TemplateElement("proxmatch", reply);
		FloatAttributes.putFloat(match, "distance", (float) distance);
		TemplateElement place = new TemplateElement("place", match);
		StringAttributes.putString(place, "name", name);
		Geocoder.location(place, street, at[0], at[1]);
		return match;
	}

	/** The centre: the position's point or packed GPS fix, else the middle of the box, else 0,0. */
	static double[] centre(TreeNode query) {
		double[] point = Route.point(query, "position");
		if (point != null)
			return point;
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
		int[] page = page(query, PLACES);
		String name = pair(query, "name");
		Vector categories = pairs(ChildLookup.getUniqueChild(query, "search-filter"), "category");
		if (name.length() == 0)
			name = categories.isEmpty() ? "Place" : (String) categories.elementAt(0);
		String fuelType = pair(query, "fuel-type");
		boolean rated = pair(query, "rating").equals("true");
		double[] centre = centre(query);
		TreeNode corridor = ChildLookup.getUniqueChild(query, "route-corridor");
		double[][] route = corridor == null ? null : Route.routePoints(corridor.getAttribute("route-id"));
		double low = Double.MAX_VALUE, sum = 0;

		for (int i = page[0]; i < page[1]; i++) {
			TemplateElement match;
			if (route == null) {
				match = match(reply, centre, 150.0 * (i + 1), Math.toRadians(137.5 * i), name + " " + (i + 1), name + " St");
			} else {
				// along the route: evenly over the corridor's distance ahead, set off sideways within its width
				double length = VarLongAttributes.getVarLong(corridor, "distance");
				double ahead = (length > 0 ? length / PLACES : 150.0) * (i + 1);
				double across = corridor.hasAttribute("width")
						? VarLongAttributes.getVarLong(corridor, "width") * ((i % 5) - 2) / 5.0 : 0;
				match = match(reply, ahead(route, centre, ahead, across), ahead, name + " " + (i + 1), name + " St");
			}
			TemplateElement place = (TemplateElement) ChildLookup.getUniqueChild(match, "place");
			StringAttributes.putString((TemplateElement) ChildLookup.getUniqueChild(place, "location"), "sa",
					String.valueOf(i + 1));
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
		if (fuelType.length() > 0 && page[1] > page[0]) {
			TemplateElement summary = new TemplateElement("fuel-price-summary", reply);
			summary.addChild(fuel("average", fuelType, name, Math.round(sum / (page[1] - page[0]) * 100) / 100.0));
			summary.addChild(fuel("low", fuelType, name, low));
		}
		TemplateElement cookie = new TemplateElement("search-event-cookie", reply);
		StringAttributes.putString(cookie, "provider-id", "stand-in");
		cookie.setAttribute("state", (name + "/" + page[0]).getBytes(StandardCharsets.UTF_8));
		reply.addChild(iterationResult(String.valueOf(page[0]), page[1] >= PLACES));
		return reply;
	}

	/** The point that far along the route (its points) past the fix, set off that far to its right (negative: left). */
	static double[] ahead(double[][] route, double[] fix, double ahead, double across) {
		// the fix's place on the route: the nearest point of its legs, in metres on the plane around the fix
		double scale = 111320.0 * Math.cos(Math.toRadians(fix[0]));
		double travelled = 0, passed = 0, nearest = Double.MAX_VALUE;
		for (int j = 0; j + 1 < route.length; j++) {
			double[] a = route[j], b = route[j + 1];
			double lx = (b[1] - a[1]) * scale, ly = (b[0] - a[0]) * 111320.0;
			double fx = (fix[1] - a[1]) * scale, fy = (fix[0] - a[0]) * 111320.0;
			double leg = Math.sqrt(lx * lx + ly * ly);
			double t = leg == 0 ? 0 : Math.max(0, Math.min(1, (fx * lx + fy * ly) / (leg * leg)));
			double off = Math.hypot(fx - t * lx, fy - t * ly);
			if (off < nearest) {
				nearest = off;
				travelled = passed + t * leg;
			}
			passed += leg;
		}
		// then that far on along the legs (at most to the destination)
		double target = Math.min(passed, travelled + ahead);
		passed = 0;
		for (int j = 0; j + 1 < route.length; j++) {
			double[] a = route[j], b = route[j + 1];
			double leg = Math.hypot((b[1] - a[1]) * scale, (b[0] - a[0]) * 111320.0);
			if (target <= passed + leg || j + 2 == route.length) {
				double t = leg == 0 ? 0 : Math.min(1, (target - passed) / leg);
				double[] on = { a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t };
				return offset(on, across, Math.toRadians(Route.heading(a, b) + 90));
			}
			passed += leg;
		}
		return fix;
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
		int number = number(query);
		double[] centre = centre(query);
		for (int i = 0; text.length() > 0 && i < SUGGESTIONS.length && i < number; i++) {
			TemplateElement match = new TemplateElement("suggest-match", reply);
			StringAttributes.putString(match, "line1", text + SUGGESTIONS[i][1]);
			StringAttributes.putString(match, "line2", "near " + Geocoder.latLon(centre[0], centre[1]));
			StringAttributes.putString(match, "match-type", SUGGESTIONS[i][0]);
			match.addChild(filter("name", text + SUGGESTIONS[i][1], "single-search"));
		}
		return reply;
	}
}
