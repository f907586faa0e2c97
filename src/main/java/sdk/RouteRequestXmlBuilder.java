/*
 * Fills a route request command element from the route parameters, preferences and route
 * configuration. performRequest stores those three objects in fields and then calls a fixed
 * sequence of helpers. The helpers add the origin and destination, cache contents, route options,
 * want-flags, command-set version, language and recalc info as children or attributes of the
 * command. Because the helpers read the fields instead of taking arguments, they only work after
 * performRequest has set them. When config feature 14 is enabled, it also logs an analytics place
 * transition for the destination. Last, it clears the initial-request flag.
 */
package sdk;

import com.jalnetec.nb.analytics.AnalyticsEventPlace;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataVectorTile;
import com.jalnetec.nb.data.DetourAvoid;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.data.LocationSerializer;
import com.jalnetec.nb.navigation.DetourParameters;
import com.jalnetec.nb.navigation.GPSHistory;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RecalcReason;
import com.jalnetec.nb.navigation.RouteConfiguration;
import com.jalnetec.nb.navigation.RouteParameters;
import com.jalnetec.nb.navigation.VectorMapInformation;
import com.jalnetec.nb.navigation.VectorMapProperty;
import com.jalnetec.nb.search.EnhancedPOIData;
import com.jalnetec.pal.gps.GPSPosition;

import java.util.Enumeration;
import java.util.Vector;

public class RouteRequestXmlBuilder extends RouteRequestDispatcher {

	/**
	 * Upper limit sent as max-pronun-files when extended pronunciation data is off; with it on, 0
	 * is sent instead.
	 */
	private static final int MAX_PRONUN_FILES = 3;
	@Override
	protected void performRequest(RouteParameters rp, TemplateElement command, Preferences pref) {
		// These fields must be assigned before any add* call, because every helper reads them.
		this.routeParameters = rp;
		this.preferences = pref;
		this.routeConfiguration = rp.getRouteConfiguration();
		// The order of these calls sets the order of the children under the command.
		addOriginAndDestination(command);
		addCacheContents(command);
		addRouteOptions(command);
		addRouteFlags(command);
		addCommandSetVersion(command);
		addLanguage(command);
		addRecalcInfo(command);
		if (NBInternal.getInstance().getConfig().isEnabled(14)) {
			POI destPOI = rp.getDestPOI();
			AnalyticsEventPlace placeDestination = new AnalyticsEventPlace();

			// With no destination POI, the destination event stays as the default-constructed
			// object.
			if (destPOI != null) {
				placeDestination.setGpsBased(true);

				SearchInfo searchInfo = (SearchInfo)destPOI.getSearchInfo();
				if (searchInfo != null) {
					placeDestination.setSearchQueryEventId(searchInfo.getSearchQueryEventId());
					// The id is first the search index as text, for example index 4 gives "4".
					// When enhanced data is present, its ID replaces that value further down.
					placeDestination.setId(String.valueOf(searchInfo.getIndex()));
					placeDestination.setIndex(searchInfo.getIndex());
				}

				EnhancedPOIData epd = destPOI.getEnhancedData();
				if (epd != null) {
					placeDestination.setEnhancedPOI(epd.isEnhancedPOI());
					placeDestination.setGoldenCookie(epd.getCookie());
					placeDestination.setPremiumPlacement(epd.isPremiumPOI());
					placeDestination.setId(epd.getID());
					placeDestination.setPlaceEventCookie(epd.getPlaceEventCookie());
				}
				placeDestination.setOrigin(rp.getActionOrigin());
			}

			// The label is "init" when there is no route info, and the recalc reason text when
			// there is. "preview" overrides both whenever navigation is disabled.
			String origin = "init";
			if (rp.getRouteInfo() != null) {
				origin = RecalcReason.getReasonAsString(rp.getRecalcReason());
			}
			if (rp.getRouteConfiguration().isEnabled(RouteConfiguration.DISABLE_NAVIGATION)) {
				origin = "preview";
			}
			// The source place is always a fresh, empty event.
			Analytics.logPlaceTransition(new AnalyticsEventPlace(), placeDestination, origin);

		}

		// Runs on every call, whether or not analytics ran, and only after the command is fully
		// built.
		rp.setInitialRequest(false);
	}

