/*
 * Runs on each GPS fix to decide which of the route's speed-limit zones the vehicle is in, warn
 * about zones ahead, detect speeding, and publish a SpeedLimitsState to the navigation state.
 * process places each zone by comparing trip distance with the zone's start and length. It passes
 * active zones to announceRegions and zones already passed to updateRegionPositions. Across calls
 * it keeps the last chosen zone in currentRegion and the last built state in speedLimitsState;
 * destroy drops only the state. Paths that cannot show a sign publish null, which also clears the
 * displayed flag.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.SpeedLimitRegion;
import com.jalnetec.pal.gps.GPSPosition;

import java.util.Enumeration;
import java.util.Vector;

import sdk.DataItemIdentifier;
import sdk.DataManager;
import sdk.DebugLog;
import sdk.NavigationContext;
import sdk.NavigationSession;
import sdk.NavigationStateImpl;
import sdk.RouteInfoImpl;
import sdk.SpeedLimitZone;

public class SpeedLimitsProcessor extends NavProcessor {
    
    /**
     * Cached across fixes; resolveSpeedLimitsState reuses it while the sign name and speeding flag
     * are unchanged.
     */
    private SpeedLimitsState speedLimitsState;
    /**
     * Zone chosen on the previous fix, used to detect a switch to a different active zone.
     */
    private SpeedLimitZone currentRegion;
    
    public SpeedLimitsProcessor(NavigationContext navigationContext) {
        super(navigationContext);
    }

    @Override
    public void process(GPSPosition position, NavigationSession navigationSession, NavListener navListener)
            throws NBException
    {
        super.process(position, navigationSession, navListener);
        if (!navigationSession.getRouteParameters().getRouteConfiguration()
                .isEnabled(RouteConfiguration.SPEED_LIMITS))
        {
            DebugLog.logObjectErrorBit44("Speed Limit Not Enabled ");
            return; // Skip speed limits processing when feature is disabled
        }
        
        NavigationStateImpl ns = (NavigationStateImpl)navigationSession.getNavigationState();
        // Only statuses 5 and 7 go on to zone processing; any other status clears the published
        // state.
        if (ns.getStatus() != 5 &&
            ns.getStatus() != 7) {
            applySpeedLimitsState(
                    (NavigationStateImpl)navigationSession.getNavigationState(),
                    null); // Reset speed limit state for any other trip status
            return;
        } else {
            
            final Vector speedRegions = ((RouteInfoImpl)navigationSession.getRouteInfo()).getSpeedRegions();
            
            // With no zones, the method returns and leaves whatever state was published earlier.
            if (speedRegions == null || speedRegions.size() == 0) {
            	return;
            }
            
            double distFromBeginning = navigationSession.getNavigationState().getDistanceFromStartofTrip();
            
            // Build the list of current regions and gather
            // any regions ahead for position updates;
            //
            Vector activeRegions = null;
            Vector nextRegions = null;
            Enumeration e = speedRegions.elements();
            while (e.hasMoreElements()) {
                SpeedLimitZone region = (SpeedLimitZone)e.nextElement();
                // For example, at 1200 travelled: a zone starting at 1500 gives -300 and is ahead,
                // 300 away. One starting at 1000 with length 500 gives 200 and is active. One
                // starting at 500 with length 300 gives 700 and has been passed.
                double dist = distFromBeginning - region.getStartDistance();
                
                if (dist < 0) {
                    // Region in front:
                    //
                    checkZoneAhead(region, -dist, navigationSession);
                } else if (dist >= 0 && dist <= region.getLength()) {
                    // Current region:
                    //
                    if (activeRegions == null) {
                        activeRegions = new Vector();
                    }
                    activeRegions.addElement(region);
                } else {
                    // Next region:
                    //
                    if (nextRegions == null) {
                        nextRegions = new Vector();
                    }
                    nextRegions.addElement(region);
                }
            }
            
            // When no zone covers the current distance, the displayed sign is cleared.
            if (activeRegions != null) {
                announceRegions(activeRegions, navigationSession, position);
            } else {
                // Reset speed limit state when off current speed zone
                applySpeedLimitsState(
                        (NavigationStateImpl)navigationSession.getNavigationState(),
                        null);
            }
            if (nextRegions != null) {
                updateRegionPositions(nextRegions, position);
            }
        }
    }

    private void checkZoneAhead(SpeedLimitZone region, double distToNextRegion, NavigationSession session) {
        if(region == null)
            return;

        AnnouncementState ha = session.getAnnounceState();
        // Warns only when the zone is strictly closer than its warn-ahead distance.
        if(distToNextRegion > 0 && distToNextRegion < region.getWarnAhead()) {
            announceZoneWarning(region, session, ha);
        }
    }

    private void announceZoneWarning(SpeedLimitZone region, NavigationSession session, AnnouncementState ha) {
        // The alert is registered only when tryEnterRegion returns true, and the exit warning type
        // is copied from the preferences at that moment.
        if (region.tryEnterRegion()) {
            region.setExitWarningType(session.getNavPreferences().getZoneAlertType());
            ha.setZoneAlertRegion(region);
            DebugLog.logObjectErrorBit44("Speed Limits, warning ahead for " + region);
        }
    }

    private void announceRegions(Vector activeRegions, NavigationSession navigationSession, GPSPosition position) {
        AnnouncementState ha = navigationSession.getAnnounceState();
        
        Enumeration e = activeRegions.elements();
        while (e.hasMoreElements()) {
            SpeedLimitZone region = (SpeedLimitZone)e.nextElement();
            region.onEnter(position.getLatitude(), position.getLongitude());
            
            // Zones typed "unknown" (any case), or whose entry has already started, get no zone
            // warning here.
            if (!region.getZoneType().equalsIgnoreCase("unknown") && !region.isEntryStarted()) {
                announceZoneWarning(region, navigationSession, ha);
            }
            
        }

        SpeedLimitZone activeRegion = findNearestRegion(activeRegions);
        // On a switch to a different active zone, the newly chosen zone's exit state is reset
        // before it becomes current.
        if(currentRegion != null && activeRegion != currentRegion) {
            activeRegion.resetExit();
        }
        currentRegion = activeRegion;

        DataManager dataMgr = context.getDataManager();
        
		DataItemIdentifier signIdentifier = DataItemIdentifier.create((byte) 5, 
						activeRegion.getDatasetId(), activeRegion.getSignId());
		DataItemIdentifier highlightedIdentifier = DataItemIdentifier.create((byte) 5, 
				activeRegion.getDatasetId(), activeRegion.getSignIdHighlighted());
		// With the display enabled, a missing data manager or either missing sign clears the
		// state. With it disabled, the speeding check below still runs and can raise an alert,
		// while resolveSpeedLimitsState returns null.
		if (navPreferences.isSpeedDisplayEnable() && (dataMgr == null ||
				!dataMgr.isDataAvailable(signIdentifier) || !dataMgr.isDataAvailable(highlightedIdentifier))) {
            applySpeedLimitsState(
                    (NavigationStateImpl)navigationSession.getNavigationState(),
                    null); // Reset speed limit state when data is missing
            return;
        }
		
        NavigationStateImpl navState = (NavigationStateImpl)navigationSession.getNavigationState();
        double talkSpeedLimit = activeRegion.getSpeedLimit();
        // A non-zero debug offset lowers the limit compared against; limit 30 with offset 5
        // compares against 25.
        if (navPreferences.getSpeedLimitOffset4Debug() != 0)
            talkSpeedLimit -= navPreferences.getSpeedLimitOffset4Debug();
        
        double speedDiff = navState.getSpeed() - talkSpeedLimit;
        SpeedLimitsState sls = null;

        // Any positive difference selects the highlighted sign. Speeding is flagged only above the
        // warning level: with level 2, a difference of 1 shows the highlighted sign unflagged,
        // while 3 flags speeding.
        if (speedDiff > 0) {
			// Above the speeding warning level the highlighted sign is
			// shown and a speeding alert is raised.
			//
			boolean speeding = false;

			if (speedDiff > navigationSession.getNavPreferences().getSpeedingWarningLevel()) {
				// tryExit gates the speeding alert, so the announcement state is updated only when
				// it returns true.
				if (activeRegion.tryExit()) {
					activeRegion.setEntryWarningType(navigationSession.getNavPreferences()
							.getSpeedingWarningType());
					ha.setSpeedingRegion(activeRegion);
				}
				speeding = true;
				DebugLog.logObjectErrorBit44("Speed Limits, Speeding in " + activeRegion);
			}

			sls = resolveSpeedLimitsState(highlightedIdentifier, dataMgr,
					activeRegion, speeding);
		} else {
			// Normal speed limit sign
			sls = resolveSpeedLimitsState(signIdentifier, dataMgr,
					activeRegion, false);
		}
        applySpeedLimitsState(navState, sls);
    }

    /**
     * Keeps the zone that compareSpeedLimit ranks lowest; on ties the earlier zone in the vector
     * stays.
     */
    private SpeedLimitZone findNearestRegion(Vector activeRegions) {
        if (activeRegions.size() == 1) {
            return (SpeedLimitZone)activeRegions.firstElement();
        }
        
        SpeedLimitZone nearestRegion = (SpeedLimitZone)activeRegions.firstElement();
        for (int i = 1; i < activeRegions.size(); i++) {
            SpeedLimitZone region = (SpeedLimitZone)activeRegions.elementAt(i);
            if (nearestRegion.compareSpeedLimit(region) > 0)
                nearestRegion = region;
        }
        return nearestRegion;
    }

    /**
     * Returns the speed limit state for the given sign, reusing the cached
     * state when the sign has not changed.
     */
    private SpeedLimitsState resolveSpeedLimitsState(
    		DataItemIdentifier signId, DataManager dataMgr, 
    		SpeedLimitRegion region, boolean speeding) {
    	// Returns null without touching the cache when the display is off.
    	if(!navPreferences.isSpeedDisplayEnable()) {
			return null;
		}
		if (speedLimitsState != null && speedLimitsState.speeding() == speeding &&
				speedLimitsState.getSpeedLimitSignName().equals(signId.getDataitemId())) {
            return speedLimitsState; // Cached data
        } else {
            // dataMgr is non-null here: the display is enabled, and the caller has already
            // returned when it was enabled with no data manager.
            speedLimitsState = new SpeedLimitsState(signId.getDataitemId(),
            		dataMgr.getData(signId, false),
                    region.getSpeedLimit(),
                    region.getZoneType(),
                    speeding);
        }
		return speedLimitsState;
	}
    
    private void applySpeedLimitsState(NavigationStateImpl navState, SpeedLimitsState state) {
        // The displayed flag always mirrors whether a non-null state was published.
        navState.setSpeedLimitsState(state);
        if (null == state)
            navState.setSpeedLimitsDisplayed(false);
        else
            navState.setSpeedLimitsDisplayed(true);
    }
    
    @Override
    public void destroy() {
        // Only the cached state is dropped; currentRegion is kept.
        speedLimitsState = null;
    }

    private void updateRegionPositions(Vector nextRegions, GPSPosition position) {
        Enumeration e = nextRegions.elements();
        while (e.hasMoreElements()) {
            SpeedLimitZone region = (SpeedLimitZone)e.nextElement();
            // Each passed zone is told the current position through onExit.
            region.onExit(position.getLatitude(), position.getLongitude());
        }
    }
}
