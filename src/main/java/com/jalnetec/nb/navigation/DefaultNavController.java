package com.jalnetec.nb.navigation;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.IdenInformation;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBGlobalListener;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.analytics.AnalyticsManager;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.contentmgr.EnhancedDataManager;
import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.UpdatePositionImpl;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.search.poi.POISearchHandler;
import com.jalnetec.nb.search.poi.POISearchInformation;
import com.jalnetec.nb.search.poi.POISearchListener;
import com.jalnetec.nb.search.poi.POISearchParameters;
import com.jalnetec.nb.search.singlesearch.SingleSearchHandler;
import com.jalnetec.nb.search.singlesearch.SingleSearchListener;
import com.jalnetec.nb.search.singlesearch.SingleSearchParameters;
import com.jalnetec.nb.tile.unifiedmap.UnifiedmapDataManager;
import com.jalnetec.nb.tile.unifiedmap.UnifiedmapDataManagerInternal;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.Spatial;
import com.jalnetec.util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

import sdk.Analytics;
import sdk.ChangeListener;
import sdk.DataManager;
import sdk.ExtrapolationUpdateTask;
import sdk.GuidanceInfo;
import sdk.NBInternal;
import sdk.NavStateListener;
import sdk.NavStatusTracker;
import sdk.NavUpdateTask;
import sdk.NavUtils;
import sdk.NavigationContext;
import sdk.NavigationSession;
import sdk.NavigationStateImpl;
import sdk.RouteInfoImpl;
import sdk.RouteRequestHandler;
import sdk.RouteRequestDispatcher;
import sdk.StreetAudioRequest;
import sdk.Task;
import sdk.TaskScheduler;
import sdk.TaskSchedulerFactory;
import sdk.TreeNode;
import sdk.VarLongAttributes;
import sdk.DebugLog;

/**
 * An implementation class of the Navigation Controller. Upon calling doNav or doDetour method, a route 
 * request is made through RouteHandler. Navigation updates are passed to the navigation processors.
 */
public class DefaultNavController extends NavController implements NavigationContext {
	
	private static final int STATE_TIMEOUT_MS = 5000;
	private static final int DEFAULT_REQ_TIMEOUT_MS = 60000;
	
	/**
	 * Inactivity window in milliseconds after which NavTrafficMonitor.onChanged suspends the
	 * session.
	 */
	private int requestTimeout; 
    protected AnnouncementListener announceListener;
    private NBContext nbContext;
    private NavProcessor [] processors;
    private VectorMapHandler vectorMapHandler;
    private RouteRequestHandler routeHandler;
    private RouteRequestHandler detourHandler;
    private RouteRequestHandler changeOptionsHandler;
    private DataManager dataManager;
    private UnifiedmapDataManagerInternal unifiedmapDataManager;
    private NavStatusTracker navStatus;    
    private Preferences navPreferences = Preferences.getInstance();
    private NavListener navListener;
    private RouteListener routeListener;
    private boolean tripInitialized = false;
    private GuidanceInfo guidanceInformation;
    private Hashtable voiceProperties = null;
    private GPSPosition lastPosition;
    /**
     * Recalc timestamps in seconds, newest at index 0. The length is getMaxRecalcsInTime() at the
     * last reset, and the array is null until a reset sees a positive maximum.
     */
    private long[] recalcTimes;
    
    private static final byte STATUS_CODE_0 = 0;
    private static final byte STATUS_CODE_1 = 1;
    private static final byte STATUS_CODE_2 = 2;
    private static final byte STATUS_CODE_3 = 3;
    private static final byte STATUS_CODE_4 = 4;
    private static final byte STATUS_CODE_5 = 5;
    private static final byte STATUS_CODE_6 = 6;
    
    private boolean destroyed = false;
	/**
	 * Written by the POI search callback and attached to the trip on the next full nav update.
	 */
	private POISearchInformation searchResult;
    /**
     * -1 means no search since the last completed route query.
     */
    private double lastSearchDistance = -1;
    /**
     * -1 until the first full nav update stores the trip's remaining distance.
     */
    private double remainDistance = -1;
    private boolean navSessionActive = false;
    /**
     * Created by a field initializer, which runs before the constructor body. Its trafficPolling
     * and useSingleSearch therefore come from Preferences.getInstance(), not from the preferences
     * argument.
     */
    private NavTrafficMonitor trafficMonitor = new NavTrafficMonitor();
	private RoutePOIConfiguration poiConfiguration;
    private long lastActivityTime = 0;
    private boolean updatingNavState = false;
    private long updateStartTime = 0;
    private static final String IMAGE_FORMAT = "png";
    private static final int IMAGE_SIZE = 64;
    private int commandSetVersion = 102;
    
    /**
     * Construct a default navigation controller.
     * 
     * @param nbContext the application context.
     * @param preferences the navigation preferences.
     * @param guidanceInformation the guidance configuration data.
     * @param routeListener used for receiving callbacks related to route requests.
     * @param navListener used for receiving nav state updates.
     * @param announceListener used to receiving callbacks from the voice announcements module.
     */
    public DefaultNavController(
            NBContext nbContext, 
            Preferences preferences, 
            IConfigData[] guidanceInformation, 
            RouteListener routeListener, 
            NavListener navListener, 
            AnnouncementListener announceListener) {    	
    	this.nbContext = nbContext;
        this.navPreferences = preferences;
        this.announceListener = announceListener;
        this.routeListener = routeListener;
        this.navListener = navListener;
        this.guidanceInformation = new GuidanceInfo(guidanceInformation);      
        // Entries 1 and 2 of the config array hold the two command-set versions. The array needs
        // at least three entries; the indexing happens outside the try in parseCommandSetVersion
        // and would throw from the constructor.
        parseCommandSetVersion(guidanceInformation [1], guidanceInformation [2]);
        // Built before createProcessors because the position and announcement processors receive
        // voiceProperties.
        voiceProperties = this.guidanceInformation.getVoiceProperties().buildAudioProperties();
        createProcessors();
        ensureSessionActive();
        dispatcher.start();
        // Initialize the request timeout value
		String timeoutKey = NBInternal.getInstance().getNetworkConfig().getProperty("req_timeout");
		if (StringUtil.stringEmpty(timeoutKey)) {
		    // Use the default timeout period.
		    requestTimeout = DEFAULT_REQ_TIMEOUT_MS; 
		} else {
		    // The configured value is in seconds and is doubled: "30" gives 60000 ms. A
		    // non-numeric value falls back to DEFAULT_REQ_TIMEOUT_MS. The product is int
		    // arithmetic with no range check, so values above 1073741 seconds wrap around.
		    try {
		        // Network config file has the value in seconds; double of this value is used. 
		        requestTimeout = Integer.parseInt(timeoutKey) * 1000 * 2; 
		    } catch (NumberFormatException e) {
			    // Use the default timeout period.
		        requestTimeout = DEFAULT_REQ_TIMEOUT_MS; 
		    }
		}
    }
    
    /**
     * Uses the smaller of the two command-set-version values, so 105 and 103 give 103. Any
     * failure, including a null entry or a failed cast, is only logged, and commandSetVersion
     * keeps its previous value, 102 on first use.
     */
    private void parseCommandSetVersion(IConfigData cs, IConfigData gcl) {
    	try {
	    	int csVer = (int)VarLongAttributes.getVarLong((TreeNode)cs.getNative(),
								      "command-set-version");

	    	int gclVer = (int)VarLongAttributes.getVarLong((TreeNode)gcl.getNative(),
								       "command-set-version");

	    	commandSetVersion = csVer < gclVer ? csVer : gclVer;
    	} catch (Exception e) {
    		DebugLog.logObjectWarnBit10("Error when parsing command set version" + e.getMessage());
    	}
    }

