/*
 * Stand-in: the service's router, answering the "nav" query. A route runs from the origin point asked
 * (or, for a navigation, the latest GPS fix of the origin's fix history) to the destination point asked:
 * the first route straight along the line between them, each alternate (as many routes as
 * "want-alternate-routes" asks) through a point set off to one side of that line.
 * A route has two maneuvers: the turn at the middle point, then the arrival at the destination, each
 * with its point, its polyline (the straight line to its point in four segments), its distance and
 * heading computed from the points and a time from a constant speed, and a route id made from the points
 * and the route's number. A maneuver shorter than the client's show-stack distance of its turn (Preferences'
 * SHOW_STACK_DISTANCE at the route's speed) follows the one before it closely: that one advises a stack.
 * A recalculation ("recalc") is a route from the fix history's latest fix; a
 * detour ("detour-avoid" with the route id of the route to avoid) is the route one number past the
 * avoided one. Asked for speed cameras, a route has one on its first leg, four tenths of the way along
 * it (in the second of its polyline's segments), with the route's speed as its limit. Asked for speed
 * regions, each maneuver is one, at the route's speed, with the signs of that limit (in km/h) from the speed
 * limit sign dataset that Content serves for the destination's country.
 * Asked for a route map, each route carries the vector tiles along it (see VectorTiles.java).
 * Asked for traffic notification, a single route carries a traffic record identifier made
 * from its route id. Asked for traffic speeds, each maneuver has two traffic regions, its halves, located by
 * the route id, the maneuver's number and the region's number. An origin or destination that is no
 * coordinate (latitude beyond 90 degrees, longitude beyond 180) is answered with a route error
 * ("bad-origin", "bad-destination").
 * It also answers "traffic-notify": the record identifier asked, with the realtime traffic flow of the
 * regions of the route of the route id in the query's navigation progress that end past its position:
 * the n-th region of the route at the route's speed halved n % 3 times, its colour from that, and a
 * traffic incident in the middle of each region at a quarter of the speed.
 */
package com.jalnetec.stubs;

import java.util.Enumeration;
import java.util.Hashtable;

import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.navigation.Instruction;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.util.MathUtil;

