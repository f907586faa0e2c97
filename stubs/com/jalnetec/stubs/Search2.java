/*
 * Stand-in: the service's event, weather and traffic search, its third-party application templates and its
 * POI photo server. Registered after Search, it takes over the "proxpoi" answer and tells the kinds of search
 * apart by the filter pairs that the SDK's filters send:
 * - "forecast-days" or the "current" result style: weather, one station at the point asked, with conditions
 *   derived from the point and a forecast of as many days as asked;
 * - "severity": traffic, incidents of that severity around the centre (a severity other than 0-3 is refused);
 * - "event-type", "genre", "start-time" or an id pair: events, venues around the centre, each showing one
 *   event of the type (else genre) asked from the start time asked (else the current hour), with a summary
 *   and the content of each event;
 * - a "place" (a details search, naming the POI by its place): the one proxmatch of that place, its content (id = its
 *   name) carrying the URL of its large photo ("photo-url", under /photos/large/);
 * - anything else is Search's POI search, whose places get a thumbnail photo URL when premium placement is asked.
 * "metadata-source" answers a template (icon, launch URL, URL arguments) for each third-party application named
 * in its want-extapp-contents. A GET /photos/<place id>.png (a thumbnail, 32 pixels square) or
 * /photos/large/<place id>.png (128 pixels square) is answered with a PNG whose colour is computed from the id;
 * the photos of every fifth place (ids ending in a multiple of 5) are missing (404).
 */
package com.jalnetec.stubs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sdk.ChildLookup;
import sdk.FloatAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.UintPacking;
import sdk.VarLongAttributes;

class Search2 {

	/** How many incidents and venues the stand-in knows around any centre. */
	static final int INCIDENTS = 8;
	static final int VENUES = 3;

	static final String[] EVENT_KEYS = { "event-type", "genre", "start-time", "venue-id", "theater-id", "movie-id",
			"event-content-id" };