	/**
     * Start navigation on a single trip with an initial route request.
     * 
     * @param routeParameters the route request parameters.
     * 
     * @see com.jalnetec.nb.navigation.NavController#doNav(com.jalnetec.nb.navigation.RouteParameters)
     */
    @Override
    public void doNav(RouteParameters routeParameters) {
		// Every route request from doNav carries the command-set version from
		// parseCommandSetVersion.
		routeParameters.getRouteConfiguration().setCommandSetVersion(commandSetVersion);

        DebugLog.logObjectErrorFlagged(1024L, "doNav begin");
        if (destroyed)
            throw new IllegalStateException("Destroyed instance");

        if (routeParameters == null)
            throw new IllegalArgumentException("Input parameters error");

        // Forces the next updateNav to reset processors, create a new status tracker and set
        // status 1.
        tripInitialized = false;
        ensureSessionActive();
        // The session id is the start time in milliseconds; QA logging truncates it to int.
        nbContext.setNavSessionId(System.currentTimeMillis());
        Analytics.setLastTimestamp(nbContext.getNavSessionId());
        if(BuildConfig.QA_LOGGING)
            NBQALogger.logNavSessionStart((int)nbContext.getNavSessionId());
        // Recalc limits count only recalcs made for this trip.
        resetRecalcTimes();
        routeParameters.setInitialRequest(true);        
        setupRouteRequest(routeParameters);
        if (navPreferences.isAnnouncing() && navPreferences.isAnnouncingPrep())
           ((AnnouncementProcessor)processors[5]).playWithPos((short) 15);        
        routeHandler.startRequest(routeParameters);        
        
        // Pending on-demand downloads are dropped once the new route request is out.
        if (dataManager != null){
        	dataManager.clearOnDemandDownloads();
        } 
    }

    /**
     * Updates the navigation state. 
     * @param position the current position information for the GPS device.
     * @param activeTrip the active trip, whose navigation state is to be updated.
     */
    @Override
    public void updateNav(GPSPosition position, ITrip activeTrip) throws NBException {
    	DebugLog.logObjectErrorBit10("updatNav: position=" + position);
    	// Stamped before any check, so even fixes that are ignored below carry their arrival time.
    	position.setLastUpdateTime(System.currentTimeMillis());
    	
    	if(destroyed) {
    		DebugLog.logObjectTraceBit10("NavController already destroyed, ignoring updateNav");
            throw new IllegalStateException("Destroyed instance");
    	}
    		
        // Fixes arriving while a route reply is being handled are dropped without being recorded.
        if (routeHandler != null && routeHandler.isReplyInProgress()) {
        	DebugLog.logObjectTraceBit10("Route handler in progress, ignoring updateNav");
            return;
        }
        
        if (activeTrip == null || activeTrip.getNavigationState() == null) {
            // Active trip or its Navigation State is not initialized yet. So no update. 
            DebugLog.logObjectTraceBit10("Trip or Navigation State are not initialized, ignoring updateNav");
            return;
        }

        // Only route error 3000 lets the update proceed; any other value leaves the trip
        // untouched.
        if (activeTrip.getRouteInfo().getRouteError() != 3000) {
            // The trip contains a route error, ignore this nav update.
            DebugLog.logObjectTraceBit10("Trip contains route error, ignoring updateNav");
            return;
        }
        
        // While the trip's parameters carry recalc reason 4 or 5, fixes only refresh position,
        // speed and current fix, and mark the update as skipped. requestRouteUpdate stores these
        // reasons when processRecalc starts a recalculation. No processors run and no tasks are
        // rescheduled.
        if(activeTrip.getRouteParameters().getRecalcReason() == 4 ||
           activeTrip.getRouteParameters().getRecalcReason() == 5) {
            // Only record the position for these recalc reasons.
            NavigationStateImpl navState = (NavigationStateImpl)activeTrip.getNavigationState();
            navState.setLatitude(position.getLatitude());
            navState.setLongitude(position.getLongitude());
            navState.setSpeed(position.getSpeed());
            navState.setCurrentFix(position);
            navState.setUpdateSkipped(true);
            return;
        }
        
        long currTime = System.currentTimeMillis();
        // Only one caller at a time runs the full update. A caller that finds the flag set stores
        // the fix on the navigation state and notifies onPositionUpdated, then returns without
        // running processors or rescheduling tasks.
        synchronized(this) {
            if(updatingNavState) {
                // We are still in updating navigation state. Check if this is timeout first.              
                if(updateStartTime != 0 && ((currTime - updateStartTime) > STATE_TIMEOUT_MS)) {
                    DebugLog.logObjectTraceBit10("We are still in updating nav state but timeout expired."); 
                    updatingNavState = false;
                } 
            } 
                        
            if(updatingNavState) {
                DebugLog.logObjectTraceBit10("We are still updating nav state for the previous GPS fix, ignoring updateNav");
                NavigationStateImpl navState = (NavigationStateImpl)activeTrip.getNavigationState();
                navState.setLatitude(position.getLatitude());
                navState.setLongitude(position.getLongitude());
                navState.setSpeed(position.getSpeed());
                navState.setCurrentFix(position);
                navListener.onPositionUpdated(activeTrip); 
                return;            
            }
            
            // Block future nav updates before we are done updating 
            updatingNavState = true;  
            updateStartTime = currTime;          
        }
        
        DebugLog.logObjectErrorBit10("ENTER updateNav, @" + currTime);

        // Refreshes lastActivityTime so the traffic monitor does not suspend an active session.
        ensureSessionActive();

        NavigationSession navTrip = (NavigationSession) activeTrip;
        // Must run before the processors, so a new or reset trip starts from clean processor
        // state.
        initTripState(navTrip);
        navTrip.getNavigationGuidance().setProperties(voiceProperties);
        navTrip.getNavigationGuidance().setCompact(navPreferences.isNonMetricYards());
        navTrip.setMapInformation(vectorMapHandler.getVectorMap());
        
        // Kept for runInformationProcessors and the nearby POI search.
        lastPosition = position;
        try {
            // Order matters. The position processor updates the navigation state first, then the
            // status and the off-route check read it, and only then do the remaining processors
            // run.
            processors[0].process(position, navTrip, navListener);
            updateNavStatus(position, navTrip);
            NavigationStateImpl navigationState = (NavigationStateImpl) navTrip.getNavigationState();

            navigationState.getCurrentManeuver();
            
            // Are we off route?
          	if (navigationState.isRecalcRoute() || 
          	        navigationState.getStatus() == 4) {
                DebugLog.logObjectErrorBit10("Checking off route (recalc/startup)");
                
                processRecalc(position, navTrip);
            }

            runInformationProcessors(navTrip);
            
        } catch (NBException nbException) {
            // Processors after the one that threw are skipped for this fix. The error only changes
            // the error code and the status.
            handleNavError(nbException, navTrip);
        }
        
        navTrip.setSearchResults(searchResult);
        // Feeds the POI search spacing in NavTrafficMonitor.onChanged.
        remainDistance = navTrip.getNavigationState().getTripRemainDistance();

        if (BuildConfig.QA_LOGGING) {
        	NBQALogger.logNavState((NavigationStateImpl)navTrip.getNavigationState());
        }
        
        // Runs even after an NBException, so extrapolation continues from the latest state.
        scheduleUpdateTasks(navTrip, navListener);
                
        synchronized (this) {
            updatingNavState = false;
        }

        if (BuildConfig.DEBUG) {
            long leaveTime = System.currentTimeMillis();
            DebugLog.logObjectErrorBit10(navTrip.getNavigationState());
            DebugLog.logObjectErrorBit10("LEAVE updateNav, @" + leaveTime + ", spent time=" + (leaveTime - currTime));
        }
    }