	private void addLanguage(TemplateElement command) {
		String langCode  = routeParameters.getLanguage();
		// A null or empty language code leaves the language attribute off.
		if (langCode != null && !langCode.equals("")) {
			StringAttributes.putString(command, "language", langCode);
		}
	}

	private void addOriginAndDestination(TemplateElement command) {
		GPSHistory gpsHistory = routeParameters.getGpsHistory();
		// A GPS history with at least one fix takes precedence over the explicit origin. If there
		// is neither, no origin element is written.
		if(gpsHistory != null && gpsHistory.getFixHistory().size() > 0) {
			// This block only logs the latest fix and the last heading fix; it adds nothing to the
			// command.
			if (BuildConfig.QA_LOGGING) {
			    GPSPosition latestGPSFix = gpsHistory.getLatest();
			    if (latestGPSFix != null) {
			        NBQALogger.logGpsFixOrigin(latestGPSFix);
			    }
                GPSPosition lastHeadingFix = gpsHistory.getLastHeadingFix();
                if (lastHeadingFix != null) {
                    NBQALogger.logGpsFixOrigin(lastHeadingFix);
                }
			}
			// Created with the command as its parent, and filled with every fix in the history.
			TemplateElement originElement = new TemplateElement("origin", command);
			Vector fixes = gpsHistory.getFixHistory();
			GpsPositionWriter.writePositions(originElement, fixes);
		} else {
			if (routeParameters.getOrigin() != null) {
				command.addChild(buildLocationNode("origin", routeParameters.getOrigin().getLocation()));
			}
		}
		// The destination is always written and carries serialized place data. getDestination must
		// not be null here.
		command.addChild(buildLocationNodeWithPlace("destination", routeParameters.getDestination().getLocation()));
	}

	protected int getTrafficMode(){
		return preferences.getNavTrafficFor();
	}

	/**
	 * When extended pronunciation data is on, this returns before anything is built, so neither
	 * cache-contents nor map-cache-contents is sent.
	 */
	private void addCacheContents(TemplateElement command) {
		if(routeParameters.getRouteConfiguration().isEnabled(RouteConfiguration.EXTENDED_PRONUN_DATA)) {
			return;
		}
		TemplateElement cache = new TemplateElement("cache-contents", command);
		// The voice keys of an existing route are listed as cache items. A request with no route
		// info gets an empty cache-contents element.
		if (routeParameters.getRouteInfo() != null) {
			Enumeration voiceKeys = ((RouteInfoImpl) routeParameters.getRouteInfo()).getVoiceKeys();
			while(voiceKeys.hasMoreElements()) {
				TemplateElement item = new TemplateElement("cache-item", cache);
				item.setAttribute("name", (String) voiceKeys.nextElement());
			}
		}
		// The user data is read as a vector tile cache, and only when the route map flag is on.
		VectorMapInformation vci = (VectorMapInformation) NBInternal.getInstance().getUserData();
		if (vci != null && routeConfiguration.isEnabled(RouteConfiguration.ROUTE_MAP)) {
			VectorTileCache vtc = (VectorTileCache) vci;
			Enumeration voiceKeys = vtc.getTiles().keys();
			// map-cache-contents is created only when there is at least one tile key. Keys whose
			// tile lookup returns null are skipped.
			if (voiceKeys.hasMoreElements()) {
				TemplateElement cache_contents_element = new TemplateElement("map-cache-contents", command);
				while (voiceKeys.hasMoreElements()) {
					DataVectorTile tile = (DataVectorTile) vtc.getTiles().get(voiceKeys.nextElement());
					if (tile != null)
						addVectorTileDescriptor(cache_contents_element, tile.tx, tile.ty, tile.tz, VectorMapProperty.MIN_PRIORITY, VectorMapProperty.MAX_PRIORITY, VectorMapProperty.MIN_SCALE);
				}
			}
		}
	}