	static void register(Hashtable answers, Hashtable downloads, final int port) {
		final StandInServer.Answer plain = (StandInServer.Answer) answers.get("proxpoi");
		answers.put("proxpoi", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) throws StandInServer.ServerError {
				TreeNode filter = ChildLookup.getUniqueChild(query, "search-filter");
				TreeNode style = filter == null ? null : ChildLookup.getUniqueChild(filter, "result-style");
				if (ChildLookup.getUniqueChild(query, "place") != null)
					return details(query, port);
				if (Search.pairs(filter, "forecast-days").size() > 0
						|| (style != null && Geocoder.text(style, "key").equals("current")))
					return weather(query);
				if (Search.pairs(filter, "severity").size() > 0)
					return traffic(query);
				for (int i = 0; i < EVENT_KEYS.length; i++)
					if (Search.pairs(filter, EVENT_KEYS[i]).size() > 0)
						return events(query);
				TemplateElement reply = plain.answer(query);
				if (ChildLookup.getUniqueChild(query, "want-premium-placement") != null)
					addPhotos(reply, port);
				return reply;
			}
		});
		answers.put("metadata-source", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return extappTemplates(query);
			}
		});
		downloads.put("photos", new StandInServer.Download() {
			public byte[] download(String path) {
				return photo(path);
			}
		});
	}

	/** The weather station at the point: conditions and one forecast a day asked, derived from the point. */
	static TemplateElement weather(TreeNode query) {
		double[] centre = Search.centre(query);
		String days = Search.pair(query, "forecast-days");
		long today = System.currentTimeMillis() / 86400000L * 86400L;
		float temperature = (float) Math.round(30 - Math.abs(centre[0]) / 2);
		int utcOffset = (int) Math.round(centre[1] / 15) * 3600;
		TemplateElement reply = new TemplateElement("proxpoi-reply");
		TemplateElement place = (TemplateElement) ChildLookup.getUniqueChild(Search.match(reply, centre, 0, 0,
				"Weather at " + Geocoder.latLon(centre[0], centre[1]), ""), "place");
		TemplateElement conditions = new TemplateElement("weather-conditions", place);
		FloatAttributes.putFloat(conditions, "temperature", temperature);
		FloatAttributes.putFloat(conditions, "dew-point", temperature - 5);
		VarLongAttributes.putVarLong(conditions, "rel-humidity", 40 + (long) Math.abs(centre[1]) % 50);
		FloatAttributes.putFloat(conditions, "wind-speed", (float) Math.abs(centre[0] - centre[1]) % 20);
		VarLongAttributes.putVarLong(conditions, "wind-direction", (long) (centre[1] + 180) % 360);
		StringAttributes.putString(conditions, "condition", temperature > 15 ? "Sunny" : "Cloudy");
		VarLongAttributes.putVarLong(conditions, "condition-code", temperature > 15 ? 1 : 3);
		VarLongAttributes.putVarLong(conditions, "update-time", today);
		StringAttributes.putString(conditions, "utc-offset", String.valueOf(utcOffset));
		for (int d = 0; d < (days.length() == 0 ? 0 : Integer.parseInt(days)); d++) {
			TemplateElement forecast = new TemplateElement("weather-forecast", place);
			VarLongAttributes.putVarLong(forecast, "date", today + d * 86400L);
			FloatAttributes.putFloat(forecast, "high-temperature", temperature + 3 + d % 3);
			FloatAttributes.putFloat(forecast, "low-temperature", temperature - 6 + d % 2);
			VarLongAttributes.putVarLong(forecast, "precipitation-probability", d * 10 % 100);
			StringAttributes.putString(forecast, "condition", d % 2 == 0 ? "Sunny" : "Rain");
			VarLongAttributes.putVarLong(forecast, "condition-code", d % 2 == 0 ? 1 : 12);
		}
		return reply;
	}

	/** The incidents around the centre, as many as asked, all of the severity asked; a severity not 0-3 is refused. */
	static TemplateElement traffic(TreeNode query) throws StandInServer.ServerError {
		double[] centre = Search.centre(query);
		String severity = Search.pair(query, "severity");
		if (!severity.matches("[0-3]"))
			throw new StandInServer.ServerError(4002);
		long now = System.currentTimeMillis() / 1000;
		int number = Math.min(INCIDENTS, Search.number(query));
		TemplateElement reply = new TemplateElement("proxpoi-reply");
		for (int i = 0; i < number; i++)
			incident(reply, centre, 400.0 * (i + 1), i, Integer.parseInt(severity), now);
		return reply;
	}

	/** The i-th incident, on "Route i+1", at that distance from the centre, of that severity, started before now. */
	static void incident(TemplateElement reply, double[] centre, double distance, int i, int severity, long now) {
		String road = "Route " + (i + 1);
		incident((TemplateElement) ChildLookup.getUniqueChild(Search.match(reply, centre, distance,
				Math.toRadians(90.0 * i), "Incident on " + road, road), "place"), road, i, severity, now);
	}

	/** The traffic incident of a place on that road, its type from i, of that severity, started i+1 ten minutes before now. */
	static void incident(TemplateElement place, String road, int i, int severity, long now) {
		int type = i % 9 + 1;
		TemplateElement incident = new TemplateElement("traffic-incident", place);
		VarLongAttributes.putVarLong(incident, "type", type);
		VarLongAttributes.putVarLong(incident, "severity", severity);
		StringAttributes.putString(incident, "description", "Incident of type " + type + " on " + road);
		StringAttributes.putString(incident, "road", road);
		VarLongAttributes.putVarLong(incident, "start-time", now - 600 * (i + 1));
		VarLongAttributes.putVarLong(incident, "end-time", now + 3600);
		VarLongAttributes.putVarLong(incident, "entry-time", now - 600 * (i + 1) + 60);
	}

	/**
	 * The venues around the centre, as many as asked, each showing one event of the type (else the genre) asked
	 * from the start time asked (else the current hour) to the end time asked (else two hours on); a summary of
	 * them, and the content of each event with the filter that searches it.
	 */
	static TemplateElement events(TreeNode query) {
		double[] centre = Search.centre(query);
		String type = Search.pair(query, "event-type");
		if (type.length() == 0)
			type = Search.pair(query, "genre");
		if (type.length() == 0)
			type = "Event";
		String start = Search.pair(query, "start-time");
		long from = start.length() > 0 ? Long.parseLong(start) : System.currentTimeMillis() / 3600000L * 3600L;
		String end = Search.pair(query, "end-time");
		long to = end.length() > 0 ? Long.parseLong(end) : from + 7200;
		int number = Math.min(VENUES, Search.number(query));
		TemplateElement reply = new TemplateElement("proxpoi-reply");
		TemplateElement summary = new TemplateElement("proxmatch-summary");
		VarLongAttributes.putVarLong(summary, "count", number);
		UintPacking.putUint(summary, "time", from);
		StringAttributes.putString(summary, "utc-offset", "0");
		TemplateElement category = new TemplateElement("category", summary);
		StringAttributes.putString(category, "code", type);
		StringAttributes.putString(category, "name", type);
		summary.addChild(Search.filter("event-type", type, "all"));
		for (int i = 0; i < number; i++) {
			String venue = "Venue " + (i + 1);
			TemplateElement match = Search.match(reply, centre, 300.0 * (i + 1), Math.toRadians(120.0 * i), venue,
					venue + " Plaza");
			TemplateElement event = new TemplateElement("event", (TemplateElement) ChildLookup.getUniqueChild(match,
					"place"));
			event.addChild(eventContent(type, i));
			TemplateElement performance = new TemplateElement("performance", event);
			VarLongAttributes.putVarLong(performance, "start-time", from);
			VarLongAttributes.putVarLong(performance, "end-time", to);
			StringAttributes.putString(performance, "utc-offset", "0");
			match.addChild(Search.filter("venue-id", "venue-" + (i + 1), "all"));
			summary.addChild(eventContent(type, i));
			TemplateElement content = new TemplateElement("proxmatch-content", reply);
			content.addChild(eventContent(type, i));
			content.addChild(Search.filter("event-content-id", type + "-" + (i + 1), "all"));
		}
		reply.addChild(summary);
		return reply;
	}

	static TemplateElement eventContent(String type, int i) {
		TemplateElement content = new TemplateElement("event-content");
		StringAttributes.putString(content, "name", type + " " + (i + 1));
		StringAttributes.putString(content, "url", "http://events.example/" + type + "/" + (i + 1));
		TemplateElement rating = new TemplateElement("rating", content);
		VarLongAttributes.putVarLong(rating, "star", i % 5 + 1);
		StringAttributes.putString(rating, "mpaa", "PG");
		return content;
	}

	/** The details of the place named in the query: its one proxmatch, its content the URL of its large photo. */
	static TemplateElement details(TreeNode query, int port) {
		TreeNode place = ChildLookup.getUniqueChild(query, "place");
		TreeNode location = ChildLookup.getUniqueChild(place, "location");
		double[] at = Route.point(place, "location");
		String name = Geocoder.text(place, "name");
		TemplateElement reply = new TemplateElement("proxpoi-reply");
		TemplateElement match = Search.match(reply, at, Route.distance(Search.centre(query), at), name,
				Geocoder.text(location, "str"));
		TemplateElement content = new TemplateElement("poi-content", match);
		StringAttributes.putString(content, "id", name);
		TemplateElement pair = new TemplateElement("pair", content);
		StringAttributes.putString(pair, "key", "photo-url");
		StringAttributes.putString(pair, "value", photoUrl(port, "large/", name));
		return reply;
	}

	/** The URL of a place's photo under /photos/ (the folder "" for its thumbnail, "large/" for its large photo). */
	static String photoUrl(int port, String folder, String name) {
		try {
			return "http://127.0.0.1:" + port + "/photos/" + folder + URLEncoder.encode(name, "UTF-8") + ".png";
		} catch (UnsupportedEncodingException x) {
			throw new RuntimeException(x);
		}
	}

	/** Gives each place of a POI search reply the URL of its thumbnail photo, in its content (id = its name). */
	static void addPhotos(TemplateElement reply, int port) {
		for (Enumeration e = reply.getChildren(); e.hasMoreElements();) {
			TemplateElement match = (TemplateElement) e.nextElement();
			if (!match.getName().equals("proxmatch"))
				continue;
			String name = Geocoder.text(ChildLookup.getUniqueChild(match, "place"), "name");
			TemplateElement content = (TemplateElement) ChildLookup.getUniqueChild(match, "poi-content");
			if (content == null) {
				content = new TemplateElement("poi-content", match);
				StringAttributes.putString(content, "id", name);
			}
			TemplateElement pair = new TemplateElement("pair", content);
			StringAttributes.putString(pair, "key", "thumbnail-photo-url");
			StringAttributes.putString(pair, "value", photoUrl(port, "", name));
		}
	}

	/** The photo at /photos/[large/]<place id>.png, or null for every fifth place (its id ends in a multiple of 5). */
	static byte[] photo(String path) {
		if (!path.endsWith(".png"))
			return null;
		boolean large = path.startsWith("/photos/large/");
		String id;
		try {
			id = URLDecoder.decode(path.substring((large ? "/photos/large/" : "/photos/").length(), path.length() - 4),
					"UTF-8");
		} catch (UnsupportedEncodingException x) {
			throw new RuntimeException(x);
		}
		String number = id.substring(id.lastIndexOf(' ') + 1);
		if (number.matches("[0-9]+") && Integer.parseInt(number) % 5 == 0)
			return null;
		int size = large ? 128 : 32;
		return Tiles.encode(Tiles.image(size, size, id.hashCode()), "png");
	}

	/** One template for each application named in the query's want-extapp-contents: icon, launch URL, arguments. */
	static TemplateElement extappTemplates(TreeNode query) {
		TemplateElement reply = new TemplateElement("metadata-source-reply");
		TemplateElement templates = new TemplateElement("extapp-templates-content", reply);
		Vector names = Search.pairs(ChildLookup.getUniqueChild(query, "want-extapp-contents"), "name");
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			TemplateElement app = new TemplateElement("extapp", templates);
			StringAttributes.putString(app, "name", name);
			TemplateElement icon = new TemplateElement("icon-location", app);
			StringAttributes.putString(icon, "name", name + ".png");
			StringAttributes.putString(icon, "description", name + " (" + Geocoder.text(query, "language") + ")");
			StringAttributes.putString(new TemplateElement("url", app), "value", name + "://open?");
			TemplateElement args = new TemplateElement("url-args-template", app);
			StringAttributes.putString(args, "template", "label=$GPSPOIlabel&lat=$GPSlat&lon=$GPSlong&lang=$GPSlang&id=$id");
			StringAttributes.putString(args, "type", "url");
		}
		return reply;
	}
}