    /**
     * Replaces all previously scheduled tasks with one task at the real position's trigger time,
     * plus one per extrapolated position at its own trigger time.
     */
    private void scheduleUpdateTasks(ITrip navTrip, NavListener navListener) {   
        if(positionTask != null) {
            dispatcher.cancelTask(positionTask);
            positionTask = null;
        }
        
        while (!pendingTasks.isEmpty()) {
            Task task = (Task) pendingTasks.elementAt(0);
            pendingTasks.removeElementAt(0);
            dispatcher.cancelTask(task);
        }
        
        // handle normal movement update
        UpdatePositionImpl realPosition = navTrip.getUpdatedPositionInformation().getRealPosition();
        final NavUpdateTask navUpdateTask = new NavUpdateTask(navTrip, navListener, realPosition);

        positionTask = new Task() {
            @Override
            public void run() {
                navUpdateTask.run();
            }            
        };
        navUpdateTask.setBackwardLimit(navPreferences.getToleratedBackwardTimes());
        dispatcher.postAt(positionTask, realPosition.getTrigerTime());

        // handle extrapolated positions
        Vector extrapolatedPositionLine = navTrip.getUpdatedPositionInformation().getExtrapolatedPositionLine();
        if((extrapolatedPositionLine != null) && !extrapolatedPositionLine.isEmpty()) {
            Task task = null;
            
            for(int i=0; i<extrapolatedPositionLine.size(); i++) {
                UpdatePositionImpl updatePosition = (UpdatePositionImpl)extrapolatedPositionLine.elementAt(i);                
                final ExtrapolationUpdateTask extrapolationUpdateTask = new ExtrapolationUpdateTask(navTrip, navListener, updatePosition);                
                task = new Task() {
                    @Override
                    public void run() {
                        extrapolationUpdateTask.run();
                    }
                };               

                // Tracked so the next update or destroy can cancel it.
                pendingTasks.addElement(task);
                dispatcher.postAt(task, updatePosition.getTrigerTime());
            }
        }
    }
    
    /**
     * NE_AGAIN clears the error code and sets status 10. Any other code is stored and sets status
     * 9.
     */
    private void handleNavError(NBException nbException, NavigationSession navTrip) {
        NavigationStateImpl navigationState = (NavigationStateImpl) navTrip.getNavigationState();
        
        if (nbException.getErrorCode() == NBException.NE_AGAIN) {
            navigationState.setErrorCode(0);
            navStatus.updateStatus((short) 10);
        } else {
            navigationState.setErrorCode(nbException.getErrorCode());
            navStatus.updateStatus((short) 9);
        }
    }
   
    private void runInformationProcessors(NavigationSession navTrip) throws NBException {
        int len = processors.length;
        DebugLog.logObjectErrorBit10("runInformationProcessors:" + len);
        // Starts at 1 because processors[0] already ran in updateNav.
        for (int i = 1; i < len; i++) {
            processors[i].process(lastPosition, navTrip, navListener);
        }
    }
  
    /**
     * Sets the data manager used during navigation.
     * @param dm the data manager used during navigation.
     */
    @Override
    public void setDataManager(EnhancedDataManager dm) {
        // A null or already-set manager is ignored, so processOnDemandDownloadRequestsOnly runs
        // once per new manager.
        if (dm == null || dataManager == dm) {
            return;
        }
            
        dataManager = (DataManager)dm;
        dataManager.processOnDemandDownloadRequestsOnly();
    }
    
    /**
     * Release any internal resources, such as RouteHandler, DataManager and NavProcessors.
     * 
     * @param trip the current active trip.
     */
    @Override
    public void destroy(ITrip trip) {  
    	// Read before nbContext is cleared below, for the final QA log.
    	long navSessionId = nbContext.getNavSessionId();
    	// Set first so public entry points throw from now on. suspend runs before fields are
    	// cleared because it uses nbContext and the handlers. Tasks are cancelled before the
    	// dispatcher stops.
    	destroyed = true;
    	suspend();
    	if (positionTask != null) {
    	    dispatcher.cancelTask(positionTask);
    	    positionTask = null;
    	}
    	while (!pendingTasks.isEmpty()) {
    	    dispatcher.cancelTask((Task) pendingTasks.elementAt(0));
    	    pendingTasks.removeElementAt(0);
    	}
    	dispatcher.stop();
    	
    	int len = processors.length;
        for (int i = 0; i < len; i++) {
            processors[i].destroy();
        }
        
        if(trip != null)
        	((NavigationSession)trip).destroy();
        
        announceListener = null;
        if (guidanceInformation != null) {
            guidanceInformation.release();
            guidanceInformation = null;
        }
        
        navListener = null;
        navStatus = null;
        nbContext = null;
        navPreferences = null;
        processors = null;
        routeHandler = null;
        detourHandler = null;
        changeOptionsHandler = null;
        vectorMapHandler = null;
        NBInternal.getInstance().setUserData(null);
        RouteRequestDispatcher.clearInstance();    
        
        if(trafficMonitor != null)
        	trafficMonitor.releaseSearches();
                
        if (unifiedmapDataManager != null)
        	unifiedmapDataManager.endLayerInformation();   

        if(dataManager != null)
        	dataManager.clearOnDemandDownloads();
        
        if(BuildConfig.QA_LOGGING)
            NBQALogger.logNavSessionState((int)navSessionId, (byte) 3);
    }  

    /**
     * Cancel pending requests and stop listening for updates.
     */
    @Override
    public void suspend() {
    	// Logs only on the transition out of an active session.
    	if(navSessionActive && BuildConfig.QA_LOGGING)
    	    NBQALogger.logNavSessionState((int)nbContext.getNavSessionId(), (byte) 1);
        navSessionActive = false;
        cancelDetour();
        cancelChangeRouteOptions();
        cancelRequest();
        NBInternal.getInstance().removeObserver(trafficMonitor);
        NBInternal.getInstance().getContext().removeNBGlobalListener(trafficMonitor);
    }
    
    /**
     * Registers trafficMonitor only on the transition into an active session, so repeated calls do
     * not add it twice; suspend removes it.
     */
    private void ensureSessionActive() {
        lastActivityTime = System.currentTimeMillis();        
        if (!navSessionActive) {
            navSessionActive = true;
            NBInternal.getInstance().addObserver(trafficMonitor);
            NBInternal.getInstance().getContext().addNBGlobalListener(trafficMonitor);
            if(BuildConfig.QA_LOGGING)
                NBQALogger.logNavSessionState((int)nbContext.getNavSessionId(), (byte) 2);
        }
    }
    
