/*
 * Stand-in: the service's router, answering the "nav" query. A route runs from the origin point asked
 * to the destination point asked: the first route straight along the line between them, each alternate
 * (as many routes as "want-alternate-routes" asks) through a point set off to one side of that line.
 * A route has two maneuvers: the turn at the middle point, then the arrival at the destination, each
 * with its point, its distance and heading computed from the points and a time from a constant speed,
 * and a route id made from the points. An origin or destination that is no coordinate (latitude beyond
 * 90 degrees, longitude beyond 180) is answered with a route error ("bad-origin", "bad-destination").
 */
package com.jalnetec.stubs;

import java.util.Hashtable;

import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.IntAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;

class Route {

	/** The speed of every maneuver, in meters a second. */
	static final double SPEED = 13.4;
	static final double EARTH_RADIUS = 6371000;

	static void register(Hashtable answers) {
		answers.put("nav", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return nav(query);
			}
		});
	}

	/** The point of the query's origin or destination: {lat, lon}, or null if it has none. */
	static double[] point(TreeNode query, String name) {
		TreeNode end = ChildLookup.getUniqueChild(query, name);
		TreeNode point = end == null ? null : ChildLookup.getUniqueChild(end, "point");
		if (point == null)
			return null;
		return new double[] { DoubleAttributes.getDouble(point, "lat"), DoubleAttributes.getDouble(point, "lon") };
	}

	static boolean valid(double[] p) {
		return p != null && Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180;
	}

	static TemplateElement nav(TreeNode query) {
		double[] origin = point(query, "origin");
		double[] destination = point(query, "destination");
		TemplateElement reply = new TemplateElement("nav-reply");
		if (!valid(origin) || !valid(destination)) {
			TemplateElement error = new TemplateElement("route-error", reply);
			StringAttributes.putString(error, "type", valid(origin) ? "bad-destination" : "bad-origin");
			return reply;
		}
		TreeNode alternates = ChildLookup.getUniqueChild(query, "want-alternate-routes");
		int routes = alternates == null ? 1 : Math.max(1, IntAttributes.getInt(alternates, "max-routes"));
		if (routes == 1) {
			route(reply, origin, destination, 0);
		} else {
			for (int k = 0; k < routes; k++)
				route(new TemplateElement("nav-route", reply), origin, destination, k);
		}
		return reply;
	}

	/** Route k: through the middle point, set off sideways by (k+1)/2 quarters of the half line, to the left for odd k. */
	static void route(TemplateElement parent, double[] origin, double[] destination, int k) {
		double side = ((k + 1) / 2) * 0.25 * (k % 2 == 1 ? 1 : -1);
		double[] via = { (origin[0] + destination[0]) / 2 - side * (destination[1] - origin[1]) / 2,
				(origin[1] + destination[1]) / 2 + side * (destination[0] - origin[0]) / 2 };
		parent.setAttribute("route-id", ("route " + origin[0] + "," + origin[1] + " " + destination[0] + ","
				+ destination[1] + " " + k).getBytes());
		double in = heading(origin, via);
		double out = heading(via, destination);
		double turn = (out - in + 360) % 360;
		String command = k == 0 ? "KP." : turn < 180 ? "TR.R" : "TR.L";
		String first = "Road " + (k + 1) + "A";
		String second = "Road " + (k + 1) + "B";
		maneuver(parent, command, origin, via, first, second);
		maneuver(parent, "DT.", via, destination, second, "");
	}

	/** A maneuver: travel from one point to the next on one road, then the command onto the next road. */
	static void maneuver(TemplateElement parent, String command, double[] from, double[] to, String road,
			String next) {
		TemplateElement maneuver = new TemplateElement("nav-maneuver", parent);
		StringAttributes.putString(maneuver, "command", command);
		double distance = distance(from, to);
		DoubleAttributes.putDouble(maneuver, "distance", distance);
		DoubleAttributes.putDouble(maneuver, "speed", SPEED);
		DoubleAttributes.putDouble(maneuver, "current-heading", heading(from, to));
		DoubleAttributes.putDouble(maneuver, "max-instruction-distance", distance);
		maneuver.addChild(Geocoder.point(to[0], to[1]));
		StringAttributes.putString(new TemplateElement("current-roadinfo", maneuver), "primary", road);
		StringAttributes.putString(new TemplateElement("turn-roadinfo", maneuver), "primary", next);
	}

	/** The great circle distance between two points, in meters. */
	static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
				* Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	/** The initial heading from one point to another, in degrees clockwise from north. */
	static double heading(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[0]);
		double lat2 = Math.toRadians(b[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