import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.IntAttributes;
import sdk.NavUtils;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Route {

	/** The speed of every maneuver, in meters a second. */
	static final double SPEED = 13.4;
	static final double EARTH_RADIUS = 6371000;
	/** The traffic regions of a maneuver. */
	static final int REGIONS = 2;

	static void register(Hashtable answers) {
		answers.put("nav", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return nav(query);
			}
		});
		answers.put("traffic-notify", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return trafficNotify(query);
			}
		});
	}

	/** The point of the query's origin or destination: {lat, lon}, or null if it has none. */
	static double[] point(TreeNode query, String name) {
		TreeNode end = ChildLookup.getUniqueChild(query, name);
		TreeNode point = end == null ? null : ChildLookup.getUniqueChild(end, "point");
		if (point == null && end != null) {
			// a fix history (GpsPacker): the latest fix, latitude and longitude at bytes 4 and 8
			byte[] latest = null;
			for (Enumeration fixes = end.getChildrenNamed("gps"); fixes.hasMoreElements();)
				latest = ((TreeNode) fixes.nextElement()).getAttribute("packed");
			if (latest != null)
				return new double[] { MathUtil.bytesToInt(latest, 4) * 5.36441803e-06,
						MathUtil.bytesToInt(latest, 8) * 5.36441803e-06 };
		}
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
		TreeNode avoid = ChildLookup.getUniqueChild(query, "detour-avoid");
		boolean cameras = ChildLookup.getUniqueChild(query, "want-speed-cameras") != null;
		boolean traffic = ChildLookup.getUniqueChild(query, "want-realtime-speed") != null;
		String signs = null;
		if (ChildLookup.getUniqueChild(query, "want-speed-regions") != null) {
			TreeNode place = ChildLookup.getUniqueChild(ChildLookup.getUniqueChild(query, "destination"), "location");
			signs = (place == null ? "" : Geocoder.text(place, "country").toLowerCase()) + "-speed-limits";
		}
		if (avoid != null) {
			route(reply, origin, destination, routeNumber(avoid.getAttribute("route-id")) + 1, cameras, signs, traffic);
		} else if (routes == 1) {
			route(reply, origin, destination, 0, cameras, signs, traffic);
		} else {
			for (int k = 0; k < routes; k++)
				route(new TemplateElement("nav-route", reply), origin, destination, k, cameras, signs, traffic);
		}
		if (ChildLookup.getUniqueChild(query, "want-traffic-notification") != null && reply.hasAttribute("route-id"))
			StringAttributes.putString(new TemplateElement("traffic-record-identifier", reply), "value",
					"traffic " + new String(reply.getAttribute("route-id")));
		Guidance.guide(query, reply);
		VectorTiles.routeMap(query, reply);
		return reply;
	}

	/** The number of the route of a route id ("route lat,lon lat,lon k"). */
	static int routeNumber(byte[] routeId) {
		String id = new String(routeId);
		return Integer.parseInt(id.substring(id.lastIndexOf(' ') + 1));
	}

	/** The origin, the middle point and the destination of the route of a route id. */
	static double[][] routePoints(byte[] routeId) {
		String[] parts = new String(routeId).split("[ ,]");
		double[] origin = { Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) };
		double[] destination = { Double.parseDouble(parts[3]), Double.parseDouble(parts[4]) };
		return new double[][] { origin, via(origin, destination, routeNumber(routeId)), destination };
	}

	static TemplateElement trafficNotify(TreeNode query) {
		TreeNode record = ChildLookup.getUniqueChild(query, "traffic-record-identifier");
		TreeNode progress = ChildLookup.getUniqueChild(record, "nav-progress");
		TemplateElement reply = new TemplateElement("traffic-notify-reply");
		TemplateElement answer = new TemplateElement("traffic-record-identifier", reply);
		StringAttributes.putString(answer, "value", StringAttributes.getString(record, "value"));
		if (progress != null) {
			byte[] id = progress.getAttribute("route-id");
			double[][] points = routePoints(id);
			long position = VarLongAttributes.getVarLong(progress, "position");
			long now = System.currentTimeMillis() / 1000;
			TemplateElement flow = new TemplateElement("traffic-flow", answer);
			VarLongAttributes.putVarLong(flow, "age", 1);
			VarLongAttributes.putVarLong(flow, "type", 1);
			TemplateElement incidents = new TemplateElement("traffic-incidents", answer);
			double end = 0;
			for (int m = 0; m < 2; m++) {
				String road = "Road " + (routeNumber(id) + 1) + (m == 0 ? "A" : "B");
				for (int r = 0; r < REGIONS; r++) {
					end += distance(points[m], points[m + 1]) / REGIONS;
					int n = m * REGIONS + r;
					if (end <= position)
						continue;
					TemplateElement item = new TemplateElement("traffic-flow-item", flow);
					StringAttributes.putString(item, "location", new String(id) + " " + m + " " + r);
					StringAttributes.putString(item, "color", n % 3 == 0 ? "G" : n % 3 == 1 ? "Y" : "R");
					DoubleAttributes.putDouble(item, "speed", SPEED / (1 << n % 3));
					DoubleAttributes.putDouble(item, "free-flow-speed", SPEED);
					if (n % 3 == 2) {
						double f = (r + 0.5) / REGIONS;
						TemplateElement place = new TemplateElement("place", incidents);
						StringAttributes.putString(place, "name", "Congestion on " + road);
						Geocoder.location(place, road, points[m][0] + (points[m + 1][0] - points[m][0]) * f,
								points[m][1] + (points[m + 1][1] - points[m][1]) * f);
						Search2.incident(place, road, n, 2, now);
					}
				}
			}
		}
		return reply;
	}

	/** The middle point of route k, set off sideways by (k+1)/2 quarters of the half line, to the left for odd k. */
	static double[] via(double[] origin, double[] destination, int k) {
		double side = ((k + 1) / 2) * 0.25 * (k % 2 == 1 ? 1 : -1);
		return new double[] { (origin[0] + destination[0]) / 2 - side * (destination[1] - origin[1]) / 2,
				(origin[1] + destination[1]) / 2 + side * (destination[0] - origin[0]) / 2 };
	}

	/** Route k: through its middle point; with a speed camera if asked, speed regions with the signs of that dataset if one is given, and traffic regions if asked. */
	static void route(TemplateElement parent, double[] origin, double[] destination, int k, boolean cameras,
			String signs, boolean traffic) {
		double[] via = via(origin, destination, k);
		String id = "route " + origin[0] + "," + origin[1] + " " + destination[0] + "," + destination[1] + " " + k;
		parent.setAttribute("route-id", id.getBytes());
		double in = heading(origin, via);
		double out = heading(via, destination);
		double turn = (out - in + 360) % 360;
		String command = k == 0 ? "KP." : turn < 180 ? "TR.R" : "TR.L";
		String first = "Road " + (k + 1) + "A";
		String second = "Road " + (k + 1) + "B";
		maneuver(parent, command, origin, via, first, second, traffic ? id + " 0" : null);
		maneuver(parent, "DT.", via, destination, second, "", traffic ? id + " 1" : null);
		if (cameras) {
			double[] at = { origin[0] + (via[0] - origin[0]) * 0.4, origin[1] + (via[1] - origin[1]) * 0.4 };
			TemplateElement place = new TemplateElement("place", new TemplateElement("speed-cameras", parent));
			StringAttributes.putString(place, "name", "Camera on " + first);
			TemplateElement location = new TemplateElement("location", place);
			for (int a = 0; a < Geocoder.ADDRESS.length; a++)
				StringAttributes.putString(location, Geocoder.ADDRESS[a], "");
			StringAttributes.putString(location, "areaname", "");
			StringAttributes.putString(location, "str", first);
			location.addChild(Geocoder.point(at[0], at[1]));
			TemplateElement camera = new TemplateElement("speed-camera", place);
			DoubleAttributes.putDouble(camera, "speed-limit", SPEED);
			DoubleAttributes.putDouble(camera, "heading", in);
			StringAttributes.putString(camera, "status", "A");
			StringAttributes.putString(camera, "description", "fixed");
			TemplateElement segment = new TemplateElement("route-segment", camera);
			VarLongAttributes.putVarLong(segment, "maneuver", 0);
			VarLongAttributes.putVarLong(segment, "segment", 1);
		}
		if (signs != null) {
			TemplateElement limits = new TemplateElement("speed-limits-data", parent);
			speedRegion(limits, 0, distance(origin, via), signs);
			speedRegion(limits, 1, distance(via, destination), signs);
		}
	}

	/** A speed region over the whole of a maneuver, at the route's speed, its signs from the dataset given. */
	static void speedRegion(TemplateElement parent, int maneuver, double distance, String dataset) {
		TemplateElement region = new TemplateElement("speed-region", parent);
		String sign = "limit-" + Math.round(SPEED * 3.6);
		DoubleAttributes.putDouble(region, "speed-limit", SPEED);
		StringAttributes.putString(region, "sign-id", sign);
		StringAttributes.putString(region, "sign-id-highlighted", sign + "-highlighted");
		StringAttributes.putString(region, "version", Content.VERSION);
		StringAttributes.putString(region, "version-highlighted", Content.VERSION);
		StringAttributes.putString(region, "dataset-id", dataset);
		VarLongAttributes.putVarLong(region, "start-maneuver-index", maneuver);
		DoubleAttributes.putDouble(region, "start-maneuver-offset", 0);
		VarLongAttributes.putVarLong(region, "end-maneuver-index", maneuver);
		DoubleAttributes.putDouble(region, "end-maneuver-offset", distance);
	}

	/** A maneuver: travel from one point to the next on one road, then the command onto the next road; its traffic regions located by the name given, if one is. */
	static void maneuver(TemplateElement parent, String command, double[] from, double[] to, String road,
			String next, String regions) {
		TemplateElement maneuver = new TemplateElement("nav-maneuver", parent);
		StringAttributes.putString(maneuver, "command", command);
		double distance = distance(from, to);
		// close after the one before it (within the client's show-stack distance of its turn): that one advises a stack
		Preferences preferences = Preferences.getInstance();
		if (parent.getChildCount() > 1 && distance < NavUtils.getInstructionDistance(preferences, SPEED,
				NavUtils.getRouteTypeCode(preferences.getCommandTypeIndex(), command), Instruction.SHOW_STACK_DISTANCE))
			new TemplateElement("stack-advise", (TemplateElement) parent.getChild(parent.getChildCount() - 2));
		DoubleAttributes.putDouble(maneuver, "distance", distance);
		DoubleAttributes.putDouble(maneuver, "speed", SPEED);
		DoubleAttributes.putDouble(maneuver, "current-heading", heading(from, to));
		DoubleAttributes.putDouble(maneuver, "max-instruction-distance", distance);
		maneuver.setAttribute("polyline", polyline(from, to, 4));
		maneuver.addChild(Geocoder.point(to[0], to[1]));
		StringAttributes.putString(new TemplateElement("current-roadinfo", maneuver), "primary", road);
		StringAttributes.putString(new TemplateElement("turn-roadinfo", maneuver), "primary", next);
		for (int r = 0; regions != null && r < REGIONS; r++) {
			TemplateElement region = new TemplateElement("traffic-region", maneuver);
			StringAttributes.putString(region, "location", regions + " " + r);
			DoubleAttributes.putDouble(region, "start", distance * r / REGIONS);
			DoubleAttributes.putDouble(region, "length", distance / REGIONS);
		}
	}

	/** The straight line between two points in equal segments, encoded as DataPolyLine reads it (width 4). */
	static byte[] polyline(double[] from, double[] to, int segments) {
		byte[] data = new byte[8 + 8 * segments + 1];
		int lastLat = (int) Math.round(from[0] * DataPolyLine.POLYLINE_LL_SCALE_FACTOR);
		int lastLon = (int) Math.round(from[1] * DataPolyLine.POLYLINE_LL_SCALE_FACTOR);
		MathUtil.intToBytes(lastLat, data, 0);
		MathUtil.intToBytes(lastLon, data, 4);
		for (int i = 1; i <= segments; i++) {
			int lat = (int) Math.round((from[0] + (to[0] - from[0]) * i / segments) * DataPolyLine.POLYLINE_LL_SCALE_FACTOR);
			int lon = (int) Math.round((from[1] + (to[1] - from[1]) * i / segments) * DataPolyLine.POLYLINE_LL_SCALE_FACTOR);
			MathUtil.intToBytes(lat - lastLat, data, 8 * i);
			MathUtil.intToBytes(lon - lastLon, data, 8 * i + 4);
			lastLat = lat;
			lastLon = lon;
		}
		data[data.length - 1] = 4 << 4;
		return data;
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