    private void updateNavStatus(GPSPosition position, NavigationSession navigationSession) {
        NavigationStateImpl navigationState = (NavigationStateImpl) navigationSession.getNavigationState();
        RouteInformation routeInfo = navigationSession.getRouteInfo();
        short navState = navigationState.getStatus();
        // Starts at 9. Branches that assign nothing else, including the final else, report 9.
        int status = 9;
        AnnouncementState announceState = navigationSession.getAnnounceState();        
        
        if (navState == 5 || navState == 4 
                || navState == 2 || navState == 3 
                || navState == 10 || navState == 7) {  
            // Arrival needs a category 2 turn code whose instruction announcement has already
            // played. Announcement flags and turn progress are cleared so nothing further is
            // announced for it.
            if(NavUtils.getCommandCategory(navigationState.getTurnCode()) == 2
                    && announceState.isInstructPlayed()) {  
                DebugLog.logObjectErrorBit10("Destination detected");
                announceState.setContinuePlayed(false);
                announceState.setPrepPlayed(false);
                announceState.setInstructPlayed(false);               
                navigationState.setInTurn(false);
                navigationState.setTurnStartTime(0L);
                navigationState.setTurnProgress(0.0);
                navigationState.setTurnRemainDistance(0.0);
                navigationState.setTurnEndTime(0L);
                
                status = 8;  // Status = destination reached
                
                if(BuildConfig.QA_LOGGING)
                    NBQALogger.logNavSessionEnd((int)nbContext.getNavSessionId());
                
                // Arrival analytics are logged only when config flag 14 is enabled and route info
                // is available.
                if (NBInternal.getInstance().getConfig().isEnabled(14) && routeHandler != null && routeHandler.getRouteInfo2() != null) {
	                AnalyticsManager.logRouteState(routeHandler.getRouteInfo2().getRouteID(),
	                        "arrived", navigationSession);                
	                POI dest = navigationSession.getRouteParameters().getDestPOI();
	                AnalyticsManager.logArrival(dest, routeHandler.getRouteInfo2().getRouteID());
	                if (dest != null) {
	                    AnalyticsManager.log((byte)19, dest, true);
	                }
                }
            } else {     
                if (navState == 7 || 
                        (NavUtils.getCommandCategory(navigationState.getTurnCode()) == 2 && 
                         navigationState.getPos() == 4)) {
                    status = 7;
                } else if(!navigationState.isInitialRouteMatch()) {
                    status = 4;
                } else if(navState != 7){
                    status = 5;
                } else {
                    status = 7;
                }
            }
        } else if (routeHandler.isRequestInProgress()) { 
            status = 3;
        } else if (routeInfo.getRouteError() != 3000 && 
                   routeInfo.getRouteError() != 3008) {
            status = 9;      
        } else {
            DebugLog.logObjectWarnBit10("Setting nav status to STATUS_ERROR");
        }
        
        navStatus.updateStatus((short)status);
    }

    /**
     * Processes deviation from route for non-pedestrian navigation.
     * @param position the up to date position information.
     * @param navTrip the active trip, whose route deviation is processed.
     * 
     */
    private void processRecalc(GPSPosition position, NavigationSession navTrip) throws NBException {
        NavigationStateImpl navigationState = (NavigationStateImpl) navTrip.getNavigationState();
        
        if (navPreferences.isPedestrianNavigation()) {
            // Skip deviation check for pedestrian access type.
            return;
        }

        DebugLog.logObjectErrorBit10("Processing recalc");

        // Until the route is matched again, deviations inside the startup circle do not trigger a
        // recalc.
        if (!navigationState.isInitialRouteMatch() && 
                    isInStartupRegion(position, (RouteInfoImpl)navTrip.getRouteInfo())) {
            DebugLog.logObjectErrorBit10("In startup region, ignoring recalc");
            return;
        }
            
        // With status 7, deviation near the destination is ignored. The arrival radius is the
        // route's getTripSpeed() value.
        if (navigationState.getStatus() == 7
                && isInDestinationRegion(position, navTrip.getRouteInfo().getDestination().getLocation(), ((RouteInfoImpl)navTrip.getRouteInfo()).getTripSpeed())) {
            DebugLog.logObjectErrorBit10("In destination region, ignoring recalc");
            return;
        }
	    
        // Reason 5 is kept when the deviation reason is 5, and every other deviation becomes 4. An
        // approaching final maneuver overrides both with 3 below.
        int recalcReason = (5 == navigationState.getDeviationReason()) ? 5 : 4;
        
        NavManeuver recalcManeuver = getLastManeuver((ITrip) navTrip);
        DataPoint recalcPoint = recalcManeuver.getLastPoint();
        double recalcDistance = Spatial.losDistance(recalcPoint.latitude, recalcPoint.longitude, 
                position.getLatitude(), position.getLongitude(), null);
        // A final maneuver is the last one whose polyline is incomplete while the fix is closer
        // than the update distance to its last point.
        boolean finalManeuver = !recalcManeuver.isPolylineComplete() && recalcDistance < navPreferences.getUpdateDistance();
        
        // If we are approaching final maneuver, don't check for number of recalcs made
        if (!finalManeuver && isRecalcLimitReached(navigationState)) {
            ((AnnouncementProcessor)processors[5]).playWithPos((short) 9);
            // NE_AGAIN makes handleNavError clear the error code and set status 10 rather than 9.
            throw new NBException(NBException.NE_AGAIN);
        }            
                
        // requestRouteUpdate is only called when the ferry status is -1. The recalc prompt plays
        // only when a request was actually issued and the trip does not suppress the message.
        if (navTrip.getNavigationState().getFerryStatus() == -1 &&
                requestRouteUpdate(finalManeuver ? 3 : recalcReason, position, navTrip) && 
                !navTrip.getAnnounceState().isNoRecalcMessage())  
            ((AnnouncementProcessor)processors[5]).playWithPos(finalManeuver ? (short) 8 : (short) 7);  
    }
    
    /**
     * The startup circle's center latitude, longitude and radius come from getTripLength(),
     * getTripDuration() and getTripCost(). Returns false when there is no route handler; a fix on
     * the boundary counts as inside.
     */
    private boolean isInStartupRegion(GPSPosition position, RouteInfoImpl routeInfo) {
    	if (this.routeHandler == null) return false;
        double startupLatitude = routeInfo.getTripLength();
        double startupLongitude = routeInfo.getTripDuration();
        double startupRadius = routeInfo.getTripCost();  
        double currentRadius = Spatial.losDistance(position.getLatitude(), position.getLongitude(), startupLatitude, startupLongitude, null);
        if (BuildConfig.DEBUG)
            DebugLog.logObjectErrorBit10("In startup radius=" + 
                    (currentRadius <= startupRadius) + 
                    " startup radius=" + startupRadius + ", current radius=" + currentRadius); 
        
        if (BuildConfig.QA_LOGGING) {
            QALogger.logAppState("In Startup" + "radius:" +
                    (currentRadius <= startupRadius ? "T" : "F")); 
        }
       
        return currentRadius <= startupRadius;
    }
        