	private void addRouteOptions(TemplateElement command) {
		command.addChild(routeParameters.getRouteOptions().toTPS());
		// Speed cameras are requested only for non-pedestrian navigation, with the preference on
		// and camera type 1.
		if(!preferences.isPedestrianNavigation() && preferences.isUSE_SPEED_CAMERAS()&& routeParameters.getRouteOptions().getCameraType() == 1) {
			TemplateElement wsc = new TemplateElement("want-speed-cameras");
			command.addChild(wsc);
		}
		if(preferences.isStreetAudioNeeded()) {
			// With extended pronunciation data on, pronun-style is sent as an empty string instead
			// of the options' style.
			StringAttributes.putString(command, "pronun-style", routeParameters.getRouteConfiguration().isEnabled(RouteConfiguration.EXTENDED_PRONUN_DATA)? "" : routeParameters.getRouteOptions().getPronunStyle());
			// max-pronun-files needs all of these: non-pedestrian, not a detour, a non-default
			// protocol and the enhanced route flag. Its value is 0 with extended pronunciation
			// data and MAX_PRONUN_FILES (3) otherwise.
			if(!preferences.isPedestrianNavigation()&& !routeParameters.isDetour()&& !NBInternal.getInstance().usesDefaultProtocol() && routeParameters.getRouteConfiguration().isEnabled(RouteConfiguration.ENHANCED_ROUTE)){
				IntAttributes.putInt(command, "max-pronun-files",
						routeParameters.getRouteConfiguration().isEnabled(RouteConfiguration.EXTENDED_PRONUN_DATA)? 0 : MAX_PRONUN_FILES);
			}
		}
	}

