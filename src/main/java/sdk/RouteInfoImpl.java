/*
 * Builds one route's data from a parsed navigation reply tree and answers guidance queries about
 * that route. parseRoute walks the children of a route node and dispatches each by name to a
 * handler. Handlers fill the maneuver list, polylines, extents, content and speed regions, label
 * points, voice entries and on-route flags. A nested nav-route node is handed to the next
 * alternate session's RouteInfoImpl. After parsing, the totals, the grouped maneuvers and the
 * per-maneuver text, image and voice lookups read that state, mostly through the session's
 * NavigationGuidance object. Voice entries live in a static table that every instance shares.
 */
package sdk;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.analytics.AnalyticsManager;
import com.jalnetec.nb.analytics.AppErrorEvent;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.DataRoadInfo;
import com.jalnetec.nb.data.DataVectorTile;
import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.internal.data.LocationData;
import com.jalnetec.nb.internal.data.PlaceParser;
import com.jalnetec.nb.internal.data.RouteTrafficParser;
import com.jalnetec.nb.internal.data.VectorTileList;
import com.jalnetec.nb.navigation.AudioProperty;
import com.jalnetec.nb.navigation.GuidanceInformation;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.nb.navigation.RouteParameters;
import com.jalnetec.pal.gps.Point;
import com.jalnetec.util.LocaleUtil;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RouteInfoImpl implements RouteInformation {

	/**
	 * Owning session; read during parsing for traffic, camera, vector-map and fallback
	 * origin/destination data, and by the text and image getters for its NavigationGuidance. Set
	 * to null by release, so no session-based call works after that.
	 */
	private NavigationSession session;

	// Collection of TrafficManeuver objects
	private Vector maneuvers = new Vector();

	// Collection of RouteContent objects
	private Vector extendedContentRegions;

	/**
	 * Distinct dataset IDs seen in extended-content regions, kept in first-seen order across every
	 * processExtendedContent call on this instance.
	 */
	private Vector contentDatasetIds = new Vector();

	/**
	 * SpeedLimitZone objects from the last speed-limits-data element that held at least one
	 * speed-region child; null until then.
	 */
	private Vector speedRegions;

	// route ID
	private byte[] routeId;

	// 3000 means no error
	private short routeError = 3000;

	// total distance traveled across all maneuvers
	private double totalDistance;

	// Total time across all maneuvers
	private double totalTime;

	/**
	 * Set during parsing from the reply or, failing that, from the session's route info or the
	 * route parameters.
	 */
	private Place origin;

	private Place destination;

	/**
	 * Voice entries keyed by reference string. The table is static, so every RouteInfoImpl reads
	 * and writes the same entries, and release or clearVoices empties it for all of them.
	 */
	private static Hashtable voiceTable = new Hashtable();

	/**
	 * Written only by setSelectedRouteIndex, which processFerryOnRoute also calls with a one-byte
	 * num-ferries value.
	 */
	private int selectedRouteIndex;

	/**
	 * Two-corner box for this route; getRouteExtent falls back to overallRouteExtent when this is
	 * null.
	 */
	private Point[] routeExtent;
	/**
	 * Two-corner box taken from a route-extents element whose parent is nav-reply.
	 */
	private Point[] overallRouteExtent;
	private double tripLength;
	private double tripDuration;
	private double tripCost;
	private double tripSpeed;

	private GuidanceInformation guidance;
	private IConfigData[] configData;

	/**
	 * Flags read by hasTypeOnRoute. Slots 0 to 3 are set by the four on-route flag elements
	 * through the mark helpers; slot 4 is set by ferry-on-route.
	 */
	private boolean[] typesOnRoute = new boolean[5];
	/**
	 * Set by a label-point element, or from another route's current-route-label-point element.
	 */
	private GPSPoint labelPoint;

	/**
	 * Polylines of maneuvers that have at least one segment, in maneuver order; parseRoute copies
	 * them into the polyline array.
	 */
	private Vector polylineList = new Vector();
	/**
	 * Array snapshot of polylineList, rebuilt at the end of each parseRoute call.
	 */
	private DataPolyLine[] polyline;
	/**
	 * Languages filterByLocale rejected against the available locales; each is kept once, in
	 * first-seen order.
	 */
	private Vector unsupportedLocales = new Vector();
	
	/**
	 * Uses guidance information supplied by the caller.
	 */
	public RouteInfoImpl(NavigationSession s, GuidanceInformation gi) {
		session = s;
		guidance = gi;
	}

	/**
	 * Builds a new GuidanceInfo from the configuration data. The configData field itself stays
	 * null here.
	 */
	public RouteInfoImpl(NavigationSession s, IConfigData[] configData) {
		session = s;
		guidance = new GuidanceInfo(configData);
	}

	/**
	 * Maps the element name to its code and calls the matching handler. Unknown names are only
	 * logged, so unexpected elements in the reply are skipped rather than failing the parse.
	 */
	private void processElement(Vector alternateRoutes, String element, TreeNode node, NavigationSession childSession, RouteParameters params) {
		switch (elementCode(element)) {
		case NAV_MANEUVER:
			addManeuver(node);
			break;
		case FILE:
			processFileElement(node);
			break;
		case ORIGIN_LOCATION:
			setOriginFromReply(node, params);
			break;
		case DESTINATION_LOCATION:
			updateDestination(node, params);
			break;
		case ROUTE_ERROR:
			processRouteError(node);
			break;
		case ROUTE_MAP:
			loadRouteMap(node);
			break;
		case FERRY_ON_ROUTE:
			processFerryOnRoute(node);
			break;
		case ROUTE_EXTENTS:
			processRouteExtents(node);
			break;
		case EXTENDED_CONTENT:
			processExtendedContent(node);
			break;
		case SPEED_LIMITS_DATA:
			processSpeedLimits(node);
			break;
		case CURRENT_ROUTE_LABEL_POINT:
			setCurrentLabelPoint(node, childSession);
			break;
		case LABEL_POINT:
			processLabelPoint(node);
			break;
		case TOLLS_ON_ROUTE:
			markUnpavedOnRoute(node);
			break;
		case HOV_LANES_ON_ROUTE:
			markTollsOnRoute(node);
			break;
		case HIGHWAY_ON_ROUTE:
			markHovLanesOnRoute(node);
			break;
		case UNPAVED_ON_ROUTE:
			markHighwayOnRoute(node);
			break;
		case NAV_ROUTE:
			forwardToNextRoute(alternateRoutes, node, childSession, params);
			break;
		case PRONUN_LIST:
			processPronunciations(node);
			break;
		default:
			DebugLog.logObjectTraceBit10("Cannot process element: " + element);
		}
	}
	/**
	 * Each maneuver gets its distance from the trip start as the previous maneuver's start
	 * distance plus its length. For example, a previous maneuver starting at 100 with length 50
	 * gives 150; the first maneuver gets 0. Maneuvers must therefore arrive in route order.
	 */
	private void addManeuver(TreeNode node) {
		double distanceFromStart = 0.0;
		int index = maneuvers.size();
		if (index > 0) {
			TrafficManeuver prev = (TrafficManeuver) maneuvers.elementAt(index - 1);
			distanceFromStart = prev.getDistanceFromStartOfTrip() + prev.getDistance();
		}
	
		// The lane and HOV item mappings from the guidance information are passed in, so guidance
		// must be set before parsing.
		TrafficManeuver maneuver = new TrafficManeuver(node, distanceFromStart, index, guidance.getArrowMapping().getLaneItemMapping(),
				guidance.getHovMapping().getHovItemMapping());
		maneuvers.addElement(maneuver);

		DataPolyLine mP = maneuver.getDataPolyLine();
		// Segment-less polylines are left out, so polyline indexes need not match maneuver
		// indexes.
		if (mP.getNumSegments() > 0) {
			polylineList.addElement(mP);
		}

	}
	/**
	 * Stores the road name and exit number as voice text under their pronunciation keys; a null
	 * road info or a null key leaves the table unchanged.
	 */
	private void addPronunciations(DataRoadInfo roadInfo) {
		if (roadInfo != null) {
			if (roadInfo.getPronun() != null) {
				setVoiceText(roadInfo.getPronun(), roadInfo.getPrimary());
			}
			if (roadInfo.getExitPronun() != null) {
				setVoiceText(roadInfo.getExitPronun(), roadInfo.getExitNumber());
			}
		}
	}
	/**
	 * Stores the raw data attribute as audio for the named key. When a play-time child exists, its
	 * time in milliseconds is stored as seconds text, for example 2500 becomes "2.5".
	 */
	void processFileElement(TreeNode node) {
		String ref = StringAttributes.getString(node, "name");
		setVoiceData(ref, node.getAttribute("data"));

		Enumeration e = node.getChildrenNamed("play-time");
		if (e.hasMoreElements()) {
			TreeNode pt = (TreeNode) e.nextElement();
			// Only the first play-time child is read; the value is cast to int before division, so
			// fractional milliseconds are dropped.
			setVoiceTime(ref, String.valueOf(((int) VarLongAttributes.getVarLong(pt, "time")) / 1000.0));
		}
	}
	/**
	 * The origin from the request parameters is kept when it is a valid, complete place. Only
	 * otherwise is a new place built from the reply's location.
	 */
	private void setOriginFromReply(TreeNode node, RouteParameters params) {
		Place origin = params.getOrigin();
		// trust origin place object to have
		// valid, non-incomplete location
		if (isValidPlace(origin) == false) {
			LocationData locationData = new LocationData(node);
			setOrigin(new Place(locationData.placeName, locationData.getLocation()));
		}
	}
	/**
	 * Copies the requested destination and replaces only its location with the one from the reply.
	 * This keeps the other Place fields from the request.
	 */
	private void updateDestination(TreeNode node, RouteParameters params) {
		LocationData locationData = new LocationData(node);
		if (locationData != null) {
			DebugLog.logObjectErrorBit10("Updating destination with the one from nav reply");
			Place dest = params.getDestination();
			Place tmp = new Place();
			tmp.copy(dest);
			tmp.updateLocation(locationData.getLocation());
			DebugLog.logObjectErrorBit10("Updated destination: " + tmp);
			this.setDestination(tmp);
		}
	}
	/**
	 * The reply's error type string is mapped to a route error code through toRouteError, which
	 * also logs an analytics event.
	 */
	private void processRouteError(TreeNode node) {
		setRouteError(toRouteError(StringAttributes.getString(node, "type")));
	}
	/**
	 * Every tile in the route-map element goes into the session's vector map cache; the session's
	 * map info must be a VectorTileCache or the cast fails.
	 */
	private void loadRouteMap(TreeNode node) {
		VectorTileList list = new VectorTileList(node, 0, 200);
		int tileCount = list.tiles.size();
		VectorTileCache cache = (VectorTileCache) session.getVectorMapInfo();
		for (int i = 0; i < tileCount; ++i) {
			DataVectorTile tile = (DataVectorTile) list.tiles.elementAt(i);
			cache.addTile(tile);
		}
	}
	/**
	 * A one-byte num-ferries attribute is stored as the selected route index; other lengths are
	 * ignored. Slot 4 of typesOnRoute is set either way.
	 */
	private void processFerryOnRoute(TreeNode node) {
		if (node.hasAttribute("num-ferries")) {
			byte[] val = node.getAttribute("num-ferries");
			if (val.length == 1) {
				setSelectedRouteIndex((int) val[0]);
			}
		}
		typesOnRoute[4] = true;
	}
	/**
	 * The box's first two children are read as the corners. A parent named nav-reply sets the
	 * overall extent, a parent named nav-route sets this route's extent, and any other parent sets
	 * neither.
	 */
	private void processRouteExtents(TreeNode node) {
		TreeNode child = ChildLookup.getUniqueChild(node, "box");
		TreeNode pt1 = child.getChild(0);
		TreeNode pt2 = child.getChild(1);
		GPSPoint p1 = new GPSPoint(DoubleAttributes.getDouble(pt1, "lat"), DoubleAttributes.getDouble(pt1, "lon"));
		GPSPoint p2 = new GPSPoint(DoubleAttributes.getDouble(pt2, "lat"), DoubleAttributes.getDouble(pt2, "lon"));
		String parentName = node.getParent().getName();
		if (parentName.equalsIgnoreCase("nav-reply")) {
			setOverallRouteExtent(p1, p2);
		} else if (parentName.equalsIgnoreCase("nav-route")) {
			setRouteExtent(p1, p2);
		}
	}
	/**
	 * Collects extended-content-region children as RouteContent objects and records their dataset
	 * IDs once each. Regions with an empty dataset ID are skipped. An element with no usable
	 * region leaves any earlier regions in place.
	 */
	private void processExtendedContent(TreeNode node) {
		Vector children = new Vector();

		Enumeration e = node.getChildren();
		RouteContent content;
		while (e.hasMoreElements()) {

			TreeNode child = (TreeNode) e.nextElement();
			if (child.getName().equalsIgnoreCase("extended-content-region")) {
				content = new RouteContent(child, this);
				if (StringUtil.stringEmpty(content.getDatasetId())) {
					DebugLog.logObjectTraceBit10("Ignoring content region, empty dataset ID received: "
							+ content.toString());
					continue;
				}
				children.addElement(content);
				if (!containsString(contentDatasetIds, content.getDatasetId())) {
					contentDatasetIds.addElement(content.getDatasetId());
				}
				DebugLog.logObjectErrorBit10(content.toString());
			}
		}
		if (children.size() > 0) {
			DebugLog.logObjectErrorBit10("Received extended content regions");
			setExtendedContentRegions(children);
		}
	}
	/**
	 * Builds the label point but writes it into the child session's route info, not this one;
	 * without a child session the element is ignored.
	 */
	private void setCurrentLabelPoint(TreeNode node, NavigationSession childSession) {
		if (childSession != null) {
			TreeNode child = ChildLookup.getUniqueChild(node, "point");
			GPSPoint pt = new GPSPoint(DoubleAttributes.getDouble(child, "lat"), DoubleAttributes.getDouble(child, "lon"));
			((RouteInfoImpl) childSession.getRouteInfo()).setLabelPoint(pt);
		}
	}
	/**
	 * The point child's lat and lon become this route's label point, replacing any earlier one.
	 */
	private void processLabelPoint(TreeNode node) {
		TreeNode child = ChildLookup.getUniqueChild(node, "point");
		GPSPoint pt = new GPSPoint(DoubleAttributes.getDouble(child, "lat"), DoubleAttributes.getDouble(child, "lon"));
		setLabelPoint(pt);
	}
	/**
	 * Wraps each speed-region child in a SpeedLimitZone. The stored list is replaced only when at
	 * least one region was found.
	 */
	private void processSpeedLimits(TreeNode node) {
		Vector children = new Vector();

		Enumeration e = node.getChildren();
		SpeedLimitZone content;
		while (e.hasMoreElements()) {

			TreeNode child = (TreeNode) e.nextElement();
			if (child.getName().equalsIgnoreCase("speed-region")) {
				content = new SpeedLimitZone(child, this);
				children.addElement(content);
				DebugLog.logObjectErrorBit10(content.toString());
			}
		}
		if (children.size() > 0) {
			DebugLog.logObjectErrorBit10("Received Speed Limit regions");
			setSpeedRegions(children);
		}
	}
	/**
	 * Sets slot 1 of typesOnRoute; the node content is not read.
	 */
	private void markUnpavedOnRoute(TreeNode node) {
		typesOnRoute[1] = true;
	}
	/**
	 * Sets slot 0 of typesOnRoute.
	 */
	private void markTollsOnRoute(TreeNode node) {
		typesOnRoute[0] = true;
	}
	/**
	 * Sets slot 2 of typesOnRoute.
	 */
	private void markHovLanesOnRoute(TreeNode node) {
		typesOnRoute[2] = true;

	}
	/**
	 * Sets slot 3 of typesOnRoute.
	 */
	private void markHighwayOnRoute(TreeNode node) {
		typesOnRoute[3] = true;
	}
	/**
	 * Each nav-route element consumes the first remaining alternate session. Its route info parses
	 * the node, and the session is then removed from the vector. Nested routes therefore pair with
	 * alternate sessions in order, and extra nav-route elements are ignored once the vector is
	 * empty.
	 */
	private void forwardToNextRoute(Vector alternateRoutes, TreeNode node, NavigationSession childSession,
			RouteParameters params) {
		if (alternateRoutes.size() > 0) {
			NavigationSession alternateSession = (NavigationSession) alternateRoutes.elementAt(0);
			RouteInformation alternateRouteInfo = alternateSession.getRouteInfo();
			((RouteInfoImpl) alternateRouteInfo).parseRoute(alternateRoutes, node, childSession, params);
			alternateRoutes.removeElement(alternateSession);
		}
	}

	/**
	 * For every child of the pronunciation list, fills the voice entry named by its key attribute
	 * and marks it phonetic. The list-level phonetics format is applied to each entry, and
	 * playtime in milliseconds is stored as seconds text.
	 */
	public void processPronunciations(TreeNode node) {
		int index = 0;
		String phoneticsFormat = StringAttributes.getStringOrEmpty(node, "phonetics-format");
		index = node.getChildCount();
		for (int i = 0; i < index; i++) {
			TreeNode pronun = node.getChild(i);
			String text = StringAttributes.getStringOrEmpty(pronun, "text");
			byte[] phoneticsBytes = StringAttributes.getBytesOrEmpty(pronun, "phonetics");
			// The phonetics bytes are decoded with the platform default charset.
			String phonetics = new String(phoneticsBytes);
			String language = StringAttributes.getStringOrEmpty(pronun, "language");
			String ref = StringAttributes.getStringOrEmpty(pronun, "key");
			int playTime = (int) VarLongAttributes.getVarLong(pronun, "playtime");
			String transliteratedText = StringAttributes.getStringOrEmpty(pronun, "transliterated-text");

			AudioProperty af = getOrCreateVoice(ref);
			af.setPhonetic(true);
			af.setPhoneticNotation(phonetics);
			af.setAudioTime(String.valueOf(playTime / 1000.0));
			af.setLanguage(language);
			af.setPhoneticsFormat(phoneticsFormat);
			af.setAudioText(text);
			af.setTransliteratedText(transliteratedText);
		}
	}

	/**
	 * Dispatches every child, then finalizes: it builds the polyline array and fills a missing
	 * origin or destination from the session's route info when that place is valid, else from the
	 * parameters. An error-free route with no maneuvers is marked empty. Traffic and speed cameras
	 * are handled only when no error was set, and totals and maneuver groups are computed when
	 * needed. The dispatch must run first, since each later step reads what the handlers stored.
	 */
	public void parseRoute(Vector alternateRoutes, TreeNode node, NavigationSession childSession, RouteParameters params) {

		Enumeration e = node.getChildren();
		TreeNode child;
		while (e.hasMoreElements()) {
			child = (TreeNode) e.nextElement();
			processElement(alternateRoutes, child.getName(), child, childSession, params);
		}

		this.polyline = new DataPolyLine[this.polylineList.size()];
		for (int i = 0; i < this.polyline.length; i++) {
			this.polyline[i] = (DataPolyLine) this.polylineList.elementAt(i);
		}
		// Origin stays null here only when no origin-location element set it; setOriginFromReply
		// may also leave it null when the parameters already held a valid origin.
		if (origin == null) {
			if (isValidPlace(session.getRouteInfo().getOrigin()) == true) {
				setOrigin(session.getRouteInfo().getOrigin());
			} else {
				setOrigin(params.getOrigin());
			}
		}
		if (destination == null) {
			if (isValidPlace(session.getRouteInfo().getDestination()) == true) {
				setDestination(session.getRouteInfo().getDestination());
			} else {
				setDestination(params.getDestination());
			}
		}

		// an error-free route without maneuvers is an empty route
		if ((getRouteError() == 3000) && (maneuvers.size() == 0)) {
			setRouteError((short) 3005);
		}

		// A missing or empty route-id attribute keeps any earlier ID.
		byte[] ref = ByteAttributes.getBytes(node, "route-id");
		if (ref != null && ref.length > 0) {
			setRouteID(ref);
		}
		// Traffic records and cameras are processed only for routes whose error code is still
		// 3000.
		if (getRouteError() == 3000) {
			// The traffic record is parsed only once per session; a later route on the same
			// session keeps the first record.
			if (((RouteTrafficInfo) (session.getTrafficInfo())).getRecord() == null) {
				processTrafficRecord(node);
			}
			processSpeedCameras(node, params);
		}

		// Totals are rebuilt, and maneuvers are grouped, only when either total is still zero.
		if (totalTime == 0.0 || totalDistance == 0.0) {
			recomputeTotals();
			groupManeuvers();
		}
	}

	/**
	 * Converts an element name to a code.
	 */

	private byte elementCode(String e) {
		// A null name is rejected; any unmatched name, compared ignoring case, yields
		// UNKNOWN_ELEMENT, which processElement only logs.
		if (e == null) {
			throw new IllegalArgumentException("invalid element name");
		}

		if (e.equalsIgnoreCase("nav-maneuver")) {
			return NAV_MANEUVER;
		} else if (e.equalsIgnoreCase("file")) {
			return FILE;
		} else if (e.equalsIgnoreCase("origin-location")) {
			return ORIGIN_LOCATION;
		} else if (e.equalsIgnoreCase("destination-location")) {
			return DESTINATION_LOCATION;
		} else if (e.equalsIgnoreCase("route-error")) {
			return ROUTE_ERROR;
		} else if (e.equalsIgnoreCase("route-map")) {
			return ROUTE_MAP;
		} else if (e.equalsIgnoreCase("ferry-on-route")) {
			return FERRY_ON_ROUTE;
		} else if (e.equalsIgnoreCase("route-extents")) {
			return ROUTE_EXTENTS;
		} else if (e.equalsIgnoreCase("extended-content")) {
			return EXTENDED_CONTENT;
		} else if (e.equalsIgnoreCase("current-route-label-point")) {
			return CURRENT_ROUTE_LABEL_POINT;
		} else if (e.equalsIgnoreCase("label-point")) {
			return LABEL_POINT;
		} else if (e.equalsIgnoreCase("speed-limits-data")) {
			return SPEED_LIMITS_DATA;
		} else if (e.equalsIgnoreCase("tolls-on-route")) {
			return TOLLS_ON_ROUTE;
		} else if (e.equalsIgnoreCase("hov-lanes-on-route")) {
			return HOV_LANES_ON_ROUTE;
		} else if (e.equalsIgnoreCase("highway-on-route")) {
			return HIGHWAY_ON_ROUTE;
		} else if (e.equalsIgnoreCase("unpaved-on-route")) {
			return UNPAVED_ON_ROUTE;
		} else if (e.equalsIgnoreCase("nav-route")) {
			return NAV_ROUTE;
		} else if (e.equalsIgnoreCase("pronun-list")) {
			return PRONUN_LIST;
		} else {
			return UNKNOWN_ELEMENT;
		}
	}

	/**
	 * @return true if the place has a valid and complete location
	 */
	protected boolean isValidPlace(Place place) {
		// A null place, or a location failing either the validity or the completeness check,
		// returns false.
		if ((null != place) && (isLocationValid(place.getLocation())) && (isLocationComplete(place.getLocation())))
			return true;
		else
			return false;
	}

	/**
	 * Releases resources.
	 */

	public void release() {
		// Drops references so the route can be collected. Guidance is released only when
		// configData is non-null. The shared static voice table is cleared too, which affects
		// every other instance.
		session = null;
		if (maneuvers != null) {
			maneuvers.removeAllElements();
			maneuvers = null;
		}
		routeId = null;
		origin = null;
		destination = null;
		if (configData != null) {
			((GuidanceInfo) guidance).release();
			configData = null;
		}
		guidance = null;
		voiceTable.clear();

		routeExtent = null;
		overallRouteExtent = null;
	}

	/**
	 * Empties the list of maneuvers.
	 */

	public void clearManeuvers() {
		// Each maneuver's clear is called before the list is emptied.
		int n = maneuvers.size();
		for (int i = 0; i < n; ++i) {
			((TrafficManeuver) maneuvers.elementAt(i)).clear();
		}
		maneuvers.removeAllElements();
	}

	/**
	 * Returns a particular maneuver in the sequence.
	 * 
	 * @param index
	 *            index of the maneuver, starting at 0
	 * @return a maneuver at index <code>index</code>
	 */

	public NavManeuver getManeuver(int index) {
		// Out-of-range indexes, including negatives, return null instead of throwing.
		if (index >= 0 && index < maneuvers.size()) {
			return (NavManeuver) maneuvers.elementAt(index);
		}
		return null;
	}

	/**
	 * Returns the number of maneuvers.
	 * 
	 * @return number of maneuvers
	 */

	public int getManeuverCount() {
		// release sets maneuvers to null, so this guard lets count-based loops return empty
		// results after release.
		if (maneuvers == null) {
			return 0;
		}
		return maneuvers.size();

	}

	/**
	 * Returns the total delay from the given maneuver to the end of the route.
	 * 
	 * @return total delay in minutes
	 */

	public long getTotalTripDelay(int index) {
		// Negative start indexes are clamped to the first maneuver.
		if (index < 0) {
			index = 0;
		}
		int count = getManeuverCount();
		double delay = 0;
		for (int i = index; i < count; i++) {
			NavManeuver m = getManeuver(i);
			delay += m.getTotalDelay();
		}

		// Adding 30 seconds before integer division rounds to the nearest minute. For example, 89
		// s gives 119 / 60 = 1, and 90 s gives 120 / 60 = 2.
		return (long) (delay + 0.5 * 60) / 60; // round to the nearest minute
	}

	/**
	 * Returns the total delay from the given maneuver to the end of the route.
	 * 
	 * @return total delay in seconds
	 */

	public double getTotalTripDelaySeconds(int index) {
		if (index < 0) {
			index = 0;
		}

		// Sums each remaining maneuver's total delay in seconds, without rounding.
		int count = getManeuverCount();
		double delay = 0;
		for (int i = index; i < count; i++) {
			NavManeuver m = getManeuver(i);
			delay += m.getTotalDelay();
		}
		return delay;
	}

	/**
	 * Returns the estimated actual trip time (based on current route)
	 * 
	 * @return estimated actual trip time in seconds
	 */

	public long getActualTripTime(int index) {
		if (index < 0) {
			index = 0;
		}

		// Each maneuver's actual trip time is added as a double; the sum is truncated to whole
		// seconds only at the end.
		int count = getManeuverCount();

		NavManeuver m;
		double tripTime = 0;
		for (int i = index; i < count; i++) {
			m = getManeuver(i);
			tripTime += m.getActualTripTime();
		}

		return (long) tripTime;
	}

	/**
	 * Returns the estimated free flow trip time (based on current route)
	 * 
	 * @return FFTT in seconds
	 */

	public long getFreeFlowTripTime(int index) {
		if (index < 0) {
			index = 0;
		}

		// Same loop as getActualTripTime but over free-flow times.
		int count = getManeuverCount();

		NavManeuver m;
		double tripTime = 0;
		for (int i = index; i < count; i++) {
			m = getManeuver(i);
			tripTime += m.getFreeFlowTripTime();
		}

		return (long) tripTime;
	}

	/**
	 * Calculates the current route's percent delay from the current maneuver.
	 * 
	 * @return percent of delay over the free flow trip time
	 */

	public double getTripDelayPercentage() {
		// Uses the session's current maneuver number as the start index.
		return getTripDelayPercentage(session.getNavigationState().getCurrManeuverNumber());
	}

	/**
	 * Calculates the current route's percent delay from the given maneuver.
	 * 
	 * @return percent of delay over the free flow trip time
	 */

	public double getTripDelayPercentage(int index) {
		if (index < 0) {
			index = 0;
		}
		// Both values cover the same maneuver range. For example, a delay of 120 s over a
		// free-flow time of 600 s gives 20.0.
		double delay_seconds = getTotalTripDelaySeconds(index);
		double totalTypical = getFreeFlowTripTime(index);
		// A zero free-flow time returns 0 instead of dividing by zero.
		if (totalTypical == 0.0) {
			return 0.0;
		}

		return (delay_seconds / totalTypical) * 100.0;
	}

	/**
	 * Returns the traffic color based on the delay percentage (based on current route)
	 * 
	 * @return the traffic color, or an empty string if there is no traffic
	 */

	public String getTrafficColor() {
		// An empty string means every remaining maneuver reports no traffic; otherwise the delay
		// percentage picks the color.
		if (hasNoTraffic()) {
			return "";
		}

		return NavUtils.getTrafficColor(getTripDelayPercentage());
	}

	/**
	 * Returns if there is any traffic on the rest of the route
	 * 
	 * @return if there is any traffic on the rest of the route
	 */

	public boolean hasNoTraffic() {
		// Reads maneuvers through the session's route info and its current maneuver number,
		// clamped to at least 0. It returns false at the first remaining maneuver that reports
		// traffic.
		int currManeuver = session.getNavigationState().getCurrManeuverNumber();
		if (currManeuver < 0) {
			currManeuver = 0;
		}
		int count = session.getRouteInfo().getManeuverCount();
		for (int idx = currManeuver; idx < count; idx++) {
			if (!session.getRouteInfo().getManeuver(idx).hasNoTraffic()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Recalculates trip totals from its maneuvers.
	 */

	public void recomputeTotals() {
		// Both totals are reset and then summed over all maneuvers, with time taken from actual
		// trip times.
		int count = getManeuverCount();

		totalDistance = 0;
		totalTime = 0.0;
		for (int i = 0; i < count; i++) {
			totalTime += getManeuver(i).getActualTripTime();
			totalDistance += getManeuver(i).getDistance();
		}
	}

	/**
	 * Summarizes from maneuver ix through the next significant maneuver. Distance, travel time and
	 * delay are summed only over the maneuvers after ix. With cs set, the summary starting just
	 * past that significant maneuver supplies the next-start fields. That nested call passes
	 * false, so recursion stops after one level.
	 */
	public ManeuverRecord getManeuverSummary(int ix, boolean cs) {
		NavManeuver lastHiddenManeuver = null, nextSigManeuver = null;
		double distanceTraveled = 0, nextStartDistance = 0, nextStartManeuverOffset = 0;
		boolean stackAdvised = false;
		boolean nextStartPartial = false;

		int manTimeTraveled = 0, nextStartManeuverIndex = 0, lastHiddenManeuverIndex = -1, nextSigManeuverIndex = -1;
		double manTotalDelay = 0;		
		// The indexes -3 and -1 yield an empty record with no maneuvers and end index -1.
		if (ix == -3 || ix == -1) {
			return new ManeuverRecord(0, 0, 0, false, null, null, -1, 0, 0, 0, false, null, -1);
		}

		NavManeuver sigManeuver = getManeuver(ix);

		final int mcount = getManeuverCount();
		int iN;

		// Stops at the first significant command from ix on. If none exists, lastHiddenManeuver
		// ends as the last maneuver.
		for (iN = ix; iN < mcount; iN++) {
			lastHiddenManeuver = getManeuver(iN);
			lastHiddenManeuverIndex = iN;

			if (iN != ix) {
				distanceTraveled += lastHiddenManeuver.getDistance();
				// Travel time per maneuver is distance divided by speed, truncated to int. A speed
				// of 0 adds no time.
				manTimeTraveled += (int) (lastHiddenManeuver.getSpeed() != 0 ? lastHiddenManeuver.getDistance()
						/ lastHiddenManeuver.getSpeed() : 0);
				manTotalDelay += lastHiddenManeuver.getTotalDelay();
			}

			// if the command is a significant maneuver command, stop
			if (!NavUtils.isNonCommand(lastHiddenManeuver.getCommand())) {
				break;
			}

		}

		// stack advice holds only if every maneuver up to the next significant one advises it
		for (iN = ix; iN < mcount; iN++) {
			// Covers ix through the next significant maneuver. The flag starts from ix's own
			// advice and stays true only while every later maneuver in range also advises
			// stacking.
			NavManeuver temp = getManeuver(iN);
			if (iN > lastHiddenManeuverIndex && !NavUtils.isNonCommand(temp.getCommand())) {
				break;
			}
			if (iN != ix) {
				stackAdvised = stackAdvised && temp.getStackAdvise();
			} else {
				stackAdvised = temp.getStackAdvise();
			}
		}

		if (cs) {
			// Starts the next summary just past the significant maneuver found above; fields from
			// that record become the next-start values.
			ManeuverRecord mr = getManeuverSummary(lastHiddenManeuverIndex + 1, false);

			nextStartDistance = mr.getStartDistance();
			nextStartManeuverIndex = mr.getStartManeuverIndex();
			nextStartManeuverOffset = mr.getStartManeuverOffset();
			nextStartPartial = mr.getStartPartial();
			nextSigManeuver = mr.getEndManeuver();
			nextSigManeuverIndex = mr.getEndManeuverIndex();
		}

		return new ManeuverRecord(
				distanceTraveled, 
				manTimeTraveled, 
				manTotalDelay, 
				stackAdvised,
				sigManeuver, 
				lastHiddenManeuver, 
				lastHiddenManeuverIndex, 
				nextStartDistance, 
				nextStartManeuverIndex,
				nextStartManeuverOffset, 
				nextStartPartial, 
				nextSigManeuver, 
				nextSigManeuverIndex);
	}

	/**
	 * Returns the total distance traveled across all maneuvers.
	 * 
	 * @return distance traveled
	 */

	public double getTotalDistance() {
		return totalDistance;
	}

	/**
	 * Returns the total time traveled across all maneuvers.
	 * 
	 * @return time traveled
	 */

	public double getTotalTime() {
		return totalTime;
	}

	/**
	 * Returns the route ID that identifies this route.
	 * 
	 * @return route ID
	 */

	public byte[] getRouteID() {
		return routeId;
	}

	/**
	 * Sets the route ID
	 */

	public void setRouteID(byte[] id) {
		routeId = id;
	}

	/**
	 * Returns a route error code specifying the error that occurred when this route object was created.
	 */

	public short getRouteError() {
		return routeError;
	}

	/**
	 * Sets the route error code.
	 */

	public void setRouteError(short error) {
		routeError = error;
	}

	/**
	 * Returns the destination of this route.
	 */

	public Place getDestination() {
		return destination;
	}

	/**
	 * Sets the destination.
	 */

	public void setDestination(Place d) {
		destination = d;
	}

	/**
	 * Returns the origin of this route.
	 */

	public Place getOrigin() {
		return origin;
	}

	/**
	 * Sets the origin.
	 */

	public void setOrigin(Place o) {
		origin = o;
	}

	/**
	 * Returns a voice file for a particular key.
	 * 
	 * @param ref
	 *            key
	 * @return voice file data or null if there is no file for the given key
	 */

	public byte[] getVoiceFile(String ref) {
		// Does not create an entry; a missing key gives null.
		AudioProperty af = (AudioProperty) voiceTable.get(ref);
		return af == null ? null : af.getAudioData();
	}

	/**
	 * Tells whether there's a audio file data associated with this key.
	 */

	public boolean hasAudioFile(String ref) {

		// An entry counts only if it passes the locale filter and has audio data or is phonetic.
		AudioProperty af = (AudioProperty) voiceTable.get(ref);
		af = filterByLocale(af);
		if (af == null) {
			return false;
		}
		return af.getAudioData() != null || af.isPhonetic();
	}

	/**
	 * Entries without a language pass unchanged. No available locales rejects all, and a language
	 * among them passes. Otherwise the language is recorded as unsupported, and non-Latin user
	 * locales reject it. For Latin users, a language in the Latin list passes, and one in the
	 * transliterated list passes only when transliterated text exists.
	 */
	private AudioProperty filterByLocale(AudioProperty ap) {
		if (ap == null || StringUtil.stringEmpty(ap.getLanguage())) {
			return ap;
		}

		Preferences pref = Preferences.getInstance();
		String[] availableLocales = pref.getAvailableLocales();
		if (availableLocales == null || availableLocales.length == 0) {
			return null;
		}
		if (LocaleUtil.isLanguageFound(ap.getLanguage(), availableLocales)) {
			return ap;
		}
		if (!unsupportedLocales.contains(ap.getLanguage())) {
			unsupportedLocales.addElement(ap.getLanguage());
		}

		if (!pref.isUserLocaleLatin()) {
			return null;
		}

		String[] nonLatinLocales = pref.getLatinLocales();
		if (LocaleUtil.isLocaleFound(ap.getLanguage(), nonLatinLocales)) {
			return ap;
		}
		nonLatinLocales = pref.getNonLatinLocalesWithTransText();

		if (LocaleUtil.isLocaleFound(ap.getLanguage(), nonLatinLocales)) {
			if (!StringUtil.stringEmpty(ap.getTransliteratedText())) {
				return ap; // return the audio with transliterated text
			}
		}
		return null; // unsupported language, do not return the audio with it.
	}

	/**
	 * Returns the playing time for a particular key.
	 * 
	 * @return voice play time
	 */

	public String getVoiceTime(String ref) {
		// getOrCreateVoice adds an empty entry for an unknown key, so this and the other getters
		// below can grow the shared table.
		return getOrCreateVoice(ref).getAudioTime();
	}

	/**
	 * Returns the voice phonetic notation for a particular key.
	 */

	public String getVoicePhoneticNotation(String ref) {
		return getOrCreateVoice(ref).getPhoneticNotation();
	}

	/**
	 * Returns the voice language for a particular key.
	 * 
	 * @return the language of the voice
	 */

	public String getVoiceLanguage(String ref) {
		return getOrCreateVoice(ref).getLanguage();

	}

	/**
	 * Returns the voice phonetics format for a particular key.
	 * 
	 * @return the xml attribute phonetics-format
	 */

	public String getVoicePhoneticsFormat(String ref) {
		return getOrCreateVoice(ref).getPhoneticsFormat();
	}

	/**
	 * Tell whether the voice is a phonetic language for a particular key.
	 * 
	 * @return true if there is a phonetic representation of this voice
	 */

	public boolean isVoicePhonetic(String ref) {
		return getOrCreateVoice(ref).isPhonetic();
	}

	public void setVoiceTime(String ref, String time) {
		getOrCreateVoice(ref).setAudioTime(time);
	}

	public void setVoicePhonetic(String ref) {
		getOrCreateVoice(ref).setPhonetic(true);
	}

	public void setVoicePhoneticNotation(String ref, String notation) {
		getOrCreateVoice(ref).setPhoneticNotation(notation);
	}

	/**
	 * Sets the text associated with a particular key.
	 */

	public void setVoiceText(String ref, String text) {
		getOrCreateVoice(ref).setAudioText(text);
	}

	public String getVoiceText(String ref) {
		return getOrCreateVoice(ref).getAudioText();
	}

	/**
	 * Sets a voice file with a particular key.
	 */

	public void setVoiceData(String ref, byte[] data) {
		getOrCreateVoice(ref).setAudioData(data);
	}

	/**
	 * Retrieve the AudioProperty for the given key, creating it if it does not already exist.
	 * 
	 * @param ref
	 *            the key, or ID.
	 * @return the AudioProperty for the given key
	 */
	private AudioProperty getOrCreateVoice(String ref) {
		// Missing keys get a new entry stored in the static table, visible to every instance from
		// then on.
		AudioProperty af = (AudioProperty) voiceTable.get(ref);
		if (af == null) {
			DebugLog.logObjectTraceBit10("Received pronun for key that is not in dynamic voices table: " + ref);
			af = new AudioProperty(ref);
			voiceTable.put(ref, af);
		}
		return af;
	}

	/**
	 * Returns the voice file time for a particular key.
	 * 
	 * @param ref
	 *            key
	 * @return the voice file time, or null if there is
	 *         no voice file associated with the given key
	 */

	public String lookupVoiceTime(String ref) {
		// Unlike getVoiceTime, an unknown key returns null and adds nothing.
		AudioProperty af = (AudioProperty) voiceTable.get(ref);
		return af == null ? null : af.getAudioTime();
	}

	/**
	 * Returns an enumeration of the voice keys that have audio data.
	 * 
	 * @return voice keys with audio data
	 */

	public Enumeration getVoiceKeys() {
		// Collects only entries holding audio data, keyed by entry name, so two entries with the
		// same name give one key.
		Hashtable table = new Hashtable();
		Enumeration e = voiceTable.elements();
		while (e.hasMoreElements()) {
			AudioProperty af = (AudioProperty) e.nextElement();
			if (af.getAudioData() != null) {
				table.put(af.getName(), af);
			}
		}
		return table.keys();
	}

	public void clearVoices() {
		voiceTable.clear();
	}

	public void setManeuvers(Vector m) {
		maneuvers = m;
	}

	public void setTotalDistance(long d) {
		totalDistance = d;
	}

	public int getSelectedRouteIndex() {
		return selectedRouteIndex;
	}

	public void setSelectedRouteIndex(int selectedRouteIndex) {
		this.selectedRouteIndex = selectedRouteIndex;
	}
	/**
	 * Searches forward from idx + 1, or from 0 when idx is -3, for the first significant command.
	 * It returns -1 when idx is the last maneuver or none follows. For example, with 5 maneuvers
	 * where only index 3 is significant, idx 0 returns 3 and idx 3 returns -1.
	 */
	public int getNextSignificantManeuver(int idx) {
		int ret = -1;
		int iN;
		int count = getManeuverCount();
		if (idx + 1 == count) {
			return -1;
		}
		if (idx == -3) {
			iN = 0;
		} else {
			iN = idx + 1;
		}
		NavManeuver m;
		for (; iN < count; iN++) {
			m = getManeuver(iN);
			if (m != null && !NavUtils.isNonCommand(m.getCommand())) {
				break;
			}
		}
		if (iN == count) {
			ret = -1;
		} else {
			ret = iN;
		}

		return ret;
	}

	/**
	 * Steps back from idx until it reaches a significant maneuver or -1. Stepping past index 0
	 * gives -1, and getManeuver(-1) returns null, which ends the loop.
	 */
	public int getPrevSignificantManeuver(int idx) {
		int ret = -1;
		int iN = idx;
		NavManeuver m;
		do {
			if (iN == 0) {
				iN = -1;
			} else {
				iN--;
			}

			m = getManeuver(iN);
		} while (m != null && iN != -1 && NavUtils.isNonCommand(m.getCommand()));

		ret = iN;

		return ret;
	}
	/**
	 * The index -3 always counts as significant; an index with no maneuver does not.
	 */
	public boolean isSignificantManeuver(int idx) {
		boolean sig = false;

		if (idx == -3) {
			sig = true;
		} else {
			NavManeuver m = getManeuver(idx);
			if (m == null) {
				sig = false;
			} else {
				sig = !NavUtils.isNonCommand(m.getCommand());
			}
		}

		return sig;
	}
	/**
	 * An index with no maneuver returns false; otherwise the command and the current and turn road
	 * info decide.
	 */
	public boolean isRoadNameChange(int idx) {
		boolean b = false;
		NavManeuver man = getManeuver(idx);
		if (man == null) {
			b = false;
		} else {
			b = NavUtils.isRoadNameChange(man.getCommand(), man.getCurrentRoadInfo(), man.getTurnRoadInfo());
		}

		return b;
	}
	/**
	 * The GuidanceInformation argument is ignored; this route's own guidance is used.
	 */
	public String getTurnImageId(int idx, int imgType, GuidanceInformation id) {
		return getTurnImageId(idx, imgType);
	}

	/**
	 * Sets the image type as the shared guidance status for the lookup and resets it afterwards,
	 * so other callers of the session guidance do not see this status. Returns null when guidance
	 * is null.
	 */
	public String getTurnImageId(int idx, int imgType) {
		String ret = null;
		if (guidance != null) {
			session.getNavigationGuidance().setStatus(imgType);
			ret = guidance.getImageSet().getImageId(idx, false, session.getNavigationGuidance());
			session.getNavigationGuidance().reset();
		}
		return ret;
	}

	public String getTurnTTF(int idx, int imgType) {
		String ret = null;
		if (guidance != null) {
			session.getNavigationGuidance().setStatus(imgType);
			ret = guidance.getImageSet().getFontId(idx, session.getNavigationGuidance());
			session.getNavigationGuidance().reset();
		}
		return ret;
	}

	/**
	 * The GuidanceInformation argument is ignored; index -1 asks the text set for trip-level
	 * static text.
	 */
	public FormattedTextBlock getTripSummary(GuidanceInformation id, boolean pre) {
		return getTripSummary(pre);
	}

	public FormattedTextBlock getTripSummary(boolean pre) {
		FormattedTextBlock r = null;
		if (guidance != null) {
			r = guidance.getTextSet().buildFormattedText(-1, false, pre, "static-text", session.getNavigationGuidance());
		}
		return r;
	}
	/**
	 * The GuidanceInformation argument is ignored.
	 */
	public FormattedTextBlock getStackText(int idx, boolean i, GuidanceInformation id, boolean brief) {
		return getStackText(idx, i, brief);
	}

	public FormattedTextBlock getStackText(int idx, boolean i, boolean brief) {
		FormattedTextBlock r = null;
		if (guidance != null) {
			r = guidance.getTextSet().buildFormattedText(idx, i, brief, "stack-text", session.getNavigationGuidance());
		}
		return r;
	}
	/**
	 * The GuidanceInformation argument is ignored.
	 */
	public FormattedTextBlock getManeuverText(int idx, boolean i, GuidanceInformation id, boolean brief) {
		return getManeuverText(idx, i, brief);
	}

	public FormattedTextBlock getManeuverText(int idx, boolean i, boolean brief) {
		FormattedTextBlock r = null;
		if (guidance != null) {
			r = guidance.getTextSet().buildFormattedText(idx, i, brief, "static-text", session.getNavigationGuidance());
		}
		return r;
	}
	/**
	 * The GuidanceInformation argument is ignored.
	 */
	public FormattedTextBlock getArrivalText(boolean i, GuidanceInformation id, boolean brief) {
		return getArrivalText(i, brief);
	}

	public FormattedTextBlock getArrivalText(boolean i, boolean brief) {
		FormattedTextBlock t = null;
		if (guidance != null) {
			// Arrival text is built for the last maneuver index, which is -1 when there are no
			// maneuvers.
			t = guidance.getTextSet().buildFormattedText(getManeuverCount() - 1, i, brief, "arrival-text", session.getNavigationGuidance());
		}
		return t;
	}
	/**
	 * Configures the session guidance for a voice-prompt query, fetches and concatenates the
	 * prompts for idx, and turns each audio ID into text. Text comes from the guidance properties
	 * first, then the shared voice table, and otherwise the ID itself. The parts are joined with
	 * spaces and the first character is capitalized. An empty string means no prompts.
	 */
	public String getManeuverInstruction(int idx, boolean imperialUnits, boolean isRoundabout) {
		String result = "";
		NavigationGuidance g = session.getNavigationGuidance();
		Hashtable ht = guidance.getVoiceProperties().buildAudioProperties();
		g.setDebug(true);
		g.setShowLanes(false);
		g.setRecalculate(false);
		g.setTrafficEnabled(false);
		g.setProperties(ht);
		g.setStatus(5);

		// Returns the prompts for maneuver idx with type 1 and the given unit and roundabout
		// settings.
		Vector v = guidance.getVoiceSet().getPrompts(idx, (short) 1, imperialUnits, false, isRoundabout, g, false);
		if (v != null && !v.isEmpty()) {
			Vector voiceElementVect = NavUtils.concatenateAudio(v, ht);
			StringBuffer sb = new StringBuffer();
			String elem, str;
			for (int i = 0; i < voiceElementVect.size(); i++) {
				elem = (String) voiceElementVect.elementAt(i);
				AudioProperty ap = null;
				if (ht.get(elem) != null) {
					ap = (AudioProperty) ht.get(elem);
				} else {
					ap = (AudioProperty) voiceTable.get(elem);
				}

				if (elem == null) {
					DebugLog.logObjectWarnBit10("Can not find AudioProperty for audio id:" + elem);
				} else {
					if (i != 0) {
						sb.append(" "); // Add a space
					}

					sb.append(ap != null ? ap.getAudioText() : elem);
				}
			}
			str = sb.toString();
			if (null != str && str.length() > 0) {// capitalize the str        
				// For example, "turn left onto main" becomes "Turn left onto main".
				str = str.substring(0, 1).toUpperCase() + str.substring(1);
			}
			result = str;

		}
		return result;
	}
	/**
	 * Falls back to the overall extent and stores it in routeExtent, so later calls return it
	 * directly.
	 */
	public Point[] getRouteExtent() {
		if (routeExtent == null && overallRouteExtent != null) {
			routeExtent = overallRouteExtent;
		}
		return routeExtent;
	}
	void setRouteExtent(Point p1, Point p2) {
		routeExtent = new Point[] {
				p1, p2
		};
	}

	public Point[] getOverallRouteExtent() {
		return overallRouteExtent;
	}

	void setOverallRouteExtent(Point p1, Point p2) {
		overallRouteExtent = new Point[] {
				p1, p2
		};
	}

	public DataPolyLine[] getPolyline() {
		return this.polyline;
	}

	/**
	 * Returns the cost of the trip
	 * 
	 * @return The cost of the trip
	 */
	public double getTripCost() {
		return tripCost;
	}

	public void setTripCost(double tripCost) {
		this.tripCost = tripCost;
	}

	/**
	 * Returns the speed of the trip
	 * 
	 * @return the speed of the trip
	 */
	public double getTripSpeed() {
		return tripSpeed;
	}

	public void setTripSpeed(double tripSpeed) {
		this.tripSpeed = tripSpeed;
	}

	/**
	 * Returns the length of the trip
	 * 
	 * @return the length of the trip
	 */
	public double getTripLength() {
		return tripLength;
	}

	public void setTripLength(double tripLength) {
		this.tripLength = tripLength;
	}

	/**
	 * Returns the duration of the trip
	 * 
	 * @return the duration of the trip
	 */
	public double getTripDuration() {
		return tripDuration;
	}

	public void setTripDuration(double tripDuration) {
		this.tripDuration = tripDuration;
	}

	/**
	 * Copies origin and destination references from the other route, even null ones. The overall
	 * extent is copied only when the other route has one.
	 */
	public void copyFrom(RouteInfoImpl other) {
		origin = other.origin;
		destination = other.destination;
		if (other.overallRouteExtent != null) {
			overallRouteExtent = other.overallRouteExtent;
		}
	}

	public Vector getExtendedContentRegions() {
		return extendedContentRegions;
	}

	public void setExtendedContentRegions(Vector regions) {
		extendedContentRegions = regions;
	}

	public Vector getContentDatasetIds() {
		return contentDatasetIds;
	}
	/**
	 * A latitude or longitude of -999 makes the location invalid. So does a location with none of
	 * the listed text fields (area, street, city, county, state, postal code, country, airport,
	 * address) non-empty.
	 */
	private boolean isLocationValid(Location location) {
		if (location.getLatitude() == -999 || location.getLongitude() == -999) {
			return false;
		}
		if (!((location.getAreaName() != null && location.getAreaName().length() > 0)
				|| (location.getStreet() != null && location.getStreet().length() > 0)
				|| (location.getCity() != null && location.getCity().length() > 0)
				|| (location.getCounty() != null && location.getCounty().length() > 0)
				|| (location.getState() != null && location.getState().length() > 0)
				|| (location.getPostalCode() != null && location.getPostalCode().length() > 0)
				|| (location.getCountry() != null && location.getCountry().length() > 0)
				|| (location.getAirport() != null && location.getAirport().length() > 0) || (location.getAddress() != null && location
				.getAddress().length() > 0))) {
			return false;
		}
		return true;
	}

	private boolean isLocationComplete(Location location) {
		// an address needs a street address, a postal code, or city, country and state
		if (location.getType() == 1) {
			return (!location.getAddress().equals("") && !location.getStreet().equals(""))
					|| !location.getPostalCode().equals("")
					|| (!location.getCity().equals("") && !location.getCountry().equals("") && !location.getState()
							.equals(""));
		} else if (location.getType() == 3) {
			// Type 3 needs an airport, type 2 needs a cross street, and any type other than 1, 2
			// or 3 is incomplete.
			return !location.getAirport().equals("");
		} else if (location.getType() == 2) {
			return !location.getCrossStreet().equals("");
		}
		return false;
	}

	/**
	 * Maps the reply's error type string to a code: bad-origin 3003, bad-destination 3002,
	 * no-route 3004, no-detour 3010, empty-route 3005, ped-route-too-long 3011. Any other string,
	 * including null, gives 3000. Every call logs an analytics error event carrying the code and
	 * the original string, even for 3000.
	 */
	private short toRouteError(String tpsError) {
		int err;

		if ("bad-origin".equals(tpsError)) {
			err = 3003;
		} else if ("bad-destination".equals(tpsError)) {
			err = 3002;
		} else if ("no-route".equals(tpsError)) {
			err = 3004;
		} else if ("no-detour".equals(tpsError)) {
			err = 3010;
		} else if ("empty-route".equals(tpsError)) {
			err = 3005;
		} else if ("ped-route-too-long".equals(tpsError)) {
			err = 3011;
		} else {
			err = 3000;
		}

		AppErrorEvent aee = new AppErrorEvent(err);
		aee.setDetailedDescription(tpsError);
		AnalyticsManager.logAppError(aee);
		return (short) err;
	}

	/**
	 * Linear scan with equals, so matching is case-sensitive.
	 */
	private boolean containsString(Vector v, String str) {
		int len = v.size();
		for (int i = 0; i < len; i++) {
			String s = (String) v.elementAt(i);
			if (s.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first pass gives each significant maneuver the non-significant maneuvers just before it.
	 * The second pass walks the maneuvers that received such a group: those that are not road-name
	 * changes accumulate, and each road-name change receives the accumulated ones. Both helpers
	 * are called with a vector that is emptied right after the call.
	 */
	public void groupManeuvers() {
		Vector grouped = new Vector();
		int maneuversCount = maneuvers.size();
		// here we will group maneuvers for every maneuver with isSignificantManeuver==true
		for (int i = 0; i < maneuversCount; i++) {
			// Maneuvers must be TrafficManeuver instances; addManeuver always creates them, but
			// setManeuvers accepts any Vector.
			TrafficManeuver man = (TrafficManeuver) maneuvers.elementAt(i);
			if (!isSignificantManeuver(i)) {
				grouped.addElement(man);
			} else {
				if (grouped.size() > 0) {
					man.setNextManeuver(grouped);
					grouped.removeAllElements();
				}
			}
		}

		// group the collapsed maneuvers by road name change
		Vector displayableGrouped = new Vector();
		TrafficManeuver man;
		NavManeuver m;
		for (int i = 0; i < maneuversCount; i++) {
			man = (TrafficManeuver) maneuvers.elementAt(i);
			m = man.getNextManeuver();
			if (m != null) {
				if (!isRoadNameChange(i)) {
					displayableGrouped.addElement(m);
				} else {
					if (displayableGrouped.size() > 0) {
						man.setAfterNextManeuver(displayableGrouped);
						displayableGrouped.removeAllElements();
					}
				}
			}
		}
	}

	/**
	 * Returns what groupManeuvers passed to setNextManeuver for maneuver i; negative indexes
	 * throw.
	 */
	public NavManeuver getCollapsedManeuver(int i) {
		if (i < 0 || i > maneuvers.size()) {
			throw new IllegalArgumentException("Wrong maneuver index");
		}
		return ((TrafficManeuver) maneuvers.elementAt(i)).getNextManeuver();
	}

	/**
	 * Returns what groupManeuvers passed to setAfterNextManeuver for maneuver i; negative indexes
	 * throw.
	 */
	public NavManeuver getCollapsedDisplayableManeuver(int i) {
		if (i < 0 || i > maneuvers.size()) {
			throw new IllegalArgumentException("Wrong maneuver index");
		}
		return ((TrafficManeuver) maneuvers.elementAt(i)).getAfterNextManeuver();
	}

	public Vector getSpeedRegions() {
		return speedRegions;
	}

	public void setSpeedRegions(Vector regions) {
		speedRegions = regions;
	}

	/**
	 * A record is created only when the route node has a traffic-record-identifier child with a
	 * value. It is stored on the session's traffic info and its value is logged to the QA logger.
	 */
	private void processTrafficRecord(TreeNode node) {
		TreeNode child = ChildLookup.getUniqueChild(node, "traffic-record-identifier");
		if (child != null && child.hasAttribute("value")) {
			RouteTrafficParser trafficRecord = new RouteTrafficParser(node, session, StringAttributes.getString(child, "value"));
			((RouteTrafficInfo) session.getTrafficInfo()).setRecord(trafficRecord);
			QALogger.logTrafficSession(trafficRecord.getValue());
		}
	}

	/**
	 * Runs only when the route options' camera type is 1; otherwise the session's cameras are left
	 * alone.
	 */
	private void processSpeedCameras(TreeNode node, RouteParameters params) {
		int cameraType = params.getRouteOptions().getCameraType();
		if (cameraType != 1) {
			return;
		}

		Vector cameras = new Vector();
		TreeNode camerasNode = ChildLookup.getUniqueChild(node, "speed-cameras");
		if (camerasNode != null) {
			Enumeration cameraEnum = camerasNode.getChildrenNamed("place");
			if (cameraEnum != null) {
				while (cameraEnum.hasMoreElements()) {
					TreeNode placeNode = (TreeNode) cameraEnum.nextElement();
					cameras.addElement(PlaceParser.parse(placeNode));
				}
			}
		}
		// Both the camera info and the camera state get the same list, which is empty when the
		// route has no speed-cameras element.
		session.getCameraInfo().setSpeedCameras(cameras);
		session.getCameraState().setCameras(cameras);
	}

	/**
	 * Negative types or types above 5 throw IllegalArgumentException.
	 */
	public boolean hasTypeOnRoute(byte routeType) {
		if (routeType < 0 || routeType > 5) {
			throw new IllegalArgumentException("invalid route type : " + routeType);
		}
		return typesOnRoute[routeType];
	}

	public GPSPoint getLabelPoint() {

		return labelPoint;
	}

	void setLabelPoint(GPSPoint labelPoint) {
		this.labelPoint = labelPoint;
	}

	/**
	 * Rejects a null reply before any child lookup.
	 */
	private static void validateReply(TreeNode reply) {
		if (reply == null) {
			throw new IllegalArgumentException("invalid tps reply");
		}
	}

	/**
	 * Returns the number of routes in the reply.
	 */
	public static int countRoutes(TreeNode reply) {
		// A reply with nav-maneuver or route-error children directly under it counts as one route.
		// Otherwise each nav-route child is one route, so a reply with neither gives 0.
		validateReply(reply);
		if (reply.getChildrenNamed("nav-maneuver").hasMoreElements() || reply.getChildrenNamed("route-error").hasMoreElements()) {
			return 1;
		}

		int count = 0;
		Enumeration e = reply.getChildrenNamed("nav-route");
		while (e.hasMoreElements()) {
			e.nextElement();
			count++;
		}
		return count;
	}

	/**
	 * Returns the element at zero-based position n, consuming the enumeration up to it, or null if
	 * it has fewer elements. For example, n = 2 over a, b, c returns c.
	 */
	public static TreeNode getNthElement(Enumeration e, int n) {
		int count = 0;
		TreeNode ret;
		do {
			ret = null;
			if (!e.hasMoreElements()) {
				break;
			}
			ret = (TreeNode) e.nextElement();
			if (count == n) {
				break;
			}
			count++;
		} while (true);
		return ret;
	}

	/**
	 * Copies the recorded languages into a new array in first-seen order; it is empty when
	 * filterByLocale has rejected none.
	 */
	public String[] getUnsupportedLocales() {
		String[] res = new String[unsupportedLocales.size()];
		for (int i = 0; i < res.length; ++i) {
			res[i] = (String) unsupportedLocales.elementAt(i);
		}
		return res;
	}

	/**
	 * Element codes are consecutive bytes from 0 (NAV_MANEUVER) to 18 (UNKNOWN_ELEMENT), following
	 * the order elementCode checks names in.
	 */
	private static final byte NAV_MANEUVER = 0;
	private static final byte FILE = NAV_MANEUVER + 1;
	private static final byte ORIGIN_LOCATION = FILE + 1;
	private static final byte DESTINATION_LOCATION = ORIGIN_LOCATION + 1;
	private static final byte ROUTE_ERROR = DESTINATION_LOCATION + 1;
	private static final byte ROUTE_MAP = ROUTE_ERROR + 1;
	private static final byte FERRY_ON_ROUTE = ROUTE_MAP + 1;
	private static final byte ROUTE_EXTENTS = FERRY_ON_ROUTE + 1;
	private static final byte EXTENDED_CONTENT = ROUTE_EXTENTS + 1;
	private static final byte CURRENT_ROUTE_LABEL_POINT = EXTENDED_CONTENT + 1;
	private static final byte LABEL_POINT = CURRENT_ROUTE_LABEL_POINT + 1;
	private static final byte SPEED_LIMITS_DATA = LABEL_POINT + 1;
	private static final byte TOLLS_ON_ROUTE = SPEED_LIMITS_DATA + 1;
	private static final byte HOV_LANES_ON_ROUTE = TOLLS_ON_ROUTE + 1;
	private static final byte HIGHWAY_ON_ROUTE = HOV_LANES_ON_ROUTE + 1;
	private static final byte UNPAVED_ON_ROUTE = HIGHWAY_ON_ROUTE + 1;
	private static final byte NAV_ROUTE = UNPAVED_ON_ROUTE + 1;
	private static final byte PRONUN_LIST = NAV_ROUTE + 1;
	/**
	 * Has no case in processElement, so elements mapped to it take the logging default.
	 */
	private static final byte UNKNOWN_ELEMENT = PRONUN_LIST + 1;
}