    /**
     * A fix exactly at arrivingRange counts as inside.
     */
    private boolean isInDestinationRegion(GPSPosition position, Location destinationLoc, double arrivingRange) {
        double currDistToDest = Spatial.losDistance(position.getLatitude(), position.getLongitude(), 
                destinationLoc.getLatitude(), destinationLoc.getLongitude(), null);
        
        if (BuildConfig.DEBUG)
            DebugLog.logObjectErrorBit10("In arrival radius=" + (currDistToDest <= arrivingRange) + " arrivingRange=" + arrivingRange + ", currDistToDest=" + currDistToDest);         
        
        if (BuildConfig.QA_LOGGING) {
            QALogger.logAppState("In dest" + "radius:" +
                    (currDistToDest <= arrivingRange ? "T" : "F")); 
        }
        
        return currDistToDest <= arrivingRange;
    }      
    
    /**
     * Start detour processing with the route parameters.
     * @param routeParameters the route parameter to be used for the detour request.
     */
    @Override
    public void doDetour(RouteParameters routeParameters) {
        doDetour(routeParameters, routeListener);
    }
    
    /**
     * Start detour processing with the route parameters and the route listener.
     * @param routeParameters the route parameter to be used for the detour request.
     * @param listener the specified route listener.
     */
    @Override
    public void doDetour(RouteParameters routeParameters, RouteListener listener) {
        DebugLog.logObjectErrorFlagged(1024L, "doDetour begin");
        if(destroyed)
            throw new IllegalStateException("Destroyed instance");

        if (routeParameters == null || routeParameters.getDetourParameters() == null
                || routeParameters.getRouteInfo() == null) {
            throw new IllegalArgumentException("Input parameters error or detour is not allowed if there is no current route information");           
        }      
        ensureSessionActive();
        // A new handler for each detour, sharing the current trip of the main route handler when
        // there is one.
        detourHandler = (RouteRequestHandler) RouteHandler.getHandler(listener, nbContext, navPreferences, guidanceInformation);
        if(routeHandler != null)
        	detourHandler.setCurrentTrip(routeHandler.getCurrentTrip());
        // Overrides any recalc reason the caller set.
        routeParameters.setRecalcReason(7);
        detourHandler.startRequest(routeParameters);
    }
    
    /**
     * Start change route options request with the route parameters.
     * @param routeParameters the route parameter to be used for the request.
     */
    @Override
    public void doChangeRouteOptions(RouteParameters routeParameters) {
    	doChangeRouteOptions(routeParameters, routeListener);   
    }
    
    /**
     * Start change route options request with the route parameters and the route listener
     * @param routeParameters the route parameter to be used for the request.
     * @param listener the specified route listener.
     */
    @Override
    public void doChangeRouteOptions(RouteParameters routeParameters, RouteListener listener) {
    	DebugLog.logObjectErrorFlagged(1024L, "doChangeRouteOptions begin");
        if(destroyed)
            throw new IllegalStateException("Destroyed instance");

        if (routeParameters == null || listener == null) {
            throw new IllegalArgumentException("Input parameters error or detour is not allowed if there is no current route information");           
        }      
        ensureSessionActive();
        changeOptionsHandler = (RouteRequestHandler) RouteHandler.getHandler(listener, nbContext, navPreferences, guidanceInformation);
        routeParameters.setInitialRequest(true);
        // The request is marked both as initial and as a pending options change.
        changeOptionsHandler.setChangeOptionsPending(true);
        changeOptionsHandler.startRequest(routeParameters);
    }
        
    /**
     * Play a pre-listed announcement command.
     * 
     * @param commandId is an integer constant representing the voice command
     */
    @Override
    public void announce(int commandId) {
        announce(commandId, null);
    }
    
    /**
     * Play a pre-listed announcement command for the given trip.
     * 
     * @param commandId is an integer constant representing the voice command
     * @param trip is the current active trip
     */
    @Override
    public void announce(int commandId, ITrip trip) {
        if(destroyed)
            throw new IllegalStateException("Destroyed instance");

        ((AnnouncementProcessor)processors[5]).announce(commandId, (NavigationSession) trip);
    }

    /**
     * Play announcement for the traffic matrix.
     */
    @Override
    public void announceTraffic() {
        if(destroyed)
            throw new IllegalStateException("Destroyed instance");

        ((AnnouncementProcessor)processors[5]).checkTrafficAnnouncement();
    }

    /**
     * Cancel the previous route request.
     */
    @Override
    public void cancelRequest() {
    	if (routeHandler != null)
    		routeHandler.cancelRequest();
    }

    /**
     * Cancel the previous detour request.
     */
    @Override
    public void cancelDetour() {
        if (detourHandler != null)
            detourHandler.cancelRequest();
    }

    /**
     * Cancel the previous route options change request.
     */
    @Override
    public void cancelChangeRouteOptions() {
        if (changeOptionsHandler != null)
            changeOptionsHandler.cancelRequest();
    }
    
    /**
     * Returns the vector map handler used by the NavController.
     * @return the vector map handler used by the NavController.
     */
    public VectorMapHandler getVectorMapHandler() {
        return vectorMapHandler;
    }
    
    /**
     * Returns the route handler used by the NavController.
     * @return the route handler used by the NavController
     */
    public RouteHandler getRouteHandler() {
        return routeHandler;
    }
    
    /**
     * Returns the guidance information used by the NavController.
     * @return the guidance information used by the NavController.
     */
    @Override
    public GuidanceInformation getGuidanceInformation() {
        return guidanceInformation;
    }

    /**
     * Returns the current Preferences instance used by the NavController.
     * @return the current preferences used by the NavController.
     */
    public Preferences getNavPreferences() {
        return navPreferences;
    }
    
    /**
     * Returns the navigation state tracker used by the NavController.
     * @return the navigation state tracker used by the NavController.
     */
    public NavStatusTracker getNavStatus() {
        return navStatus;
    }
    
    /**
     * Returns the data manager used by the NavController.
     * @return the data manager used by the NavController
     */
    public DataManager getDataManager() {
        return dataManager;
    }
    
    /**
     * Update the route with an indicated recalc reason and a GPSPosition.
     * @param recalcReason the reason causing the route recalculation.
     * @param position the position used as the first route point in the recalculated route.
     * @param trip the active trip used by the NavController.
     * @return true if an updated route is requested, false otherwise. 
     */
    @Override
    public boolean updateRoute(int recalcReason, GPSPosition position, ITrip trip) {
        boolean result = false;
       
        try {
            result = requestRouteUpdate(recalcReason, position, (NavigationSession) trip);
        } catch (NBException nbException) {
            handleNavError(nbException, (NavigationSession) trip);
        }
        
        resetRecalcTimes();
        return result;
    }
    
    /**
     * Update the route with an indicated recalc reason and a GPSPosition.
     * @param recalcReason the reason causing the route recalculation.
     * @param position the position used as the first route point in the recalculated route.
     * @param navTrip the active trip used by the NavController.
     * @return true if an updated route is requested, false otherwise.
     * @throws NBException if exception occurs during the request to update the route.
     */
    private boolean requestRouteUpdate(int recalcReason, GPSPosition position, NavigationSession navTrip) throws NBException {        
        // When a request is already in flight, no new one is sent and no recalc time is recorded.
        if (routeHandler.isRequestInProgress()) {
            return false;
        }     
        
        // Reason 0 skips the listener veto, the pending flag and the status change.
        if (recalcReason != 0) {
            if (!navListener.beforeUpdateRoute(navTrip)) {
            	return false;
            }
            routeHandler.setRecalcPending(true);
        }
        
        NavigationStateImpl navigationState = (NavigationStateImpl) navTrip.getNavigationState();
        recordRecalcTime(navigationState, System.currentTimeMillis() / 1000);
        navigationState.setRecalcPosition(position);
        // The new route must be matched again, and until then the startup region check in
        // processRecalc applies.
        navigationState.setInitialRouteMatch(false);
        navigationState.setStartupMinMatches(navPreferences.getStartupMinMatches());
        
        RouteParameters params = navTrip.getRouteParameters();
        params.setRecalcReason(recalcReason);
        params.setRouteInfo(navTrip.getRouteInfo());

        // In pedestrian navigation the state and parameters are still updated and true is
        // returned, but no request is sent.
        if (!navPreferences.isPedestrianNavigation()) {            
        	if (recalcReason != 0) {
	            // update nav status  
	            navStatus.updateStatus((short) 3);
        	}
            
            routeHandler.startRequest(params);
            
            if (dataManager != null){
                dataManager.clearOnDemandDownloads();
            }                
        }

        return true;
    }
  