	/**
	 * Each enabled configuration flag becomes an empty want-* child, in the fixed order below.
	 * Some children carry parameters, and some depend on preferences as well.
	 */
	private void addRouteFlags(TemplateElement command) {
		if(routeConfiguration.isEnabled(RouteConfiguration.ORIGIN_LOCATION)) {
			command.addChild(new TemplateElement("want-origin-location"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.DEST_LOCATION)) {
			command.addChild(new TemplateElement("want-destination-location"));
		}
		if (routeConfiguration.isEnabled(RouteConfiguration.DISABLE_NAVIGATION)) {
			command.addChild(new TemplateElement("disable-navigation"));
		}
		// Detour avoid elements go between disable-navigation and the polyline request.
		addDetourAvoids(command, this.routeParameters);
		if(routeConfiguration.isEnabled(RouteConfiguration.ROUTE_POLYLINE)) {
			command.addChild(new TemplateElement("want-route-polyline"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.COMPLETE_ROUTE_POLYLINE)) {
			command.addChild(new TemplateElement("want-complete-route"));
		}
		//Extended pronun data
		if(routeConfiguration.isEnabled(RouteConfiguration.EXTENDED_PRONUN_DATA)){
			TemplateElement extendedPronunData = new TemplateElement("want-extended-pronun-data");
			StringAttributes.putString(extendedPronunData, "supported-phonetics-formats",routeParameters.getSupportedPhoneticFormats());
			command.addChild(extendedPronunData);
		}
		// Cross streets and route map tiles are requested only for non-pedestrian navigation.
		if(!preferences.isPedestrianNavigation()) {
			if(routeConfiguration.isEnabled(RouteConfiguration.CROSS_STREET)) {
				TemplateElement want_cross_streets = new TemplateElement("want-cross-streets");
				command.addChild(want_cross_streets);
			}
			if((preferences.isNAV_VECMAP()) && routeConfiguration.isEnabled(RouteConfiguration.ROUTE_MAP)) {
				TemplateElement wantRouteMap = new TemplateElement("want-route-map");
				IntAttributes.putInt(wantRouteMap, "distance-of-view", preferences.getnavQueryMaxViewDist());
				// The field of view is truncated to an int, so 45.9 is sent as 45.
				IntAttributes.putInt(wantRouteMap, "angle-of-view", (int) preferences.getslidingModeFov());
				IntAttributes.putInt(wantRouteMap, "min-time", preferences.getMin_time());
				IntAttributes.putInt(wantRouteMap, "passes", preferences.getrouteMapPasses());
				IntAttributes.putInt(wantRouteMap, "tz", preferences.getrouteMapTz());
				IntAttributes.putInt(wantRouteMap, "max-tiles", preferences.getnavQueryNumTiles());
				command.addChild(wantRouteMap);
			}
		}
		if(!preferences.isPedestrianNavigation()) {
			addTrafficFlags(command, getTrafficMode());
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.TOWARD_ROAD_INFO)) {
			command.addChild(new TemplateElement("want-toward-roadinfo"));
		}
		// Ferry maneuvers are always requested for pedestrian navigation, even when the flag is
		// off.
		if(routeConfiguration.isEnabled(RouteConfiguration.FERRY_MANUEVERS) || preferences.isPedestrianNavigation()) {
			command.addChild(new TemplateElement("want-ferry-maneuvers"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.TUNNEL_MANUEVERS)) {
			command.addChild(new TemplateElement("want-tunnel-maneuvers"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.BRIDGE_MANUEVERS)) {
			command.addChild(new TemplateElement("want-bridge-maneuvers"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.UNPAVED)) {
			command.addChild(new TemplateElement("want-unpaved-info"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.COUNTRY_INFO)) {
			command.addChild(new TemplateElement("want-country-info"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.ENTER_COUNTRY_MANUEVERS)) {
			command.addChild(new TemplateElement("want-enter-country-maneuvers"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.ROUNDABOUTS_MANUEVERS)) {
			command.addChild(new TemplateElement("want-enter-roundabout-maneuvers"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.ROUTE_EXTENT)) {
			command.addChild(new TemplateElement("want-route-extents"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.OVERHEAD_SIGNS)) {
			command.addChild(new TemplateElement("want-realistic-road-signs"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.ENHANCED_CONTENT_MODEL)){
		    command.addChild(new TemplateElement("want-city-models"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.MOTORWAY_JUNCTION_OBJECTS)){
			command.addChild(new TemplateElement("want-junction-models"));
		}
		// Speed regions are requested only for vehicle type 0.
		if(routeConfiguration.isEnabled(RouteConfiguration.SPEED_LIMITS) &&
				routeParameters.getRouteOptions().getVehicleType() == 0) {
			TemplateElement tempEle = new TemplateElement("want-speed-regions");
			command.addChild(tempEle);
		}
		// The want-guidance-config container is added only if at least one of the three guidance
		// flags is on. It holds one child for each flag that is on.
		if(routeConfiguration.isEnabled(RouteConfiguration.LANE_GUIDANCE) ||
				routeConfiguration.isEnabled(RouteConfiguration.NATURAL_GUIDANCE) ||
				routeConfiguration.isEnabled(RouteConfiguration.ENHANCED_NATURAL_GUIDANCE) ) {
			TemplateElement guidanceConfig = new TemplateElement("want-guidance-config");
			if(routeConfiguration.isEnabled(RouteConfiguration.LANE_GUIDANCE)) {
				guidanceConfig.addChild(new TemplateElement("want-lane-guidance"));
			}
			if(routeConfiguration.isEnabled(RouteConfiguration.NATURAL_GUIDANCE)) {
				guidanceConfig.addChild(new TemplateElement("want-natural-guidance"));
			}
			if(routeConfiguration.isEnabled(RouteConfiguration.ENHANCED_NATURAL_GUIDANCE)) {
				guidanceConfig.addChild(new TemplateElement("want-enhanced-natural-guidance"));
			}
			command.addChild(guidanceConfig);
		}

		if(routeConfiguration.isEnabled(RouteConfiguration.MAX_TURN_DISTANCE_FOR_STREET_COUNT)) {
			command.addChild(new TemplateElement("want-max-turn-distance-for-street-count"));
		}
		if(routeConfiguration.isEnabled(RouteConfiguration.HIGH_WAY_EXIT)) {
			command.addChild(new TemplateElement("want-exit-numbers"));
		}
		if (preferences.isWantPlayTime()) {
			command.addChild(new TemplateElement("want-play-times"));
		}
		if (routeConfiguration.isEnabled(RouteConfiguration.ALTERNATE_ROUTES)) {
			TemplateElement wantAlternateRoutes = new TemplateElement("want-alternate-routes");
			IntAttributes.putInt(wantAlternateRoutes, "max-routes",
			  routeParameters.getMaxAlternateRoutes());
			command.addChild(wantAlternateRoutes);
		}
		if (routeConfiguration.isEnabled(RouteConfiguration.LABEL_POINTS)){
			command.addChild(new TemplateElement("want-label-points"));
		}
		// Integer.MIN_VALUE marks the property as unset. Any other value, including 0 or a
		// negative number, is sent.
		int polylineWindow = routeConfiguration.getIntProperty(RouteConfiguration.ROUTE_POLYLINE_WINDOW);
		if (polylineWindow != Integer.MIN_VALUE){
			TemplateElement routePolylineWindow = new TemplateElement("route-polyline-window");
			IntAttributes.putInt(routePolylineWindow, "value", polylineWindow);
			command.addChild(routePolylineWindow);
		}
	}

	/**
	 * Turns each detour avoid into a detour-avoid child of the command. The start and length are
	 * written only when they are not negative. For example, start -1 and length 500 give only a
	 * length attribute, while both negative skips that avoid entirely.
	 */
	protected void addDetourAvoids(TemplateElement command, RouteParameters route) {
		DetourParameters detourParams = route.getDetourParameters();
        if (detourParams != null) {
            final Vector da = detourParams.getDetourAvoids();
            if (da != null && da.size() > 0 ) {


                for (int i = 0, sz = da.size(); i < sz; ++i) {
                    final DetourAvoid avoid = (DetourAvoid)da.elementAt(i);
                    // Skip avoids that have neither a start nor a length
                    if (avoid.getStart() < 0 && avoid.getLength() < 0) {
                    	continue;
                    }
                    final TemplateElement avoidElem = new TemplateElement("detour-avoid");

                    if (avoid.getStart() >= 0) {
                        DoubleAttributes.putDouble(avoidElem, "start", avoid.getStart());
                    }
                    if (avoid.getLength() >= 0) {
                        DoubleAttributes.putDouble(avoidElem, "length", avoid.getLength());
                    }

                    // A null or empty label is left off.
                    if (avoid.getLabel() != null && avoid.getLabel().length() >0) {
                    	avoidElem.setAttribute("label", avoid.getLabel());
                    }

                    if (avoid.isWantHistoricalTraffic()) {
                        avoidElem.addChild(new TemplateElement("want-historical-traffic"));
                    }
                    if (avoid.isWantRealTimeTraffic()) {
                        avoidElem.addChild(new TemplateElement("want-realtime-traffic"));
                    }

                    // route-id is set on every avoid that is written, whatever its start and
                    // length.
                    avoidElem.setAttribute("route-id", avoid.getRouteID());

                    command.addChild(avoidElem);
                }
            }
        }
	}

	/**
	 * Mode 1 adds the realtime and historical traffic flags and then falls through to also add the
	 * two speed flags. Mode 0 adds only the speed flags. Any other mode adds neither, but it still
	 * gets traffic avoids.
	 */
	protected void addTrafficFlags(TemplateElement command, int trafficFor) {
		if(routeConfiguration.isEnabled(RouteConfiguration.TRAFFIC)){
			switch (trafficFor){
			case 1:
				command.addChild(new TemplateElement("want-realtime-traffic"));
				command.addChild(new TemplateElement("want-historical-traffic"));
			case 0:
				command.addChild(new TemplateElement("want-realtime-speed"));
				command.addChild(new TemplateElement("want-historical-speed"));
			}
			// Traffic avoids are added for every mode except 1, and only when the TRAFFIC flag is
			// on.
			if(trafficFor != 1) {
				addTrafficAvoids(command);
			}
		}

		// The traffic notification is requested for every mode except 2, unless the configuration
		// disables it. This does not depend on the TRAFFIC flag.
		if(trafficFor != 2 && !routeConfiguration.isEnabled(RouteConfiguration.DISABLE_TRAFFIC_NOTIFICATION)) {
			command.addChild(new TemplateElement("want-traffic-notification"));
		}
	}

	/**
	 * Adds top-level traffic want-flags taken from each detour avoid. Nothing is merged, so two
	 * avoids that both want historical traffic give two want-historical-traffic children. Mode 0
	 * can also repeat the flags from addDetourAvoids.
	 */
	private void addTrafficAvoids(TemplateElement command) {
		DetourParameters detourParams = routeParameters.getDetourParameters();
		if (command == null || detourParams == null) {
			return;
		}
		Vector detourAvoids = detourParams.getDetourAvoids();
		if (detourAvoids == null) {
			return;
		}

		for (int i = 0, sz = detourAvoids.size(); i < sz; ++i) {
			final DetourAvoid da = (DetourAvoid)detourAvoids.elementAt(i);

			if (da.isWantHistoricalTraffic()) {
				TemplateElement wwnt = new TemplateElement("want-historical-traffic");
				command.addChild(wwnt);
			}

			if (da.isWantRealTimeTraffic()) {
				TemplateElement rtwnt = new TemplateElement("want-realtime-traffic");
				command.addChild(rtwnt);
			}
		}
	}

	/**
	 * The version comes from the route configuration, not from preferences.
	 */
	private void addCommandSetVersion(TemplateElement command){
	    IntAttributes.putInt(command, "command-set-version", routeParameters.getRouteConfiguration().getCommandSetVersion());
	}

	/**
	 * A recalc element is written only when there is route info, its route id is not null and the
	 * reason is neither 1 nor 2. Otherwise the command gets no recalc child.
	 */
	private void addRecalcInfo(TemplateElement command){

		if(routeParameters.getRouteInfo() == null) {
			return;
		}

		TemplateElement recalc;
		int reason = routeParameters.getRecalcReason();

		byte[] routeId = routeParameters.getRouteInfo().getRouteID();

		if(routeId == null) {
			return;
		}

		if(reason != 1 && reason != 2) {
			recalc = new TemplateElement("recalc", command);
			recalc.setAttribute("route-id", routeId);
			recalc.setAttribute("why", RecalcReason.getReasonAsString(reason));
		}
	}
	/**
	 * sa and str are added only when they are not null. The point with lat and lon is always
	 * added.
	 */
	private TemplateElement buildLocationNode(String nodename, Location loc) {
		TemplateElement node = new TemplateElement(nodename);
		String address = ((Location) loc).getAddress();
		String street = ((Location) loc).getStreet();
		if(address != null) {
			StringAttributes.putString(node, "sa", address);
		}
		if(street != null) {
			StringAttributes.putString(node, "str", street);
		}
		TemplateElement point = new TemplateElement("point");
		DoubleAttributes.putDouble(point, "lat", loc.getLatitude());
		DoubleAttributes.putDouble(point, "lon", loc.getLongitude());
		node.addChild(point);
		return node;
	}

	/**
	 * The serialized place goes after the point child that buildLocationNode adds.
	 */
	private TemplateElement buildLocationNodeWithPlace(String nodename, Location loc) {
		TemplateElement node = buildLocationNode(nodename, loc);
		node.addChild(LocationSerializer.serialize(loc));
		return node;
	}

	/**
	 * The priority range and minimum scale come from the caller. The minimum scale is narrowed to
	 * a float when it is written.
	 */
	private void addVectorTileDescriptor(TemplateElement parent,int tx, int ty, int tz, int minPriority, int maxPriority, double minScale) {
		TemplateElement descriptor = new TemplateElement("vector-tile-descriptor");
		IntAttributes.putInt(descriptor, "tx", tx);
		IntAttributes.putInt(descriptor, "ty", ty);
		IntAttributes.putInt(descriptor, "tz", preferences.getrouteMapTz());
		IntAttributes.putInt(descriptor, "min-priority", minPriority);
		IntAttributes.putInt(descriptor, "max-priority", maxPriority);
		FloatAttributes.putFloat(descriptor, "min-scale", (float)minScale);
		parent.addChild(descriptor);
	}

	/**
	 * Set by performRequest and read by the helpers; null until the first request.
	 */
	private RouteParameters routeParameters;

	private Preferences preferences;

	private RouteConfiguration routeConfiguration;

}
