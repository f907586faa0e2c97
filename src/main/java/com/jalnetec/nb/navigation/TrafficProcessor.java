/*
 * Drives traffic handling during vehicle navigation. Each GPS update through process refreshes the
 * route's traffic, announcement and navigation state and works out the position along the route.
 * It then picks the nearest congestion, in-congestion region and incident, records them in
 * TrafficState and queues them in AnnouncementState. Traffic queries come from sendTrafficQuery,
 * from type 1 SMS messages through processSMS and applyQueryStatus, and from state 8;
 * startTrafficQuery throttles them and lets one TrafficNotifyRequest run at a time.
 * trafficReplyReceived closes the pending query, counts down retries and may flag a traffic update
 * announcement. The route references captured in process are used by all later query, SMS and
 * reply handling.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.data.TrafficAdaptor;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.internal.data.RouteTrafficParser;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;
import com.jalnetec.pal.gps.GPSPosition;

import sdk.DebugLog;
import sdk.NavigationSession;
import sdk.NavigationStateImpl;
import sdk.NavigationContext;
import sdk.RouteInfoImpl;
import sdk.RouteTrafficInfo;
import sdk.SmsDispatcher;
import sdk.SmsMessage;
import sdk.SmsProcessor;
import sdk.TrafficNotifyRequest;

/**
 * This class processes the traffic information during course of the navigation. It triggers
 * traffic queries and determines what details of the Next Incident/Jam region to be announced.
 */
public class TrafficProcessor extends NavProcessor implements SmsProcessor {
    /**
     * Minimum relative rise, in percent of the previous trip delay percentage, that flags a
     * traffic update announcement; a delay going from 10 to 15 is a 50 percent rise and qualifies.
     */
    static final int PERCENT_THRESHOLD = 50;
    /**
     * Distance limit in trip-offset units with two roles: an upcoming congestion must be farther
     * away than this to be announced, and an in-congestion region must be no farther away than
     * this to be recorded.
     */
    static final int DISTANCE_THRESHOLD = 150;

    private NavigationSession routeState;

    private TrafficNotifyRequest trafficQuery;

    /**
     * Set when a TrafficNotifyRequest starts and cleared by trafficReplyReceived or destroy; while
     * it is true, startTrafficQuery refuses new queries, and replies are only handled while it is
     * true.
     */
    private boolean queryInProgress = false;

    /**
     * Becomes true after a successful reply or after retries run out; sendTrafficQuery then sends
     * 'in-progress' queries without retries instead of 'start' ones.
     */
    boolean trafficQueryDone = false;

    /**
     * Baseline each reply compares against; refreshed on every update while initial traffic is not
     * yet announced, and replaced after every reply not flagged firstRoute.
     */
    private volatile double lastTripDelayPercentage;

    private RouteInfoImpl routeInfo;

    private TrafficState trafficState;

    private NavigationStateImpl navigationState;

    private AnnouncementState announceState;

    /**
     * Incident count captured when a query starts, logged against the count after the reply.
     */
    private int incidentsCount  ;

    /**
     * Retries left in the current retry cycle; each reply flagged firstRoute takes one.
     */
    private int retriesLeft ;

    /**
     * Wall-clock time of the last query attempt; -1 makes the next interval check pass, since now
     * minus -1 exceeds any usual delay.
     */
    private long lastQueryTimeMillis = -1;
    
    /**
     * True while a retry cycle runs; it switches the throttle to the initial notify delay and
     * keeps retriesLeft from being reloaded.
     */
    private  boolean retrying = false;
    
    private OnTrafficUpdateListener trafficUpdateListener;

    TrafficProcessor(NavigationContext aCtx) {

        super(aCtx);
        // SMS messages are only routed here for vehicle navigation; destroy and state 8 remove the
        // registration again.
        if (!navPreferences.isPedestrianNavigation()) {
            SmsDispatcher.getInstance().addProcessor(this);
        }

    }

    void setTrafficUpdateListener(OnTrafficUpdateListener trafficUpdateListener) {
        this.trafficUpdateListener = trafficUpdateListener;
    }