    /**
     * Initialize the current trip state for calculated navigation
     * Perform any processing that is needed
     * @param navTrip the specified navigation trip.
     */   
    private void initTripState(NavigationSession navTrip) {
        // Called on every full update. Processors are reset only on the first call for the trip or
        // when the state needsReset.
        navTrip.setStaticTrip(false);
        NavigationStateImpl navState = (NavigationStateImpl) navTrip
                .getNavigationState();
        if (tripInitialized && !navState.needsReset()) {
            return;
        }

        DebugLog.logObjectErrorBit10("initTripState uninitialized trip, reset processors");
        
        resetProcessors();

        // Initialize processor listeners and navigation status tracker
        createNavStatus(navTrip);

        if (!tripInitialized) {
            navState.setStatus((short) 1);
        } else {
            navStatus.updateStatus((short) 5);
        }

        tripInitialized = true;
    }

    /**
     * Create navigation status info object for a a new nav trip.
     * @param navigationSession the nav trip.
     */
    private void createNavStatus(NavigationSession navigationSession) {
        // A new tracker per reset, so listeners on the previous tracker are dropped with it.
        navStatus = new NavStatusTracker(navigationSession);
        
        int len = processors.length;
        for (int i = 0; i < len; i++) {
            navStatus.addListener(processors[i]);
        }
    }  

    /**
     * A fresh zeroed array means no recalcs are counted yet for the new route. When the preference
     * is zero or negative, the previous array (or null) is left as it is.
     */
    private void resetRecalcTimes() {
        int num = navPreferences.getMaxRecalcsInTime();
        if (num > 0) {
            recalcTimes = new long[num];
        }

    }
    
    /**
     * Keeps the newest time at index 0 and shifts the rest toward the end, dropping the oldest.
     * For example, [100, 90, 0] after a recalc at 130 becomes [130, 100, 90]. Times are in
     * seconds, matching isRecalcLimitReached.
     */
    private void recordRecalcTime(NavigationStateImpl navigationState, long currentTime) {
        if (recalcTimes == null) {
            return;
        }

        if (navPreferences.getMaxRecalcsInTime() <= 1) {
            // We want to keep at least one recalc time (one length of array).
            recalcTimes[0] = currentTime;
            return;
        }

        for (int i = recalcTimes.length - 1; i >= 1; i--) {
            recalcTimes[i] = recalcTimes[i - 1];
        }
        recalcTimes[0] = currentTime;
    }

    private void createProcessors() {
        // Indices are fixed. Other code casts processors[1], [2] and [5] to TrafficProcessor,
        // MapProcessor and AnnouncementProcessor, and processors[0] runs separately from the rest.
        processors = new NavProcessor[7];  // This the number of processors needed to process the routing information
        processors[0] = new PositionProcessor(this, guidanceInformation.getVoiceSet(), voiceProperties);
        processors[1] = new TrafficProcessor(this);
        processors[2] = new MapProcessor(this);
        processors[3] = new CameraProcessor(this);
        processors[4] = new SpeedLimitsProcessor(this);
        processors[5] = new AnnouncementProcessor(this, guidanceInformation.getVoiceSet(), announceListener, voiceProperties);
        processors[6] = new ExtrapolateProcessor(this);
    }

    private void resetProcessors() {
        if (processors != null) {
            int len = processors.length;
            for (int i = 0; i < len; i++) {
                processors[i].reset();
            }
        }
    }
    
    /**
     * Returns the MapProcessor used by the NavController
     * @return the map processor used by the NavController.
     */
    public MapProcessor getVectorMapProcessor() {
    	return (MapProcessor)processors[2];
    }
    
    /**
     * set up the route request 
     * @param routeParameters the route request parameters.
     */
    private void setupRouteRequest(RouteParameters routeParameters) {
        getOrCreateVectorMapHandler();
        NBInternal.getInstance().setUserData(vectorMapHandler.getVectorMap());        
        routeHandler = (RouteRequestHandler) RouteHandler.getHandler(routeListener, nbContext, navPreferences, guidanceInformation);
        routeHandler.setQueryListener(trafficMonitor);
        
        if (routeParameters.getRecalcReason() == 6)
            routeHandler.setRecalcPending(true);

        poiConfiguration = routeParameters.getPoiConfiguration();
    }
    
    private VectorMapHandler getOrCreateVectorMapHandler() {
        if (vectorMapHandler == null) {
            vectorMapHandler = VectorMapHandler.getVectorMapHandler(new VectorMapProperty(navPreferences), null);
        }

        return vectorMapHandler;
    }    
    
    @Override
    public void prefetchInitialMap(GPSPosition initialPosition, int numTiles) {
        if (navPreferences.isNAV_VECMAP()){
        	VectorMapHandler tmpVec = getOrCreateVectorMapHandler();
            VectorMapInformation vectorMapInfo = tmpVec.getVectorMap();
            int[] fetchDim = new int[1];
            fetchDim[0] = numTiles;

            int[] tcoordx = new int[1];
            int[] tcoordy = new int[1];
            final int syntheticZ = navPreferences.getrouteMapTz();

            // Get the tile coordinates around the initial location
            double[] mx = new double[1];
            double[] my = new double[1];

            Spatial.mercatorForward(initialPosition.getLatitude(), initialPosition.getLongitude(), mx, my);
            Spatial.mercatorToTile(mx[0], my[0], syntheticZ, tcoordx, tcoordy, 0);

            // Cache the tiles around initial location	
            int xStart = tcoordx[0] - fetchDim[0];
            int yStart = tcoordy[0] - fetchDim[0];
            int xEnd = tcoordx[0] + fetchDim[0];
            int yEnd = tcoordy[0] + fetchDim[0];
            
            // Fetches a square of (2n+1) by (2n+1) tiles at the route map zoom, centered on the
            // fix; n = 2 gives 25 tiles.
            for (int x = xStart; x <= xEnd; x++) {
            	for (int y = yStart; y <= yEnd; y++) {
                	vectorMapInfo.getTile(x, y, syntheticZ, true, 1);
                }
            }
            
        	try {
                // A failing request is only logged, and the unified map prefetch below still runs.
                tmpVec.startRequest();
            } catch (Exception e1) {
            	DebugLog.logExceptionTraceBit10(e1);
            }
        }
        if (navPreferences.isUnifiedMap()) {
        	MapProcessor mapProcessor = (MapProcessor)processors[2];        	
            mapProcessor.prefetchUMInitPoint(initialPosition.getLatitude(), initialPosition.getLongitude());
        }    	
    }
    
