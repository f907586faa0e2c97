/*
 * Builds Place objects and their subclasses from reply elements. Each public parse method creates
 * the instance, fills the shared fields through the private parsePlace overload, then reads the
 * children only that kind has. Locations go to LocationParser, categories to CategoryParser, pairs
 * to SearchSerializer.parsePair, event content to ContentParser, prices to PriceParser and weather
 * to WeatherParser. FuelSummaryParser also calls parseFuel for the price summary.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Event;
import com.jalnetec.nb.data.EventPerformance;
import com.jalnetec.nb.data.EventPlace;
import com.jalnetec.nb.data.Fuel;
import com.jalnetec.nb.data.FuelPlace;
import com.jalnetec.nb.data.FuelType;
import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.data.SpeedCameraPlace;
import com.jalnetec.nb.data.SpeedCameraSegment;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.data.WeatherPlace;

import java.util.Enumeration;

import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * Reads a "place" element as PlaceSerializer writes it (name, location, phone*,
 * category*, pair*), and the children that the kinds of place add to it.
 */
public class PlaceParser {

	// the phone "kind" values, at the index of their PhoneNumber type
	private static final String[] KINDS = { PhoneNumber.TEXT_PRIMARY_NUMBER, PhoneNumber.TEXT_SECONDARY_NUMBER,
			PhoneNumber.TEXT_NATIONAL_NUMBER, PhoneNumber.TEXT_MOBILE_NUMBER, PhoneNumber.TEXT_FAX_NUMBER };

	/**
	 * Plain places need nothing beyond the shared fields, so a fresh Place is filled directly.
	 */
	public static Place parsePlace(TreeNode node) {
		return parsePlace(node, new Place());
	}

	/**
	 * Fills the given object and returns that same object, so callers can pass a subclass instance
	 * and cast the result back to its own type.
	 */
	private static Place parsePlace(TreeNode node, Place place) {
		place.setName(StringAttributes.getStringOrEmpty(node, "name"));
		TreeNode location = ChildLookup.getUniqueChild(node, "location");
		// The location is optional; without the child, the place's location is left as it was.
		if (location != null) {
			place.setLocation(new LocationParser(location).getLocation());
		}
		for (Enumeration e = node.getChildrenNamed("phone"); e.hasMoreElements();) {
			TreeNode phone = (TreeNode) e.nextElement();
			String kind = StringAttributes.getStringOrEmpty(phone, "kind");
			// A phone whose kind matches none of KINDS is kept as a primary number rather than
			// dropped.
			int type = PhoneNumber.PRIMARY_NUMBER;
			// The type is the index of the matching text in KINDS, so the fax text, at index 4,
			// gives type 4; if several entries matched, the last one would win.
			for (int i = 0; i < KINDS.length; i++) {
				if (KINDS[i].equals(kind)) {
					type = i;
				}
			}
			place.addPhoneNumber(new PhoneNumber(type, StringAttributes.getStringOrEmpty(phone, "country"),
					StringAttributes.getStringOrEmpty(phone, "area"), StringAttributes.getStringOrEmpty(phone, "number")));
		}
		for (Enumeration e = node.getChildrenNamed("category"); e.hasMoreElements();) {
			place.addCategory(CategoryParser.parseCategory((TreeNode) e.nextElement()));
		}
		// Each pair becomes a place detail, in the same pair format that PlaceSerializer writes
		// with SearchSerializer.pairToElement.
		for (Enumeration e = node.getChildrenNamed("pair"); e.hasMoreElements();) {
			place.addPlaceDetail(SearchSerializer.parsePair((TreeNode) e.nextElement()));
		}
		return place;
	}

	/** A fuel station: one "fuel-product" child a fuel. */
	public static FuelPlace parseFuelPlace(TreeNode node) {
		// The cast holds because parsePlace returns the FuelPlace it was given.
		FuelPlace place = (FuelPlace) parsePlace(node, new FuelPlace());
		// Each fuel-product child adds one fuel; a station with no such child gets no fuel added.
		for (Enumeration e = node.getChildrenNamed("fuel-product"); e.hasMoreElements();) {
			place.addFuel(parseFuel((TreeNode) e.nextElement()));
		}
		return place;
	}

	/** Reads a fuel product {units; price{value, currency, modtime?}, fuel-type{type-code, type-name, brand-name}}. */
	static Fuel parseFuel(TreeNode node) {
		Fuel fuel = new Fuel();
		fuel.setFuelUnit(StringAttributes.getStringOrEmpty(node, "units"));
		// A missing price child is passed to PriceParser as null.
		fuel.setFuelPrice(PriceParser.parsePrice(ChildLookup.getUniqueChild(node, "price")));
		TreeNode typeNode = ChildLookup.getUniqueChild(node, "fuel-type");
		// A FuelType is always created and set, whatever the fuel-type child holds.
		FuelType type = new FuelType();
		type.setTypeCode(StringAttributes.getStringOrEmpty(typeNode, "type-code"));
		type.setTypeName(StringAttributes.getStringOrEmpty(typeNode, "type-name"));
		type.setBrandName(StringAttributes.getStringOrEmpty(typeNode, "brand-name"));
		fuel.setFuelType(type);
		return fuel;
	}