    @Override
    public void onStateChanged(int state) {
        if (navPreferences.isPedestrianNavigation()) {
            return;
        }
        switch (state) {
            // On state 8 a final 'completed' query is attempted without retries, then SMS routing
            // to this processor stops; the query still passes through the throttle, so it may not
            // be sent.
            case 8:
                startTrafficQuery("completed", false); // issue a final traffic query.
                SmsDispatcher.getInstance().removeProcessor(this);
                break;
            default:
                break;
        }

    }

    /**
     * Cancels the traffic query in progress and releases the held state.
     */
    @Override
    public void destroy() {
        // Only a running request is cancelled. All held references are cleared afterwards,
        // including navPreferences and context, which process and the query path read.
        if (queryInProgress && trafficQuery != null) {
            trafficQuery.cancel();
        }
        trafficQuery = null;
        queryInProgress = false;
        navigationState = null;
        announceState = null;
        navPreferences = null;
        routeInfo = null;
        trafficState = null;
        routeState = null;
        context = null;
        SmsDispatcher.getInstance().removeProcessor(this);
    }

    /**
     * This function processes the Traffic Information for the current position. At the end of
     * this method, all the upcoming traffic information items are filtered and attached to
     * RouteTrafficInfo.
     */
    @Override
    public void process(GPSPosition position, NavigationSession route, NavListener l)
            throws NBException {

        // The superclass step always runs; nothing else happens for pedestrian navigation or when
        // the route configuration has traffic disabled.
        super.process(position, route, l);
        if (navPreferences.isPedestrianNavigation()) {
            return;
        }
        DebugLog.logObjectInfoBit9("TrafficProcessor.process");
        if (!route.getRouteParameters().getRouteConfiguration().isEnabled(
                RouteConfiguration.TRAFFIC)) {
            DebugLog.logObjectInfoBit9("Traffic Not Enabled ");
            return;
        }
        // Route state is re-read on each update and kept for the query, SMS and reply paths, which
        // run outside process.
        routeState = route;
        routeInfo = (RouteInfoImpl) route.getRouteInfo();
        this.trafficState = route.getTrafficState();
        this.navigationState = (NavigationStateImpl) route.getNavigationState();
        this.announceState = route.getAnnounceState();
        // Traffic announcement state is reset before this update's decisions are written into it.
        this.announceState.resetTrafficAnnouncementState();

        // Until initial traffic is announced, only the delay baseline is refreshed, so the first
        // reply compares against the latest value rather than zero.
        if (!route.getAnnounceState().isInitialTrafficAnnounced()) {
            // initial traffic not announced yet.
            this.lastTripDelayPercentage = route.getRouteInfo().getTripDelayPercentage();
            DebugLog.logObjectInfoBit9("Waiting for Initial Traffic. lastDT: " + this.lastTripDelayPercentage);
            return;
        }
        double positionAlongRoute= 0;
        // Position along the route is the total distance minus what remains: total 10000, 300 left
        // in the maneuver and 4200 after it gives 5500. A negative maneuver number is treated as
        // maneuver 0 at position 0.
        int currManeuverNum = route.getNavigationState().getCurrManeuverNumber();
        if (currManeuverNum >= 0) {
            IRoutePosition curPosition =  navigationState.getCurrRoutePos();
            if (null != curPosition) {
                positionAlongRoute = routeInfo.getTotalDistance() - (curPosition.getManeuverDistanceRemaining() + curPosition.getTripDistanceAfter());
            }
            else {
                positionAlongRoute = 0;
            }
        } else {
            currManeuverNum = 0;
        }
        DebugLog.logObjectInfoBit9("Curr Man=" + currManeuverNum + " Current Loc=" + positionAlongRoute);

        // A passed alert is cleared first, so the steps below can set a new one through
        // alertTrafficItem, which only replaces an existing alert with an earlier one.
        clearPassedAlert(positionAlongRoute);
        processCongestion(currManeuverNum, positionAlongRoute);
        processInCongestion(currManeuverNum, positionAlongRoute);
        processIncident(currManeuverNum, positionAlongRoute);

        updateTrafficItems(positionAlongRoute);
        if (BuildConfig.QA_LOGGING) {
            QALogger.logTrafficState(currManeuverNum, navigationState.getTurnRemainDistance(),
                    (int) this.routeInfo.getActualTripTime(currManeuverNum), (int) this.routeInfo
                            .getTotalTripDelaySeconds(currManeuverNum), this.routeInfo
                            .getTripDelayPercentage());
        }
        // On each update the listener receives the alerted item when the navigation state is
        // flagged and an item is stored; otherwise it is told the alert is off.
        if (null != trafficUpdateListener) {
        	if (((NavigationStateImpl)route.getNavigationState()).isTrafficAlerted()
        			&& null != ((RouteTrafficInfo)route.getTrafficInfo()).getAlertedTrafficItem())
        	{
        		 trafficUpdateListener.onTrafficAlerted(((RouteTrafficInfo)route.getTrafficInfo()).getAlertedTrafficItem());
        	 }
        	 else
        	 {
        		 trafficUpdateListener.onTrafficAlertDisabled();
        	 }
        }
        
        // Reached only after every traffic step above has updated the shared state.
        l.onTrafficUpdated(route);
    }