    /**
     * Get the last maneuver in the route of the supplied trip
     * @param trip the trip to be checked
     * @return the last maneuver of the route
     */
    private NavManeuver getLastManeuver(ITrip trip) {
        int maneuverCount = trip.getRouteInfo().getManeuverCount();
        return trip.getRouteInfo().getManeuver(maneuverCount - 1);
    }
    
    /**
     * Check with user preferences if another recalculation is allowed
     * @param navigationState
     * @return true if another recalculation is not allowed
     * @return false if another request is allowed
     */
    private boolean isRecalcLimitReached(NavigationStateImpl navigationState) {
        long currentTime = System.currentTimeMillis() / 1000;
        int maxRecalcsInTime = navPreferences.getMaxRecalcsInTime();

        // The limit is reached when the oldest of the last maxRecalcsInTime recalcs happened no
        // more than getMaxRecalcsTimeLimit() seconds ago. A zero in that slot means fewer recalcs
        // were recorded, so no limit applies. With a maximum of 3, a limit of 60 and times [120,
        // 100, 70]: at now = 125 the oldest is 55 seconds old and the limit is reached; at now =
        // 140 it is 70 seconds old and another recalc is allowed.
        if (recalcTimes == null || maxRecalcsInTime == 0
                || ((maxRecalcsInTime > 0) && (recalcTimes[maxRecalcsInTime-1] == 0))) {
            return false;
        } else {
            long timeDiff = currentTime - recalcTimes[maxRecalcsInTime-1];

            return timeDiff <= navPreferences.getMaxRecalcsTimeLimit();
        }       
    }
    
    /**
     * Gets the UnifiedmapDataManager instance used by the NavController.
     * @return the UnifiedmapDataManager instance used by the NavController.
     */
    public UnifiedmapDataManagerInternal getUnifiedmapDataManager() {
        return unifiedmapDataManager;
    }  
    
    /**
     * Sets the UnifiedmapDataManager instance used by the NavController.
     * @param dataManager the UnifiedmapDataManager instance to be set to the NavController.
     */
    @Override
    public void setUnifiedmapDataManager(UnifiedmapDataManager dataManager) {
        this.unifiedmapDataManager = (UnifiedmapDataManagerInternal)dataManager;
    }

	/**
	 * Set a trip as the active trip.
	 * @param newTrip the trip to be set as the active trip. 
	 */
	@Override
	public void setActiveRoute(ITrip newTrip) {
		ensureSessionActive();
		if(routeHandler != null)
			routeHandler.setCurrentTrip(newTrip);
		if(detourHandler != null)
			detourHandler.setCurrentTrip(newTrip);
	}
	
	/**
	 * Set the listener to be notified with traffic update information for camera and speed limits.
	 * @param listener the listener to receive traffic information update for camera and speed limits.
	 */
	@Override
	public void setOnTrafficUpdateListener(OnTrafficUpdateListener listener) {
		if(destroyed) {
    		DebugLog.logObjectTraceBit10("NavController already destroyed, ignoring setTrafficListener");
            throw new IllegalStateException("Destroyed instance");
    	}
		
		TrafficProcessor trafficProcessor = (TrafficProcessor) processors[1];
		if (trafficProcessor != null)
		    trafficProcessor.setTrafficUpdateListener(listener);		
	}
	