	/**
	 * An event venue: one "event" child an event {event-content, performance*},
	 * a performance {start-time, end-time, utc-offset; all-day?, indeterminate-time?, bargain?, pair*}.
	 */
	public static EventPlace parseEventPlace(TreeNode node) {
		EventPlace place = (EventPlace) parsePlace(node, new EventPlace());
		for (Enumeration e = node.getChildrenNamed("event"); e.hasMoreElements();) {
			TreeNode eventNode = (TreeNode) e.nextElement();
			// Each event child yields one Event from its event-content, and each of that event's
			// performance children adds one EventPerformance to it.
			Event event = new Event(ContentParser.parseEventContent(ChildLookup.getUniqueChild(eventNode, "event-content")));
			for (Enumeration p = eventNode.getChildrenNamed("performance"); p.hasMoreElements();) {
				TreeNode performanceNode = (TreeNode) p.nextElement();
				EventPerformance performance = new EventPerformance();
				performance.setStartTime(VarLongAttributes.getVarLong(performanceNode, "start-time"));
				performance.setEndTime(VarLongAttributes.getVarLong(performanceNode, "end-time"));
				// The UTC offset is a string attribute parsed as a decimal int, so "-300" gives
				// -300. A non-numeric value makes parseInt throw NumberFormatException, which ends
				// the parse of the whole place.
				performance.setUtcOffset(Integer.parseInt(StringAttributes.getString(performanceNode, "utc-offset")));
				// All-day, indeterminate time and bargain are flags set by the mere presence of
				// those child elements.
				performance.setAllDay(ChildLookup.hasChild(performanceNode, "all-day"));
				performance.setIndeterminateTime(ChildLookup.hasChild(performanceNode, "indeterminate-time"));
				performance.setBragainPerformance(ChildLookup.hasChild(performanceNode, "bargain"));
				for (Enumeration d = performanceNode.getChildrenNamed("pair"); d.hasMoreElements();) {
					performance.addPerformanceDetail(SearchSerializer.parsePair((TreeNode) d.nextElement()));
				}
				event.addEventPerformance(performance);
			}
			place.addEvent(event);
		}
		return place;
	}

	/** A traffic incident: its "traffic-incident" child {type, severity, description, road, start-time, end-time, entry-time}. */
	public static TrafficIncidentPlace parseTrafficIncidentPlace(TreeNode node) {
		TrafficIncidentPlace place = (TrafficIncidentPlace) parsePlace(node, new TrafficIncidentPlace());
		// The incident child's attributes fill the place's incident fields, with the three times
		// read as var-long values.
		TreeNode incident = ChildLookup.getUniqueChild(node, "traffic-incident");
		place.setType((int) VarLongAttributes.getVarLong(incident, "type"));
		place.setSeverity((int) VarLongAttributes.getVarLong(incident, "severity"));
		place.setDescription(StringAttributes.getStringOrEmpty(incident, "description"));
		place.setRoad(StringAttributes.getStringOrEmpty(incident, "road"));
		place.setStartTime(VarLongAttributes.getVarLong(incident, "start-time"));
		place.setEndTime(VarLongAttributes.getVarLong(incident, "end-time"));
		place.setEntryTime(VarLongAttributes.getVarLong(incident, "entry-time"));
		return place;
	}

	/** A weather station: its "weather-conditions" child and one "weather-forecast" child a day (WeatherParser). */
	public static WeatherPlace parseWeatherPlace(TreeNode node) {
		WeatherPlace place = (WeatherPlace) parsePlace(node, new WeatherPlace());
		// Current conditions are optional and are set only when the child exists; forecasts are
		// added one per weather-forecast child.
		TreeNode conditions = ChildLookup.getUniqueChild(node, "weather-conditions");
		if (conditions != null) {
			place.setWeatherCondition(WeatherParser.parseCurrentConditions(conditions));
		}
		for (Enumeration e = node.getChildrenNamed("weather-forecast"); e.hasMoreElements();) {
			place.addWeatherForecast(WeatherParser.parseForecast((TreeNode) e.nextElement()));
		}
		return place;
	}

	/**
	 * A speed camera on the route (the "speed-cameras" of a route reply): the place of the camera and its
	 * "speed-camera" child {speed-limit, heading, status, description; bi-directional?, route-segment{maneuver, segment}?}.
	 */
	public static SpeedCameraPlace parse(TreeNode node) {
		SpeedCameraPlace place = (SpeedCameraPlace) parsePlace(node, new SpeedCameraPlace());
		TreeNode camera = ChildLookup.getUniqueChild(node, "speed-camera");
		// Without a speed-camera child, the place keeps only its shared place fields.
		if (camera != null) {
			place.setLimit(DoubleAttributes.getDouble(camera, "speed-limit"));
			place.setHeading(DoubleAttributes.getDouble(camera, "heading"));
			place.setStatus(StringAttributes.getStringOrEmpty(camera, "status"));
			place.setDescription(StringAttributes.getStringOrEmpty(camera, "description"));
			place.setBiDirectional(ChildLookup.hasChild(camera, "bi-directional"));
			TreeNode segment = ChildLookup.getUniqueChild(camera, "route-segment");
			// A camera segment is made only when a route-segment child exists, and it is then
			// marked as on the route; otherwise no segment is set.
			if (segment != null) {
				SpeedCameraSegment cameraSegment = new SpeedCameraSegment();
				cameraSegment.setOnRoute(true);
				cameraSegment.setManeuver((int) VarLongAttributes.getVarLong(segment, "maneuver"));
				cameraSegment.setSegment((int) VarLongAttributes.getVarLong(segment, "segment"));
				place.setCameraSegment(cameraSegment);
			}
		}
		return place;
	}
}