    /*
     *  update the state by status of traffic query
     */
    void applyQueryStatus(String status) {
        // Does nothing until process has stored a route, when traffic is disabled, or when the
        // route has no traffic info.
        if (routeState == null) {
            return;
        }
        if (!routeState.getRouteParameters().getRouteConfiguration().isEnabled(
                RouteConfiguration.TRAFFIC)) {
            return;

        }
        if (routeState.getTrafficInfo() == null) {
            return;

        }
        
        RouteTrafficParser trafficDataParser = ((RouteTrafficInfo) routeState.getTrafficInfo())
                .getRecord();
        // Only a status equal to the route's current record value starts a query; resetting
        // lastQueryTimeMillis lets the time check pass, and retries are allowed.
        if ( (trafficDataParser!=null) && trafficDataParser.getValue().equals(status)) {
              lastQueryTimeMillis=-1;
            startTrafficQuery("in-progress", true);
       } else {
            if (BuildConfig.QA_LOGGING) {
                QALogger.logMessage("Traffic SMS not match");
            }
        }
    }

    /**
     * Public interface of traffic query
     */
    public void sendTrafficQuery() {
        // Before the first query is done, a 'start' query with retries is used; afterwards, an
        // 'in-progress' query without retries.
        if (trafficQueryDone) {
            startTrafficQuery("in-progress", false);
        } else {
            startTrafficQuery("start", true);
        }
    }

    /**
     * Sends a traffic query unless one is in progress or the notify delay since the last query
     * has not passed yet. The initial notify delay is used while retrying.
     */
    private boolean startTrafficQuery(String type, boolean retryAllowed) {

        // Returns false when refused. Returns true when a request starts, and also when the route
        // has no traffic record, in which case nothing is sent.
        if (queryInProgress) {
            if (BuildConfig.QA_LOGGING) {
                QALogger.logMessage("Another traffic query in progress");
            }
            return false;
        }
        
        // Get the traffic query interval
        int trafficQueryInterval = navPreferences.getTrafficNotifyDelay();
        // During a retry cycle the initial notify delay replaces the normal one; either value is
        // compared directly with a difference of System.currentTimeMillis readings.
        if (retrying) {
            trafficQueryInterval = navPreferences.getTrafficNotifyInitialDelay();
        }
       
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastQueryTimeMillis < trafficQueryInterval) {            
            return false;
        }
        // The time is recorded before the route checks below, so an attempt they refuse still
        // restarts the interval.
        lastQueryTimeMillis = currentTimeMillis;

        if ((routeState==null) || (routeState.getRouteParameters() == null)
                || (routeState.getRouteParameters().getRouteConfiguration() == null)
                || (!routeState.getRouteParameters().getRouteConfiguration().isEnabled(
                        RouteConfiguration.TRAFFIC))) {
            return false;

        }

        if (BuildConfig.QA_LOGGING) {

            if (retrying) {
                QALogger.logMessage("Retry TrafficQuery");
            } else {
                QALogger.logMessage("Send TrafficQuery");
            }
        }
        
        
        RouteTrafficParser trafficDataParser = ((RouteTrafficInfo)routeState.getTrafficInfo()).getRecord();
        // With no traffic record there is nothing to send: true is returned and queryInProgress
        // stays false.
        if ( trafficDataParser== null)
            return true;
        
        incidentsCount = ((RouteTrafficInfo)routeState.getTrafficInfo()).getTrafficIncidentsCount(0);
        // From here one request is outstanding until trafficReplyReceived or destroy clears the
        // flag.
        queryInProgress = true;