	/**
	 * Receives global network events while the session is active. Every handler returns early once
	 * the session is suspended.
	 */
	private class NavTrafficMonitor 
           	implements NBGlobalListener, ChangeListener, NavStateListener {
		
		private long queryCompletedTime = -1;
		private long streetAudioTime = -1;
		private byte audioAttempts = 0;
		
		private static final byte MAX_AUDIO_ATTEMPTS = 3;
		private static final int STREET_AUDIO_DELAY_MS = 300000; // 5 minutes

		private SingleSearchHandler singleSearchHandler = null;
		private POISearchHandler poiSearchHandler = null;
		private boolean searchPending = false;
		private boolean extendedPronunEnabled = false;
		private static final int QUERY_TIMEOUT_MS = 60000;
		private boolean trafficPolling = navPreferences.isUSE_TRAFFIC_POLLING(); 
		private boolean useSingleSearch = navPreferences.getUseSingleSearch();
		
		private void releaseSearches() {
			cancelSearchHandlers();
		}
		
		public void onChanged() {
			if(!navSessionActive)
				return;
			
			long currTime = System.currentTimeMillis();
			// Suspends when nothing has refreshed lastActivityTime within requestTimeout. The next
			// ensureSessionActive re-registers this monitor.
			if (currTime - lastActivityTime >= requestTimeout) {
			    // Suspend when there was no activity within the request timeout.
                suspend();
                return;
            }

			// Before the first completed query, searches, traffic queries and street audio run
			// only if a route handler with parameters exists and ENHANCED_ROUTE is disabled.
			if ((queryCompletedTime == -1) && (routeHandler == null || routeHandler.getParameters() == null || 
					routeHandler.getParameters().getRouteConfiguration().isEnabled(RouteConfiguration.ENHANCED_ROUTE))) {				
			    return;
			}
		    
            // The first search after a completed query waits until a remaining distance is known.
            // Later searches run once the remaining distance has dropped by more than the search
            // distance since the last search. For example, a last search at 12000 with a search
            // distance of 5000 triggers again below 7000.
            if (searchPending && remainDistance != -1) {
				searchNearby();
				searchPending = false;				
			} else if (poiConfiguration != null &&
					(lastSearchDistance != -1 || remainDistance != -1) && 
					lastSearchDistance - remainDistance > poiConfiguration.getSearchDistance()) {
				searchNearby();
			}

			// Sends until the traffic processor reports its query done, or on every change when
			// polling.
			if (((TrafficProcessor)processors[1]).trafficQueryDone == false 
                    || trafficPolling == true){
				((TrafficProcessor)processors[1]).sendTrafficQuery();
            }

			if (navPreferences.isStreetAudioNeeded()) {
			   // Street audio is retried at most MAX_AUDIO_ATTEMPTS times per completed query, at
			   // least STREET_AUDIO_DELAY_MS apart. A streetAudioTime of -1 means no attempt has
			   // been made.
			   if (extendedPronunEnabled == false && audioAttempts < MAX_AUDIO_ATTEMPTS) {
			      if (streetAudioTime != -1	&& currTime - streetAudioTime > STREET_AUDIO_DELAY_MS) {
					   requestStreetAudio();
				  }
			   }
			}
		}
		
		public void onQueryCompleted(int status) {
			if(!navSessionActive)
				return;
			
			// Status 2 resets the search and audio bookkeeping for the new route.
			if (status == 2) {
				queryCompletedTime = System.currentTimeMillis();
				lastSearchDistance = -1;

				streetAudioTime = -1;
				audioAttempts = 0;
				extendedPronunEnabled = routeHandler.getParameters().getRouteConfiguration().isEnabled(RouteConfiguration.EXTENDED_PRONUN_DATA);
				if (extendedPronunEnabled == false) {
					requestStreetAudio();
				}

				searchPending = true;
			}
    		
			// Every processor sees every status, not only 2.
			int len = processors.length;
	        for (int i = 0; i < len; i++) {
	        	processors[i].onQueryCompleted(status);
	        }
		}
		
		public void onStateChanged(int state) {			
		}
		
		private void requestStreetAudio() {
		    StreetAudioRequest streetAudioRequest = new StreetAudioRequest(
				       routeHandler.getRouteInfo2(), 
				       routeHandler.getParameters().getRouteOptions().getPronunStyle(),
				       navPreferences.isStreetAudioNeeded(), voiceProperties,
				       navPreferences.isWantPlayTime());

			// An empty request marks extended pronunciation as enabled, which stops further
			// retries. The attempt is counted either way.
			if (streetAudioRequest.getItemCount() > 0) {
				streetAudioRequest.start();
			} else {
				extendedPronunEnabled = true;
			}

			audioAttempts += 1;
			streetAudioTime = System.currentTimeMillis();
		}
        
		private void cancelSearchHandlers() {
			if (singleSearchHandler != null) {			
				if (singleSearchHandler.isRequestInProgress()) {
					singleSearchHandler.cancelRequest();
				}
				
				singleSearchHandler = null;
			}

			if (poiSearchHandler != null) {
				if (poiSearchHandler.isRequestInProgress()) {
					poiSearchHandler.cancelRequest();
				}
				
				poiSearchHandler = null;
			}
		}
		
		private void searchNearby() {
			if ((lastPosition == null) || (poiConfiguration == null)) {
			    return;
			}			

			if (useSingleSearch) {
				if (singleSearchHandler == null) {
					singleSearchHandler = SingleSearchHandler.getHandler(new PoiSearchCallback(), NBInternal.getInstance().getContext());
				}
				
				// An in-flight search is not restarted and the baseline stays, so the condition
				// fires again on the next change.
				if (!singleSearchHandler.isRequestInProgress()) {
					SingleSearchParameters ssp = new SingleSearchParameters(lastPosition, poiConfiguration.getSearchScheme(), 1);
					applySearchOptions(ssp);
					singleSearchHandler.startRequest(ssp);
					// The remaining distance at this search becomes the baseline for the next one.
					lastSearchDistance = remainDistance;
				}
			} else {
				if (poiSearchHandler == null) {
					poiSearchHandler = POISearchHandler.getHandler(new PoiSearchCallback(), NBInternal.getInstance().getContext());
				}
				
				if (!poiSearchHandler.isRequestInProgress()) {
					POISearchParameters sp = new POISearchParameters(lastPosition, poiConfiguration.getSearchScheme());
					applySearchOptions(sp);
					poiSearchHandler.startRequest(sp);
					lastSearchDistance = remainDistance;
				}
			}
		}

		/**
		 * Also takes SingleSearchParameters, which the call above shows to be a
		 * POISearchParameters.
		 */
		private void applySearchOptions(POISearchParameters sp) {
		    if (sp != null) {
		        sp.setRouteID(routeHandler.getRouteInfo2().getRouteID());
		        sp.setSearchSource((byte) 2);
			    sp.setDistance(poiConfiguration.getSearchDistance());
			    sp.setWidth(poiConfiguration.getSearchWidth());
		        sp.setDesiredResultCount(poiConfiguration.getResultCount());
			    sp.enableExtendedPOI(true, false, false);
			    sp.enableEnhancedImageResults(IMAGE_FORMAT, IMAGE_SIZE, IMAGE_SIZE);
			    
			    Vector searchCagetories = poiConfiguration.getSearchCagetories();
			    if (searchCagetories != null) {
			        int numCategories = searchCagetories.size();
			        for (int i = 0; i < numCategories; i++) {
			            sp.addSearchCategory((String)searchCagetories.elementAt(i));
			        }
			    }
		    }
		}

		/**
		 * Only result callbacks act. Cancellation, errors, progress and timeouts are ignored.
		 */
		private class PoiSearchCallback implements POISearchListener, SingleSearchListener {
		    
			public void onRequestCancelled(NBHandler handler) {
			}
			public void onRequestComplete(NBHandler handler) {
			}
			public void onRequestError(NBException exception, NBHandler handler) {
			}
			public void onRequestProgress(int progress, NBHandler handler) {
			}
			public void onRequestStart(NBHandler handler) {						
			}
			public void onRequestTimedOut(NBHandler handler) {
			}
			public void onSingleSearch(POISearchInformation info, NBHandler requestHandler) {
			    handleSearchResults(info);
			}
			public void onLocalSearch(POISearchInformation info, POISearchHandler requestHandler) {
			    handleSearchResults(info);
			}

			/**
			 * Stores each POI's tile coordinates at the route map zoom. Results arriving after
			 * destroy are dropped.
			 */
			private void handleSearchResults(POISearchInformation result) {
			    // Compute the tile coordinates of each POI.
		        long startTime = System.currentTimeMillis();
			    
		        if (destroyed || null == result || null == navPreferences) {
			        return;
			    }

			    int numPOIs = result.getResultCount();
			    for (int i=0 ; i < numPOIs; i++) {
			        POI poi = result.getPOI(i);
			        int [] tx = new int[] { 0 };
			        int [] ty = new int[] { 0 };
			        if (navPreferences == null)
			            return;
			        
			        int synZ = navPreferences.getrouteMapTz();
			        Spatial.latlonToTile(poi.getPlace().getLocation().getLatitude(),
			                             poi.getPlace().getLocation().getLongitude(),
			                             synZ, tx, ty);  

			        poi.getPlace().getLocation().setTx(tx[0]);
			        poi.getPlace().getLocation().setTy(ty[0]);
			        poi.getPlace().getLocation().setTz(synZ);            

			        if(BuildConfig.QA_LOGGING && BuildConfig.QA_LOGGING_VERBOSE) {
			            if(result != null) {
			                int resultCount = result.getResultCount();
			                if(resultCount > 0) {
			                    for(int k = 0; k < resultCount; k++)
			    		        NBQALogger.logPlace("poi-amr-result", 
                                                            result.getPOI(k).
                                                            getPlace());
			                } else
			                    NBQALogger.logAppState("poi-amr-no-results");
			            }
			        }
			    }
			    
			    // Picked up by the next full nav update.
			    searchResult = result;
			    long endTime = System.currentTimeMillis();

			    long nap= endTime - startTime;

			    DebugLog.logObjectErrorBit37("==========================================>Dispatcher spent " + nap + " milliseconds to handle DefaultNavController::onLocalSearch`");
			}
		}
		
		public void onRequestStart(String queryId) {
		    if(!navSessionActive)
		        return;

		    // Without polling, each new request start after a completed query sends another
		    // traffic query.
		    if (trafficPolling != true && queryCompletedTime != -1) {
		        ((TrafficProcessor)processors[1]).sendTrafficQuery();
		    }
		}

		public void onConnectionClose() {
		}

		public void onConnectionOpen() {
		}

		public void onError(Throwable t) {
		}

		public void onIden(IdenInformation iden) {
		}
	}

	/**
     * A task scheduler, used to invoke next task, like updateNav or extrapolationNav.
     */
	private TaskScheduler dispatcher = TaskSchedulerFactory.create("SMM Dispatcher");
	/**
	 * The dispatcher above is set by its field initializer before the constructor body runs, which
	 * is why the constructor can start it. These hold the task for the real position of the latest
	 * fix and the tasks for its extrapolated positions. scheduleUpdateTasks and destroy cancel
	 * both, so only the latest fix's tasks can run.
	 */
	private Task positionTask = null;	
	private Vector pendingTasks = new Vector();
}