        // A retry cycle starts only for a retry-allowed query and only when none is running; a
        // query sent during a cycle keeps the remaining count.
        if (!retrying && retryAllowed) {            
                retrying = true;
                retriesLeft = navPreferences.getTrafficNotifyRetries();
        } 
        
        // The query carries the type, the truncated distance from trip start and the current
        // record value; the request reports back to this instance.
        TrafficParameters tQuery = new TrafficParameters(type, getPositionInProgress(),
                ((RouteTrafficInfo)routeState.getTrafficInfo()).getRecord().getValue());
        
        trafficQuery = new TrafficNotifyRequest(routeState, tQuery, this);
        trafficQuery.start();

        return true;
    }

    /*
     * Handles the reply of a traffic query and sets the traffic update announcement state
     * when the trip delay has grown enough.
     */
    public void trafficReplyReceived(boolean firstRoute, boolean hasTraffic) {

        // A reply is only handled while a query is pending; otherwise it is logged and ignored.
        if (queryInProgress) {
            queryInProgress = false;
            trafficQuery = null;

            double newTripDelayPercentage = routeState.getRouteInfo().getTripDelayPercentage();
            if (BuildConfig.QA_LOGGING) {
                QALogger.logMessage("tra.reply NotReady " + firstRoute + " Tra.Elems. " + hasTraffic);
                QALogger.logMessage("Old Delay " + lastTripDelayPercentage);
                QALogger.logMessage("New Delay " + newTripDelayPercentage);
                QALogger.logTrafficUpdate(
                        ((RouteTrafficInfo)routeState.getTrafficInfo()).getTrafficIncidentsCount(0),this.incidentsCount,
                        (int) (newTripDelayPercentage - lastTripDelayPercentage));
            }
            // A firstRoute reply uses up one retry without touching the delay baseline. With 3
            // retries, the third such reply ends the cycle and marks the query done, so later
            // calls send 'in-progress' queries.
            if (firstRoute) {
                // The query need to be retried
                if (retrying) {
                    QALogger.logMessage("TrafficQuery failed, remain retries: " + (retriesLeft - 1));
                    retriesLeft --;
                    if (retriesLeft <= 0) {
                        retrying = false;
                        trafficQueryDone = true;
                    }
                }
                return;
            }
            
            // Any other reply ends the retry cycle and marks the query done.
            retrying = false;
            trafficQueryDone = true;
            // An announcement needs a higher delay percentage and at least the preferred trip time
            // left from the current maneuver. The rise is relative: 10 to 16 gives (16-10)/10*100
            // = 60, which meets PERCENT_THRESHOLD. From a baseline of 0 the new value itself is
            // used, so 0 to 50 qualifies.
            if (newTripDelayPercentage > lastTripDelayPercentage) {
            	double timeRemaining = routeInfo.getActualTripTime(routeState.getNavigationState().getCurrManeuverNumber());         	
            	if (timeRemaining >= navPreferences.getMinimumTimeLeftForTrafficUpdate())
            	{
                double increasePercentage = newTripDelayPercentage;
                if (lastTripDelayPercentage != 0) {
                    increasePercentage = ((newTripDelayPercentage - lastTripDelayPercentage)
                            / lastTripDelayPercentage * 100);
                }
                if (increasePercentage >= PERCENT_THRESHOLD) {
                    DebugLog.logObjectInfoBit9("Traffic update announcement");
                    DebugLog.logObjectInfoBit9("lastDT:" + lastTripDelayPercentage + " newDT:"
                            + newTripDelayPercentage + " increasePercentage:" + increasePercentage);
                    routeState.getAnnounceState().setUpdateTrafficAnnouncementAvailable(true);
                }
            }
            }
            if (this.trafficUpdateListener != null){
            	this.trafficUpdateListener.onUpdate(routeState.getTrafficInfo());
            }
            // The baseline moves to the new value whether or not an announcement was flagged, and
            // route totals are then recomputed.
            lastTripDelayPercentage = newTripDelayPercentage;
            routeInfo.recomputeTotals();
        } else {
            DebugLog.logObjectWarnBit9("TP trafficReplyReceived when not expecting it!!!!!!! ");
        }

    }

    /* 
     * Stores the Current upcoming congestion. 
     */
    private void processCongestion(int currMan, double curLoc) {

        DebugLog.logObjectInfoBit9("Process Congestion");

        // The stored congestion is kept unless its end has been passed or a new region starts
        // nearer.
        TrafficRegionImpl newCongestion = ((RouteTrafficInfo)routeState.getTrafficInfo()).findRegion(currMan, curLoc,
                31, false);
        
        TrafficRegionImpl currentUpcomingCongestion = this.trafficState.getNextCongestion();
        if (BuildConfig.DEBUG) {
            DebugLog.logObjectInfoBit9("Current Upcoming Congestion: " + currentUpcomingCongestion);
            DebugLog.logObjectInfoBit9("Next Unannounced Congestion: " + newCongestion);
        }

      if (currentUpcomingCongestion!=null) {
            // A closer unannounced congestion overrides the current one
            double offsetAhead= currentUpcomingCongestion.getTripOffset();
            double offsetBehind= currentUpcomingCongestion.getLength();

            // The stored congestion ends at offset plus length: with offset 5000 and length 600, a
            // truncated position of 5601 clears it while 5600 keeps it.
            if ( (int)curLoc >(int) (offsetAhead+ offsetBehind)){
                // we have crossed end, it is not  needed anymore
                DebugLog.logObjectInfoBit9("Current Upcoming Congestion end is crossed");

                currentUpcomingCongestion = null;
                this.trafficState.setNextCongestion(null);
                
            }else {
                // A new region starting before the stored one is recorded at once, and the method
                // returns before the range check and the alert step.
                if ((newCongestion!= null && (int)newCongestion.getTripOffset()<(int)currentUpcomingCongestion.getTripOffset())){
                    double dist = newCongestion.getTripOffset() - curLoc;
                    DebugLog.logObjectInfoBit9("Next Unannounced Congestion is closer than the current one.");
                    announceCongestion( newCongestion,dist);
                    return;
                }else {
                    // Otherwise the stored congestion goes on into the range check below.
                    currentUpcomingCongestion = null;
                    DebugLog.logObjectInfoBit9("currentUpcomingCongestion is still valid. remaining: " + (offsetAhead -  curLoc));
                    // save upcoming congestion as newKnown
                    newCongestion =  this.trafficState.getNextCongestion();
                }
            }

        }

        // No congestion ahead is known
        if (newCongestion == null) {
            return;
        }

        double distToNextCongestion = newCongestion.getTripOffset() - curLoc;

        // Are we too far now?
        if (distToNextCongestion <= DISTANCE_THRESHOLD
                || distToNextCongestion > navPreferences.getMinimumDistanceBeforeTrafficAnnouncement()) {
            DebugLog.logObjectInfoBit9("Next congestion is out of range, ignoring it. distanceToNextCongestion="
                    + distToNextCongestion);
        } else {
            announceCongestion( newCongestion,distToNextCongestion);
        }
        // The alert has a strict upper bound and no lower one, so a congestion within
        // DISTANCE_THRESHOLD is alerted though not announced. Its road comes from the primary road
        // info of the congestion's maneuver.
        if ((distToNextCongestion <  navPreferences.getMinimumDistanceBeforeTrafficAnnouncement()))
        {    TrafficAdaptor alertedItem = new TrafficAdaptor(newCongestion, this.routeInfo.getManeuver(newCongestion.getManeuverNumber()).getCurrentRoadInfo().getPrimary());
            alertTrafficItem(alertedItem);
        }
    }
    
    /* 
     * Stores the Current upcoming In-congestion. 
     */
    private void processInCongestion(int currMan, double curLoc) {

        DebugLog.logObjectInfoBit9("Process In Congestion");

        TrafficRegionImpl nextUnannouncedInCongestion = ((RouteTrafficInfo)routeState.getTrafficInfo()).findRegion(currMan, curLoc,
                32, false);
        
        if (BuildConfig.DEBUG) {
            DebugLog.logObjectInfoBit9("Next Unannounced In Congestion: " + nextUnannouncedInCongestion);
        }

        if (nextUnannouncedInCongestion == null) {
            return;
        }

        // Recorded only when the region starts within DISTANCE_THRESHOLD and is at least the
        // preferred minimum length. It sets the congestion length and severity and is queued for
        // announcement, but does not replace the stored next congestion.
        double distanceToNextInCongestion = nextUnannouncedInCongestion.getTripOffset() - curLoc;
        double totalCongestionLength = nextUnannouncedInCongestion.getLength();        
        if (distanceToNextInCongestion > DISTANCE_THRESHOLD) {
            DebugLog.logObjectInfoBit9("Next In Congestion is beyond minimum traffic distance, ignoring it. distanceToNextInCongestion="
                    + distanceToNextInCongestion);
        } else if (totalCongestionLength < navPreferences.getMinimumLengthOfCongestionRequired()) {
            DebugLog.logObjectInfoBit9("Next In Congestion doesn't have minimum required congestion length, ignoring it. totalCongestionLength="
                    + totalCongestionLength);
        } else {
            trafficState.setNextCongestionLength(totalCongestionLength);
            this.trafficState.setNextCongestionSeverity(nextUnannouncedInCongestion.getCongestionStatus());
            this.announceState.setInCongestionDataTrafficRegion(nextUnannouncedInCongestion);
        }
    }

    /* 
     * Stores the Current Upcoming  Incident. 
     */
    private void processIncident(int currMan, double curLoc) {

        // Keeps or replaces the stored incident like processCongestion does, but an incident
        // counts as passed once the truncated position exceeds its distance from trip start, since
        // it has no length.
        TrafficIncidentPlace currentUpcomingIncident = this.trafficState.getNextIncident();
        TrafficIncidentPlace nextUnannouncedIncident = ((RouteTrafficInfo)routeState.getTrafficInfo()).findIncident(currMan, curLoc, true, true);

        if (BuildConfig.DEBUG) {
            DebugLog.logObjectInfoBit9("Incident current" + currentUpcomingIncident);
            DebugLog.logObjectInfoBit9("Incident Ahead" + nextUnannouncedIncident);
        }

        if (currentUpcomingIncident != null) { // we have a current
            if ((int) curLoc  > (int) currentUpcomingIncident.getDistanceFromStartOfTrip()) {
                currentUpcomingIncident = null;
                trafficState.setNextIncident(null);
            } else {
                // A nearer new incident is recorded, and the method returns before the alert step.
                if (nextUnannouncedIncident!=null && ((int) nextUnannouncedIncident.getDistanceFromStartOfTrip()<(int)currentUpcomingIncident.getDistanceFromStartOfTrip())){
                                double dist = nextUnannouncedIncident.getDistanceFromStartOfTrip()-curLoc;
                                announceIncident( nextUnannouncedIncident,dist);
                                return;
                }
                else {
                    DebugLog.logObjectInfoBit9("Else replace because nextIncident is still valid. remaining: " + (currentUpcomingIncident.getDistanceFromStartOfTrip() - curLoc));
                    nextUnannouncedIncident = currentUpcomingIncident;
                }
            }
        }

        if (nextUnannouncedIncident == null) { // no more incidents ahead
            return;
        }

        double distanceToNextIncident = nextUnannouncedIncident.getDistanceFromStartOfTrip() - curLoc;
        DebugLog.logObjectInfoBit9("Dist to Incident " + distanceToNextIncident);

        // Announced within the minimum-distance preference with no lower bound, but alerted only
        // when strictly inside it; at exactly the preference value it is announced and not
        // alerted.
        if (distanceToNextIncident <= navPreferences.getMinimumDistanceBeforeTrafficAnnouncement()) {
           announceIncident(nextUnannouncedIncident,distanceToNextIncident);
        }
        if ((distanceToNextIncident <  navPreferences.getMinimumDistanceBeforeTrafficAnnouncement()))
        {
            TrafficAdaptor alertedItem = new TrafficAdaptor(nextUnannouncedIncident);
            alertTrafficItem(alertedItem);
        }
    }

    private void updateTrafficItems(double curLoc) {
        // The upcoming item list is rebuilt from the current position on each update and replaces
        // the stored one.
        TrafficAdaptor[] tfItems = new TrafficAdaptor[0];
        tfItems = ((RouteTrafficInfo)
                (routeState.getTrafficInfo())).getTrafficItems(curLoc);
        ((RouteTrafficInfo)
                (routeState.getTrafficInfo())).setAllUpcomingItems(tfItems);
    }
    
    /**
     * Makes the incident the stored next incident, with its distance, severity and maneuver; it is
     * queued for announcement only when its announced flag is false.
     */
    private void announceIncident(TrafficIncidentPlace nextUnannouncedIncident,double distToNextIncident) {
        
        int incidentSeverity = nextUnannouncedIncident.getSeverity();
        
        this.trafficState.setNextIncidentDistance(distToNextIncident);
        this.trafficState.setNextIncidentSeverity(incidentSeverity);
        this.trafficState.setNextIncidentManeuver(nextUnannouncedIncident.getManNumber());
        this.trafficState.setNextIncident(nextUnannouncedIncident);
       
        if (!nextUnannouncedIncident.announced) {
            this.announceState.setIncidentPlace(nextUnannouncedIncident);
        }
    }

    /**
     * Makes the region the stored next congestion, with its distance, maneuver, severity and
     * length; it is queued for announcement only when isActive returns false.
     */
    private void announceCongestion(TrafficRegionImpl nextUnannouncedCongestion, double distToNextCongestion) {
      
       
        this.trafficState.setNextCongestion(nextUnannouncedCongestion);
        this.trafficState.setNextCongestionDistance(distToNextCongestion);
        this.trafficState.setNextCongestionManeuver(nextUnannouncedCongestion.getManeuverNumber());
        this.trafficState.setNextCongestionSeverity(nextUnannouncedCongestion.getCongestionStatus());
        this.trafficState.setNextCongestionLength(nextUnannouncedCongestion.getLength());
            
            if (!nextUnannouncedCongestion.isActive()) {
                this.announceState.setCongestionDataTrafficRegion(nextUnannouncedCongestion);
                if (BuildConfig.DEBUG) {
                DebugLog.logObjectInfoBit9("Congestion to announce: " + nextUnannouncedCongestion);
                }
            }

       
    }

    public boolean processSMS(SmsMessage sms) {
        // Type 1 messages are consumed and their field 2 is compared with the record value; any
        // other type returns false.
        if (sms.getType() == 1) {
            if (BuildConfig.QA_LOGGING) {
                QALogger.logSMS("Traffic SMS");
            }
            applyQueryStatus(sms.getField(2));
            return true;
        }
        return false;
    }

    public long getPositionInProgress() {
        // Truncates the navigation state's distance from trip start toward zero.
        return (long)routeState.getNavigationState().getDistanceFromStartofTrip();
    }
 
    @Override
    public void reset() {
        // Clears the done flag and the query time, so the next query is a 'start' query that
        // passes the time check. Reloads the retry count, and makes process wait again for initial
        // traffic.
        super.reset();
        DebugLog.logObjectInfoBit9("Traffic Processor reset");
        trafficQueryDone = false;
        lastQueryTimeMillis = -1;
        this.retriesLeft = navPreferences.getTrafficNotifyRetries();
        
        if (this.announceState != null) {
            this.announceState.setInitialTrafficAnnounced(false);
        }
    }
 
    private void clearPassedAlert(double curLoc)
    {
        // An incident alert clears once the position passes its start; a congestion alert clears
        // once it passes start plus length, so start 3000 and length 400 clears past 3400.
        TrafficAdaptor tf = this.routeState.getTrafficInfo().getAlertedTrafficItem();  
        if (null == tf)
            return;
        if ( (tf.getType() == TrafficAdaptor.TYPE_INCIDENT) && (curLoc > tf.getStartFromTrip()) 
                || (tf.getType() == TrafficAdaptor.TYPE_CONGESTION) && (curLoc > (tf.getStartFromTrip() + tf.getLength()))) {
            ((RouteTrafficInfo)this.routeState.getTrafficInfo()).setAlertedTrafficItem((TrafficAdaptor)null);
            ((NavigationStateImpl)this.routeState.getNavigationState()).setTrafficAlerted(false);
         }
    }

    private void alertTrafficItem(TrafficAdaptor adaptor)
    {
        TrafficAdaptor tf = this.routeState.getTrafficInfo().getAlertedTrafficItem();  
        // A new alert replaces an existing one only if it starts earlier: an alerted item at 3000
        // is replaced by one at 2500 but not by one at 3500.
        if ( (null == tf) || (null != tf) && (adaptor.getStartFromTrip() < tf.getStartFromTrip()))
        {
            ((RouteTrafficInfo)this.routeState.getTrafficInfo()).setAlertedTrafficItem(adaptor);
            ((NavigationStateImpl)this.routeState.getNavigationState()).setTrafficAlerted(true);
         }
    }

}
