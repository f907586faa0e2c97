/*
 * Decides, on each navigation pass, whether a city-model region (model type 1) or a junction
 * region (model type 0) on the route should be shown, and requests downloads for the data that
 * upcoming regions and signs will need. process runs the pass: it prefetches speed-limit and
 * overhead-sign images, rebuilds the ground-plane camera quad in quadX/quadY from position and
 * heading, then picks the active region and stores its MapFrameData on the navigation state. Tile
 * visibility is tested by clipping that quad with the inherited FrustumClipper buffers, so the
 * quad must be rebuilt before regions are processed. requestedData suppresses duplicate download
 * requests only within one pass, and cityCache keeps each city's tile grid across passes.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.data.GeoPoint;
import com.jalnetec.nb.navigation.EnhancedMapProperty;
import com.jalnetec.nb.navigation.MapFrameData;
import com.jalnetec.nb.navigation.MapState;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.NavOverheadSignInformation;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteConfiguration;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.util.MathVector;
import com.jalnetec.util.Spatial;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Inherits the clipping machinery it uses: clipPolygon, the pointX/pointY/pointCount input
 * buffers, the clipX/clipY/clipCount output buffers, plus the route and cameraParams fields set
 * through process and setCameraParams.
 */
public class EnhancedContentProcessor extends FrustumClipper {

    /** This property class is used to extract needed properties for our enhanced map processing. */
    private EnhancedMapProperty enhancedMapProperty;

    /** Data mananger is used to prepare and download enhanced map resources. */
    private DataManager dataManager;
    
    /**
     * Cached from the session at the start of every process call; every helper except
     * resetMapFrameData reads it, so they must not run before process sets it.
     */
    private NavigationStateImpl navigationState;
    
    /**
     * Taken from the context once in the constructor; its landscape flag is passed to
     * enhancedMapProperty on every pass so camera parameters follow the screen orientation.
     */
    private Preferences preferences;
    
    /**
     * Maps a dataset id to its CityTiles grid. Only successfully built grids are stored, so a
     * dataset whose setup failed is tried again on each lookup.
     */
    private Hashtable cityCache;
    
    /**
     * Horizontal camera geometry in metres, recomputed from the inherited cameraParams on each
     * pass by updateCameraParams and read by addPoint and updateSegPrefetchParams.
     */
    private CameraParams cameraParams2;
   
    /** Timestamp of the region whose last processing failed; 0 if no wait is pending */
    private long waitStartTime;
    
    /** This flag shows whether any region of the route is blocked due to missing/wrong data */
    private boolean regionBlocked = false;
    
    /**
     * Identifiers whose download was requested during the current pass. process empties it at the
     * end of every pass, so an item that is still not available is requested again on the next
     * pass.
     */
    private  Vector requestedData;
    
    /**
     * With a radius of 3, findTilesAround examines at most a 7 x 7 block of tiles centred on the
     * current tile, clipped to the grid.
     */
    private static final int TILE_RADIUS = 3;
    
    /**
     * Mercator corners of the ground footprint of the view, in order near side, far side, far
     * opposite side, near opposite side; written by addPoint and copied into the clip buffers by
     * isBoxVisible.
     */
    double[] quadX = new double[4];
    double[] quadY = new double[4];

    /**
     * Set on the first pass with speed limits enabled and cleared only by release, so speed-limit
     * images are requested once per session.
     */
    private boolean speedLimitsPrefetched;

    /**
     * Segment prefetch extension and half-width, converted from metres to Mercator units by
     * dividing by the current mercatorScale in updateSegPrefetchParams.
     */
    private double segPrefetchExtLength;
    private double segPrefetchWindowWidth;

    /**
     * Static scratch arrays shared by the static Mercator and tile helpers and by every instance;
     * each helper reads its result before the next helper call overwrites it.
     */
    private static final double[] latBuf = new double[1];
    private static final double[] lonBuf = new double[1];
    private static final double[] mercXBuf = new double[1];
    private static final double[] mercYBuf = new double[1];

    /**
     * Only builds the objects that depend on preferences; the data manager and navigation state
     * are bound later, on each process call.
     */
    public EnhancedContentProcessor(NavigationContext context) {
        preferences = context.getNavPreferences();
        enhancedMapProperty = new EnhancedMapProperty(preferences);
        cameraParams2 = new CameraParams();
        cityCache = new Hashtable();
        requestedData = new Vector();
    }

    /**
     * Runs one pass. The order is needed: route and data manager first, prefetching next, then
     * camera geometry, then the current region, then upcoming regions. The pass ends by emptying
     * requestedData.
     */
    @Override
    public void process(NavigationSession route, NavigationContext context) {
        DebugLog.logObjectErrorBit10("[ECP] PROCESS: Processing enhanced content regions");

        // Stored before anything else because resetMapFrameData and every region helper read the
        // navigation state through route.
        this.route = route;
        dataManager = context.getDataManager();
        // Without a data manager nothing can be checked or requested, so any frame data shown from
        // an earlier pass is cleared. resetMapFrameData reads the state through route, which is
        // why it works before navigationState is assigned below.
        if(dataManager == null){
            resetMapFrameData();
            DebugLog.logObjectTraceBit10("[ECP] PROCESS: Data Manager was not set");
            return;
        }

        this.navigationState = (NavigationStateImpl) route.getNavigationState();

        // Both sign prefetches run on every pass, whether or not the route has enhanced content
        // regions.
        prefetchSpeedLimits();
        prefetchOverheadSigns();

        Vector regions = route.getRouteInfo().getExtendedContentRegions();
        if (regions == null || regions.size() == 0) {
            DebugLog.logObjectTraceBit10("[ECP] PROCESS: This route doesn't contain enhanced content regions");
        } else {
            // Camera parameters are refreshed for the current orientation before
            // updateCameraGeometry derives the frustum quad from them.
            enhancedMapProperty.process(preferences.isLandscapeMode());
            setCameraParams(enhancedMapProperty.getCurrentCameraParameters());
            // Must precede region processing: findTilesAround tests tiles against the quad built
            // here, so a stale quad would select tiles for the previous position.
            updateCameraGeometry();
            
            //process current Region
            updateCurrentRegion();
            
            //prefeatch upcoming region(s)
            prefetchContent();
        }

        //reset some flags
        requestedData.removeAllElements();

        DebugLog.logObjectErrorBit10("[ECP] PROCESS: Finish enhanced content regions processing");
    }

    @Override
    public void reset() {
        super.reset();
        enhancedMapProperty = null;
        requestedData = null;
    }

    /**
     * Either keeps processing the region already stored in the map state or, when that region is
     * no longer active, clears it and takes the first active region in route order. It publishes
     * the blocked flag and clears frame data when nothing could be shown.
     */
    private void updateCurrentRegion(){
        DebugLog.logObjectErrorBit10("[ECP] Start processing enhanced content regions");
        // The camera distances are only logged; isRegionActive computes them again for each
        // region.
        if(DebugLog.enabled){
            // region type 1: ECM
            double dist = getCameraStartDistance((byte) 1);
            double dist2 = getCameraEndDistance((byte) 1);
            DebugLog.logObjectErrorBit10("[ECP] ECM Camera (" + dist + ", " + dist2+")");
            
            // region type 0: MJO
            dist = getCameraStartDistance((byte) 0);
            dist2 = getCameraEndDistance((byte) 0);
            DebugLog.logObjectErrorBit10("[ECP] MJO Camera (" + dist + ", " + dist2+")");
        }

        // Stays false on the waiting branch, so the check at the end clears frame data while a
        // failed region waits out its delay.
        boolean isInRegion = false;
        
        MapState mapState = route.getMapState();
        RouteContent cr = mapState.getCurrentContentRegion();
        
        // Recomputed on every pass; only flagBlockedRegion can set it, and only for a region that
        // is currently active.
        regionBlocked = false;
        
        // Retrying is throttled. With a wait time of 3000 ms and waitStartTime 10000, a pass at
        // 12000 ms skips processing and logs 1000 ms remaining. Because the test is strictly
        // greater, a pass at exactly 13000 still waits, and the retry happens at 13001 or later.
        if(cr != null && isRegionActive(cr)){
            flagBlockedRegion(cr);
            
            long currentTime = System.currentTimeMillis();
            
            //We are in the same region. Do we have map data?
            if(waitStartTime == 0 || (currentTime - waitStartTime) > enhancedMapProperty.getShowECMWaitTime() ){
                //no wait pending or we've spent enough time waiting
                isInRegion = processRegion(cr);
                // After a failure the delay is measured from the region's stored timestamp, not
                // from the current time. processRegion refreshes that timestamp only when city
                // tiles were found.
                if(!isInRegion){
                    waitStartTime = cr.getTimestamp();
                }
                else{
                    // Success clears the wait so the next pass processes the region again at once.
                    waitStartTime = 0;
                }
            }
            else{
                //still waiting before the region may be processed again
                if(DebugLog.enabled){
                    // The remaining time printed is the wait time minus the time elapsed since
                    // waitStartTime.
                    DebugLog.logObjectErrorBit10("[ECP] Region can't be show due to timeout (" + 
                            (enhancedMapProperty.getShowECMWaitTime() - (currentTime - waitStartTime)) + " msecs remains): " + cr.toString());
                }
            }
        }
        else{ 
            // A stored region that is no longer active means the position has left it. It is
            // cleared so the search below can pick a new region on this same pass.
            if(cr != null) {
                //We have left the current region
                if(BuildConfig.QA_LOGGING){
                    // state 2: exited
                    NBQALogger.logEnhancedContentState(cr.getContentId(), cr.getModelType(), (byte) 2,
                        navigationState.getCurrRoutePos().getProjLat(),
                        navigationState.getCurrRoutePos().getProjLon());
                } 
                
                mapState.setCurrentContentRegion(null);
                
                resetMapFrameData();
            }
            
            // Any pending wait belongs to the region just left, so it is dropped before a new
            // region is chosen.
            waitStartTime = 0;
            
            //look for new content region
            Vector regions = route.getRouteInfo().getExtendedContentRegions();
            // Regions are scanned in list order and the loop stops at the first active one. It
            // stops there even if processing that region fails, so a later overlapping region is
            // not tried on this pass.
            for (int i = 0, n = regions.size(); i < n; i++) {
                RouteContent rc = (RouteContent) regions.elementAt(i);
                if(isRegionActive(rc)){
                    flagBlockedRegion(rc);
                    
                    if(DebugLog.enabled) DebugLog.logObjectErrorBit10("[ECP] Entering content region: " + rc.toString());
                    //We have a new region
                    if(BuildConfig.QA_LOGGING){
                        // state 1: entered
                        NBQALogger.logEnhancedContentState(rc.getContentId(), rc.getModelType(), (byte) 1,
                            navigationState.getCurrRoutePos().getProjLat(),
                            navigationState.getCurrRoutePos().getProjLon());
                    }
                    
                    // The region is stored before processing, so on the next pass it takes the
                    // same-region branch, with its retry delay, even if processing fails now.
                    route.getMapState().setCurrentContentRegion(rc);

                    isInRegion = processRegion(rc);
                    
                    break;
                }
                else{
                    if(DebugLog.enabled) DebugLog.logObjectErrorBit10("[ECP] Content region is out of range: " + rc.toString());
                }
            }
        }
        
        // The blocked state is published only while on route; off route the previous value is left
        // unchanged.
        if(navigationState.isOnRoute()){
            navigationState.setEnhancedContentBlocked(regionBlocked);
        }
        
        if(DebugLog.enabled){
            DebugLog.logObjectErrorBit10("[ECP] isWithinECMShowRegion: "+navigationState.isWithinECMShowRegion()+
                                        " OnRoute:" + route.getNavigationState().isOnRoute());
        }
        
        // Covers every way of showing nothing: no active region, a failed build, or a region still
        // waiting.
        if(!isInRegion){
            resetMapFrameData();
            DebugLog.logObjectErrorBit10("[ECP] Can't show any enhanced content region");
        }
        
        if(DebugLog.enabled){
            DebugLog.logObjectErrorBit10("[ECP] In content region: " + mapState.getCurrentContentRegion());
        }
    }

    /**
     * Only city-model regions can block. A city region counts as blocked when its city is not
     * selected, or when its city data is not available, in the data manager.
     */
    private void flagBlockedRegion(RouteContent rc) {
        // model type 1: ECM
        if(rc.getModelType() == 1) {
            if(!dataManager.isCitySelected(rc.getDatasetId()) || !dataManager.isCityDataAvailable(rc.getDatasetId())) {
                regionBlocked = true;
            }
        }
    }
    
    /**
     * Returns true only when the region's frame data is on the navigation state. City regions
     * rebuild the frame from the visible tiles on every call. A junction region returns true as
     * soon as frame data is already available, without rebuilding it.
     */
    private boolean processRegion(RouteContent rc){
        String logRegion = null;
        boolean isInRegion = false;
        // Off route nothing is built and the caller treats the region as not shown.
        if(rc == null || !navigationState.isOnRoute()) return isInRegion;
        
        // Without debug logging the region text stays null, so the log lines below print null.
        if(DebugLog.enabled) logRegion = rc.toString();
        
        DebugLog.logObjectErrorBit10("[ECP] PROCESS REGION: " + logRegion);
        
        boolean isDataAvailable = false;
        String[] contentIds = null;
        Box[] tiles = null;
        
        // City regions need every visible tile around the position; findTilesAround returns null
        // if even one is missing.
        if(rc.getModelType() == 1){
            //make sure we have all tiles for the ecm
            tiles = findTilesAround(rc);
            // A non-null result also means at least one tile was visible, because an empty set
            // yields null.
            isDataAvailable = tiles != null;
            if(isDataAvailable){
                // This timestamp is what updateCurrentRegion later uses as the start of the retry
                // delay.
                rc.setTimestamp(System.currentTimeMillis());
                
                contentIds = getBoxNames(tiles);
                
                Analytics.logMapEvent("city models", rc.getDatasetId(), rc.getVersion(), contentIds, "USA");
            }
            // The projection is set whether or not the tiles are available.
            rc.setProjection(dataManager.getProjectionParameters(rc.getDatasetId()));
        }
        else if(rc.getModelType() == 0){
            //for MJO parts on route
            
            if(navigationState.isEnhancedFrameDataAvailable()) {
                 // The junction frame built on entering the region is kept until frame data is
                 // reset, for example on leaving the region.
                 DebugLog.logObjectErrorBit10("[ECP] PROCESS REGION: We are in MJO region and Map frame data has been generated");
                 return true;
            }
            
            // data item type 1: MJO
            DataItemIdentifier di = DataItemIdentifier.create((byte) 1, rc.getDatasetId(), rc.getContentId());
            // A junction region needs one item, keyed by the region's dataset id and content id.
            isDataAvailable = dataManager.isDataAvailableForUse(di);
            
            // A single name, so buildMapFrameData creates one channel for it.
            contentIds = new String[]{rc.getContentId()};
            
            if (isDataAvailable) {
                Analytics.logMapEvent("junction", rc.getDatasetId(), rc.getVersion(), contentIds, "USA");
                
                if(BuildConfig.QA_LOGGING){
                    // Maneuver lookups happen only for QA logging; they use the region's stored
                    // start and end indexes.
                    NavManeuver sm = route.getRouteInfo().getManeuver(rc.getStartManeuverIndex());
                    NavManeuver em = route.getRouteInfo().getManeuver(rc.getEndManeuverIndex());
                    NBQALogger.logDisplayedMJO(rc.getContentId(), rc.getStartManeuverIndex(), 
                            rc.getStartManeuverOffset(), sm.getCommand(), sm.getPoint().latitude, 
                            sm.getPoint().longitude, rc.getEndManeuverIndex(), rc.getEndManeuverOffset(),
                            em.getCommand(), em.getPoint().latitude, em.getPoint().longitude);
                }
            }
        }
        
        if(isDataAvailable){
            try{
                // For junction regions tiles is still null here, so the frame is built without
                // boxes.
                MapFrameData mapFrameData = buildMapFrameData(contentIds, tiles, rc);
                // A null frame must not leave older frame data on screen, so the state is cleared.
                if(mapFrameData == null){
                    resetMapFrameData();
                    
                    DebugLog.logObjectWarnBit10("[ECP] PROCESS REGION: Can't create MapFrameData for: " + logRegion);
                }
                else{
                    // The frame data and the availability flag are set together; resetMapFrameData
                    // clears both together.
                    navigationState.setMapFrameData(mapFrameData);
                    navigationState.setEnhancedFrameDataAvailable(true);
                    
                    isInRegion = true;
                    
                    DebugLog.logObjectErrorBit10("[ECP] PROCESS REGION: All tiles are available for: " + logRegion);
                }
            }
            catch (Exception e) {
                // Any exception during the build is only logged, and the method returns false.
                DebugLog.logExceptionWarnBit10(e);
            }
        }
        else{
            DebugLog.logObjectWarnBit10("[ECP] PROCESS REGION: Tile(s) does not exist in Data manager cache: " + logRegion);
        }
        
        return isInRegion;
    }
    
    /**
     * Tests whether the region's range covers the view: the camera start is the distance
     * travelled, and the camera end is that distance plus the maximum view distance for the
     * region's type. While the ferry status is 0, no region is active.
     */
    private boolean isRegionActive(RouteContent rc){
        if(rc == null) return false;
        
        //regions are inactive while the ferry status is 0
        int ferryStatus = ((NavigationStateImpl)route.getNavigationState()).getFerryStatus();
        if(ferryStatus == 0) return false;
        
        // Both distances depend on the model type only through the view distance added to the end.
        double startDist = getCameraStartDistance(rc.getModelType());
        double endDist = getCameraEndDistance(rc.getModelType());

        // City example: range 1000 to 2000 and a view distance of 300. At 1500 travelled the end
        // is 1800, under 2000, so the region is active. At 1800 the end is 2100, and the region
        // stays active only through the freeway exception below.
        if (rc.getModelType() == 1) {
            // The lower bound is inclusive and the upper bound exclusive.
            if (startDist >= rc.getRangeStart() && startDist < rc.getRangeEnd()) {
                if (endDist < rc.getRangeEnd()) {
                    return true;
                }
                
                // Reaching this point means the view runs past the range end. The region may still
                // count as active if it ends at a freeway maneuver.
                NavManeuver em = route.getRouteInfo().getManeuver(rc.getEndManeuverIndex());
                //check whether end maneuver of the ECM region is of freeway type (command category 2)
                if (NavUtils.getCommandCategory(em.getCommand()) == 2) {
                    //check whether end maneuver of the ECM region is within motorway jctionregion
                    if (Math.abs(rc.getEndManeuverOffset() - em.getDistance()) <= enhancedMapProperty.getDistanceTolerance()) {
                        // The end maneuver is of command category 2 and the region's end offset is
                        // within the configured tolerance of the maneuver's distance.
                        return true;
                    }
                }
            }
        }
        else if(rc.getModelType() == 0) {
            // Junction regions use strict bounds on both sides. For a range of 1000 to 3000 and a
            // view distance of 500, the region is active for distances travelled strictly between
            // 1000 and 2500.
            if(startDist > rc.getRangeStart() && endDist < rc.getRangeEnd()) return true;
        }
        return false;
    }

    /**
     * The region type is ignored; every type starts at the current distance from the start of the
     * trip.
     */
    private double getCameraStartDistance(byte regionType){
        return navigationState.getDistanceFromStartofTrip();
    }
    
    /**
     * Adds the per-type maximum view distance to the distance travelled.
     */
    private double getCameraEndDistance(byte regionType){
        double endDistance = 0;
        switch (regionType) {
        case 0: // MJO
            endDistance = navigationState.getDistanceFromStartofTrip() + 
                enhancedMapProperty.getMaxMJOViewDist();
            break;
        case 1: // ECM
            endDistance = navigationState.getDistanceFromStartofTrip() + 
                enhancedMapProperty.getMaxECMViewDist();
            break;
        // An unknown type gets an end distance of 0, which no range check above can accept.
        default:
            DebugLog.logObjectTraceBit10("[ECP] getCameraEndPoint(): wrong regionType " + regionType);
        }
        return endDistance;
    }
    
    /**
     * Reads the state through route rather than the cached field, so it works on the early-exit
     * path in process before navigationState is assigned.
     */
    private void resetMapFrameData() {
        NavigationStateImpl navState = (NavigationStateImpl)route.getNavigationState();
        DebugLog.logObjectErrorBit10("[ECP] Reseting " + navState.getMapFrameData());
        navState.setMapFrameData((MapFrameData)null);
        navState.setEnhancedFrameDataAvailable(false);
    }
    
    /**
     * Uses the adjusted position, while findTilesAround tests city containment with the raw
     * latitude and longitude.
     */
    private final void updateCameraGeometry(){
        double lat = navigationState.getAdjustedLatitude();
        double lon = navigationState.getAdjustedLongitude();

        double h = navigationState.getCurrRoutePos().getSegmentHeading();
        // -999.0 marks an unknown segment heading; the heading of the current fix is used instead.
        if (h == -999.0) {
            // Use current fix heading if segment heading is unknown
            h = navigationState.getCurrentFix().getHeading();
        }
        
        // Must run before addPoint, which reads the offsets and scale computed here.
        updateCameraParams(lat, h);
        
        addPoint(lat, lon);
    }
    
    /**
     * Keeps array order, so names[i] and boxes[i] stay paired in buildMapFrameData.
     */
    private String[] getBoxNames(Box[] boxes){
        int size = boxes.length;
        String[] result = new String[size];
        for(int n =0;n<size;n++){
            result[n] = boxes[n].getName();
        }
        return result;
    }
    
    /**
     * Returns the visible tiles around the position only when every one of them is available for
     * use. It returns null when the city grid cannot be built, when the position is outside the
     * city bounds, when any visible tile is missing, or when no tile is visible.
     */
    private Box[] findTilesAround(RouteContent rc){
        Box[] result = null;
        // The grid is cached per dataset id, so the version passed here matters only when the grid
        // is first built.
        CityTiles ct = getCityTiles(rc.getDatasetId(), rc.getVersion(), dataManager);
        if(ct == null){
            DebugLog.logObjectErrorBit10("[ECP] FIND TILES: There is no information about city: " + rc.getDatasetId());
            return result;
        }

    	NavigationStateImpl currentState = (NavigationStateImpl) route.getNavigationState();
    	double curLat = currentState.getLatitude();
    	double curLon = currentState.getLongitude();

    	// The bounds test includes the edges, matching CityTiles.containsPoint.
    	if(!ct.containsPoint(curLat, curLon)){
            DebugLog.logObjectErrorBit10("[ECP] FIND TILES: We are not in the City bounding box");
    	    return result;
    	}
    	
    	int[] indY = new int[1];
        int[] indX = new int[1];
    	
        // computeTileIndex writes the longitude column into indY and the latitude row into indX.
        // So below, y runs over columns and x over rows, which matches tileIndex(column, row).
        computeTileIndex(curLat, curLon, indY, indX, 0, ct);
    	
        if(BuildConfig.DEBUG){
            int tileIndex = ct.tileIndex(indY[0], indX[0]);
            DebugLog.logObjectErrorBit10("[ECP] FIND TILES: We are in tile: " + ct.tileBoxes[tileIndex].getName());
        }
        
    	Vector vis = new Vector();
    	
    	// The window is clamped to the grid. With column 1 and 10 columns it covers columns 0 to
    	// 4, since max(0, 1-3) is 0 and min(10, 1+4) is 5, exclusive.
    	int startX = Math.max(0, indY[0] - TILE_RADIUS);
    	int endX = Math.min(ct.lonTileCount, indY[0] + TILE_RADIUS + 1);
    	int startY = Math.max(0, indX[0] - TILE_RADIUS);
        int endY = Math.min(ct.latTileCount, indX[0] + TILE_RADIUS + 1);
        
    	for(int y = startX; y< endX;y++){
            for(int x=startY;x<endY;x++){
                // The index is column * latTileCount + row.
                int ind = ct.tileIndex(y, x);
                
                Box box = ct.tileBoxes[ind];
                // Only tiles whose box overlaps the current frustum quad are required.
                if(isBoxVisible(box, ct)){
                    // data item type 0: city tile
                    DataItemIdentifier di = DataItemIdentifier.create((byte) 0, ct.datasetId, box.getName());
                    boolean haveTile = dataManager.isDataAvailableForUse(di);
                    // One missing visible tile fails the whole region, so a partial city is never
                    // shown.
                    if(!haveTile){
                        DebugLog.logObjectTraceBit10("[ECP] FIND TILES: We don't have all needed tiles: " + box.getName());
                        return null;
                    }
                    vis.addElement(box);
                }
            }    
        }
    	
    	// An empty set is treated like missing data, so the region is not shown.
    	if(vis.size() == 0) return null;
    	
    	result = new Box[vis.size()];
    	vis.copyInto(result);
    	
    	if(DebugLog.enabled){
    	    //dump visible tile
    	    StringBuffer buffer = new StringBuffer();
    	    for(int n=0;n<result.length;n++){
    	        buffer.append(result[n].getName()).append(" | ");
    	    }
    	    DebugLog.logObjectErrorBit10("[ECP] FIND TILES: Tiles around the current location: " + buffer.toString());
    	}
        
    	return result;
    }
    
    /**
     * Builds the four-corner ground footprint of the view in Mercator units around the given
     * position. Each distance from cameraParams2 is in metres and is divided by mercatorScale
     * before it is combined with Mercator coordinates.
     */
    private void addPoint(double latitude, double longitude) {

        double[] mercatorX = new double[1];
        double[] mercatorY = new double[1];

        // Fresh local arrays are used here, so the shared static buffers are not involved.
        Spatial.mercatorForward(latitude, longitude, mercatorX, mercatorY);

        // Current postion in mercator
        MathVector current = new MathVector(mercatorX[0], mercatorY[0], 0.0f);
        // The avatar offset points along the heading, so subtracting it below moves from the
        // avatar back to the camera position.
        MathVector v = new MathVector(cameraParams2.avatarOffsetX / cameraParams2.mercatorScale, cameraParams2.avatarOffsetY / cameraParams2.mercatorScale, 0.0f);
        MathVector origin = new MathVector();
        MathVector.subtract(origin, current, v);

        // Project onto the horizontal plane
        MathVector s0 = new MathVector(cameraParams2.frustumStartX / cameraParams2.mercatorScale, cameraParams2.frustumStartY / cameraParams2.mercatorScale, 0.0f);
        // The near and far frustum distances along the heading, measured from the camera.
        MathVector s = new MathVector(cameraParams2.frustumEndX / cameraParams2.mercatorScale, cameraParams2.frustumEndY / cameraParams2.mercatorScale, 0.0f);
        MathVector p0 = new MathVector();
        MathVector p = new MathVector();
        // p0 and p are the centres of the near and far edges of the footprint.
        MathVector.add(p0, origin, s0);
        MathVector.add(p, origin, s);

        // Compute offsets
        MathVector vvv = new MathVector(0.0f, 0.0f, 1.0f);
        MathVector t0 = new MathVector();
        MathVector to = new MathVector();
        MathVector right = new MathVector();
        // The near-minus-far direction, crossed with the vertical axis, gives a horizontal vector
        // at right angles to the heading.
        MathVector.subtract(right, p0, p);
        MathVector.crossProduct(to, right, vvv);
        // The far edge is widened by the horizon half-width.
        MathVector.normalize(to, to, cameraParams2.horizonHeight / cameraParams2.mercatorScale);
        MathVector.crossProduct(t0, right, vvv);
        // The near edge uses the smaller half-width at the frustum start.
        MathVector.normalize(t0, t0, cameraParams2.frustumStartHeight / cameraParams2.mercatorScale);

        // Add points to tile set
        MathVector temp = new MathVector();
        // Corners are stored in perimeter order, so the quad is a closed polygon for clipping.
        MathVector.add(temp, p0, t0);
        quadX[0] = temp.x;
        quadY[0] = temp.y;

        MathVector.add(temp, p, to);
        quadX[1] = temp.x;
        quadY[1] = temp.y;
        
        MathVector.subtract(temp, p, to);
        quadX[2] = temp.x;
        quadY[2] = temp.y;
        
        MathVector.subtract(temp, p0, t0);
        quadX[3] = temp.x;
        quadY[3] = temp.y;
        
        // Debug builds with the given source enabled convert the corners back to latitude and
        // longitude so the frustum can be drawn.
        if(BuildConfig.DEBUG){
            if(Debug.isSourceEnabled(137438953472L)){
                GeoPoint[] geoPoints = new GeoPoint[quadX.length];
                double[] geoLat = {0};
                double[] geoLon = {0};
                for(int n =0;n<quadX.length;n++){
                    Spatial.mercatorReverse(quadX[n], quadY[n], geoLat, geoLon);
                    geoPoints[n] = new GeoPoint(geoLat[0], geoLon[0]);
                }
                navigationState.setFrustumPoints(geoPoints);
            }
        }
    }
    
    
    /**
     * Tests overlap by clipping the frustum quad against the box's west, east, south and north
     * edges in turn. Each clip's output becomes the next clip's input, and the test fails as soon
     * as a clip reports no remaining polygon.
     */
    private final boolean isBoxVisible(Box box, CityTiles ct){
        //check if each of the slice of the box is visible in current frustum
        
        pointCount = 4;

        //check the west edge of the box
        System.arraycopy(quadX, 0, pointX, 0, pointCount);
        // The quad is copied into the input buffers, so clipping never changes quadX and quadY.
        System.arraycopy(quadY, 0, pointY, 0, pointCount);
        // 9, 17, 10 and 18 are the clip codes used for the west, east, south and north edges, as
        // the comments say.
        if (!clipPolygon(9, getBoxWestMerc(box, ct))) {
            return false;
        }

        // The clipped polygon becomes the input of the next edge; without this copy each edge
        // would clip the original quad.
        pointCount = clipCount;
        System.arraycopy(clipX, 0, pointX, 0, pointCount);
        System.arraycopy(clipY, 0, pointY, 0, pointCount);

        //check the east edge of the box
        if (!clipPolygon(17, getBoxEastMerc(box, ct))) {
            return false;
        }

        pointCount = clipCount;
        System.arraycopy(clipX, 0, pointX, 0, pointCount);
        System.arraycopy(clipY, 0, pointY, 0, pointCount);

        //check the south edge of the box
        if (!clipPolygon(10, getBoxSouthMerc(box, ct))) {
            return false;
        }

        pointCount = clipCount;
        System.arraycopy(clipX, 0, pointX, 0, pointCount);
        System.arraycopy(clipY, 0, pointY, 0, pointCount);

        //check north edge of the box
        if (!clipPolygon(18, getBoxNorthMerc(box, ct))) {
            return false;
        }
        
        return true;
    }
    
    private boolean isPointInFrustum(double latitude, double longitude){
        Spatial.mercatorForward(latitude, longitude, mercXBuf, mercYBuf);
        
        pointCount = 4;
        
        //check the west edge of the box
        System.arraycopy(quadX, 0, pointX, 0, pointCount);
        System.arraycopy(quadY, 0, pointY, 0, pointCount);
        if (!clipPolygon(9, mercXBuf[0])) {
            return false;
        }

        pointCount = clipCount;
        System.arraycopy(clipX, 0, pointX, 0, pointCount);
        System.arraycopy(clipY, 0, pointY, 0, pointCount);

        //check the south edge of the box
        if (!clipPolygon(10, mercYBuf[0])) {
            return false;
        }

        //check north edge of the box
        if (!clipPolygon(18, mercYBuf[0])) {
            return false;
        }
        
        pointCount = 4;

        //check the east edge of the box
        System.arraycopy(quadX, 0, pointX, 0, pointCount);
        System.arraycopy(quadY, 0, pointY, 0, pointCount);
        if (!clipPolygon(17, mercXBuf[0])) {
            return false;
        }

        pointCount = clipCount;
        System.arraycopy(clipX, 0, pointX, 0, pointCount);
        System.arraycopy(clipY, 0, pointY, 0, pointCount);

        //check south edge of the box
        if (!clipPolygon(10, mercYBuf[0])) {
            return false;
        }
        
        //check north edge of the box
        if (!clipPolygon(18, mercYBuf[0])) {
            return false;
        }

        return true;
    }
    
    /**
     * Downloads or marks for priority downloads all resources necessary for an
     * expected range threshold
     */
    private void prefetchContent(){
        // Sorts upcoming regions into junction and city lists, skipping any region that needs
        // nothing now. Junction items are requested before city tiles.
        DebugLog.logObjectErrorBit10("[ECP] Start Enhanced Content prefetching");
        
        // Only junction regions are never marked dirty here, so their items are checked on every
        // pass until the data manager reports them available.
        Vector mjoRegions = new Vector();
        Vector ecmRegions = new Vector();

        //getting all parameters and routeInfo data
        double distanceFromStartofTrip = navigationState.getDistanceFromStartofTrip();
        // The route configuration decides per region type whether prefetching is enabled at all.
        RouteConfiguration routeConfiguration = route.getRouteParameters().getRouteConfiguration();
        RouteInformation routeInfo = route.getRouteInfo();


        //get list of all content regions
        Vector regions = routeInfo.getExtendedContentRegions();
        
        //iterate all content(extended) regions
        for (int i = 0, n = regions.size(); i < n; i++) {
            // Regions are visited in route order, but the filters below do not depend on that
            // order.
            RouteContent rc = (RouteContent) regions.elementAt(i);
            
            // A region whose range end is behind the current distance needs nothing more.
            if(distanceFromStartofTrip > rc.getRangeEnd()){
                //the region is finished, no need to prefetch
                DebugLog.logObjectErrorBit10("[ECP] the region is finished. No need to prefetch tiles for it" + rc);
                continue;
            }
            
            // The window is measured to the range start; regions already begun give a negative
            // difference and always pass.
            if(!isWithinPrefetchWindow(rc.getRangeStart())){
                DebugLog.logObjectErrorBit10("[ECP] The region is too far: " + rc);
                continue;
            }
            
            // Dirty is set by prefetchEcmRegions once a city region's segments have been walked,
            // so each city region is walked only once.
            if(rc.getDirty()){
                DebugLog.logObjectErrorBit10("[ECP] All tiles were prefetched for the region: " + rc);
                continue;
            }
            
            // Guards the maneuver lookups in prefetchEcmRegions against indexes outside the route.
            if(rc.getStartManeuverIndex() < 0 || rc.getEndManeuverIndex() >= routeInfo.getManeuverCount()){
                DebugLog.logObjectTraceBit10(
                        "[ECP] Invalid content region found, ignoring prefetch for this. Maneuver count:" + 
                        routeInfo.getManeuverCount() +  "region: " + rc);
                continue;
            }
            
            if (rc.getModelType() == 1) {
                // City regions are prefetched only when the enhanced content model is enabled in
                // the route configuration.
                if (!routeConfiguration.isEnabled(RouteConfiguration.ENHANCED_CONTENT_MODEL)) {
                    DebugLog.logObjectErrorBit10("[ECP] City models are disabled. Ignoring the prefetch for this " + rc);
                    continue;
                }
                
                String datasetId = rc.getDatasetId();
                // Regions whose city is not selected are skipped; flagBlockedRegion reports the
                // same city as blocked once it becomes active.
                if(!dataManager.isCitySelected(datasetId)){
                    DebugLog.logObjectErrorBit10("[ECP] the city for this content region is not selected. Ignoring the prefetch for this " + rc);
                    continue;
                }
                
                //ECM region case
                ecmRegions.addElement(rc);
                
            }else if(rc.getModelType() == 0) {
                
                // Junction regions need the motorway junction objects option enabled.
                if (!routeConfiguration.isEnabled(RouteConfiguration.MOTORWAY_JUNCTION_OBJECTS)) {
                    DebugLog.logObjectErrorBit10("[ECP] Motoway Junction Objects are disabled. Ignoring the prefetch for this " + rc);
                    continue;
                }
                
                //MJO region case
                mjoRegions.addElement(rc);
            }
        }

        //prefetch MJO content
        prefetchMjoRegions(mjoRegions); 

        //prefetch ECM tiles
        prefetchEcmRegions(ecmRegions);
    }
    
    /**
     * 
     * @param regions ECM regions to prefetch
     */
    private void prefetchEcmRegions(Vector regions){
        // Requests the shared city assets, then, for each city region, the city catalog and every
        // tile near the route polyline between the region's start and end offsets. Each walked
        // region is marked dirty.
        if(regions == null || regions.size() == 0){
            DebugLog.logObjectErrorBit10("[ECP] There is no ECM regions to prefetch");
            return;
        }
        // The shared city assets (data item type 2) are requested once per call, before any
        // region.
        DebugLog.logObjectErrorBit10("[ECP] Prefetching " + regions.size() + " ECM regions... ");
        
        //get global city assets (data item type 2)
        DataItemIdentifier cityCatalog = DataItemIdentifier.create((byte) 2, dataManager.getCityDataId());
        // No version is passed, so the stored version is not updated first.
        requestData(cityCatalog, null);
        
        // Uses the mercatorScale computed for the current latitude on this pass.
        updateSegPrefetchParams();
        
        double lat1[] = new double[]{0};
        double lon1[] = new double[]{0};

        double lat2[] = new double[]{0};
        double lon2[] = new double[]{0};

        // len receives each segment's length; tot sums those lengths along the current maneuver
        // and is reset after each maneuver.
        double len[] = new double[]{0};
        double tot = 0;

        // -1 in length or junctionDistance means no end or start limit applies to the current
        // maneuver.
        double length = 0;
        double junctionDistance = 0;

        double[] segHeading = {0};
        
        // The current maneuver and segment are read once, before any region is walked.
        int curManeuverIndex = navigationState.getCurrRoutePos().getClosestManeuver();
        int curSegment = navigationState.getCurrRoutePos().getClosestSegment();

        // Each region is walked independently; a region whose city grid cannot be built is skipped
        // and is not marked dirty.
        for(int i =0, n = regions.size();i<n;i++){
            RouteContent region = (RouteContent)regions.elementAt(i);
            String cityName = region.getDatasetId();
            
            // A null grid means the data manager lacks bounds or tile boxes for the city.
            CityTiles ct = getCityTiles(cityName, region.getVersion(), dataManager);
            if(ct == null){
                DebugLog.logObjectWarnBit10("[ECP] There is no information about city: " + cityName);
                continue;
            }
            
            //get city data catalog (data item type 3)
            DataItemIdentifier cityCatalogDi = DataItemIdentifier.create((byte) 3, cityName);
            // The per-city catalog (data item type 3) is requested before any of the city's tiles.
            requestData(cityCatalogDi, null);

            DebugLog.logObjectErrorBit10("[ECP] Start prefetching ECM tiles for: " + region);

            // Both indexes were checked against the maneuver count in prefetchContent.
            int startManeuver = region.getStartManeuverIndex();
            int endManeuver = region.getEndManeuverIndex();
            int j = startManeuver == curManeuverIndex ? curSegment : 0;
            int m = 0;

            // Every maneuver from start to end is walked; only the first and last are trimmed by
            // the region's offsets.
            for (m = startManeuver; m <= endManeuver; m++) {
                NavManeuver nm = route.getRouteInfo().getManeuver(m);
                length = -1;
                junctionDistance = -1;
                // On the last maneuver, walking stops once the summed length passes the region's
                // end offset.
                if (m == endManeuver) {
                    length = region.getEndManeuverOffset();
                }
                // On the first maneuver, segments ending before the start offset are skipped. If
                // start and end are the same maneuver, both limits apply.
                if (m == startManeuver) {
                    junctionDistance = region.getStartManeuverOffset();
                }
                int pointsCount = nm.getDataPolyLine().getNumSegments();

                // Example: segments of 100 each, a start offset of 250 and an end offset of 250 on
                // the same maneuver. Segments 0 and 1 end at 100 and 200 and are skipped. Segment
                // 2 ends at 300 and is fetched. At segment 3, tot is 300, which exceeds 250, so
                // the loop stops.
                for (j = 0; j < pointsCount; j++) {
                    // The end test is made before the segment is read, so the segment that crosses
                    // the end offset is still fetched.
                    if ( length >= 0 && tot > length) {
                        break;
                    }

                    // Fills the start point of segment j and its length.
                    nm.getDataPolyLine().get(j, lat1, lon1, len, segHeading);

                    tot += len[0];

                    // tot already includes this segment, so the skip applies only to segments that
                    // end before the start offset.
                    if (junctionDistance >= 0 && tot < junctionDistance) {
                        continue;
                    }

                    // A following point gives the segment's end; when there is none, the last
                    // segment ends at the maneuver point.
                    if (nm.getDataPolyLine().get(j + 1, lat2, lon2, len, segHeading)) {
                        prefetchSegmentTiles(lat1[0], lon1[0], lat2[0], lon2[0], ct);
                    } else if (j == pointsCount - 1) {//get last segment
                        lat2[0] = nm.getPoint().latitude;
                        lon2[0] = nm.getPoint().longitude;

                        prefetchSegmentTiles(lat1[0], lon1[0], lat2[0], lon2[0], ct);
                    }
                }
                // The summed length restarts at each maneuver because the offsets are relative to
                // their maneuver.
                tot = 0;
            }
            DebugLog.logObjectErrorBit10("[ECP] Tiles were prefetched for: " + region);
            
            // The region is marked dirty once all its tiles have been requested, even though the
            // downloads may still be in progress.
            region.setDirty(true);
            
        }//all regions
    }

    /**
     * 
     * @param regions MJO regions to prefetch
     */
    private void prefetchMjoRegions(Vector regions){
        // Requests the shared junction catalog, then one junction item per region, each with that
        // region's version.
        if(regions == null || regions.size() == 0){
            DebugLog.logObjectErrorBit10("[ECP] There is no MJO regions to prefetch");
            return;
        }

        // The catalog and the items use the texture dataset id, not each region's own dataset id.
        DebugLog.logObjectErrorBit10("[ECP] Prefetching " + regions.size() + " MJO regions");

        //get global MJO catalog (data item type 3)
        String datasetId = dataManager.getTextureDataId();
        // The catalog (data item type 3) has no version, so only its availability is checked.
        DataItemIdentifier catalogDi = DataItemIdentifier.create((byte) 3, datasetId);
        requestData(catalogDi, null);
        
        //get data from the catalog if needed
        for(int n=0, size = regions.size(); n<size;n++){
            RouteContent rc = (RouteContent)regions.elementAt(n);

            DebugLog.logObjectErrorBit10("[ECP] Start prefetching MJO tile for: " + rc);

            DataItemIdentifier di = DataItemIdentifier.create((byte) 1, datasetId, rc.getContentId());
            // Passing the region's version lets requestData update the stored version before the
            // availability check.
            requestData(di, rc.getVersion());
        }
    }

    
    /**
     * Requests the normal and highlighted sign image for every speed-limit zone, once per session.
     */
    private void prefetchSpeedLimits() {

        // While speed limits are disabled the flag stays false, so enabling them later still
        // triggers the prefetch.
        if (!route.getRouteParameters().getRouteConfiguration().isEnabled(RouteConfiguration.SPEED_LIMITS)) {
            return;
        }
        
        if (speedLimitsPrefetched) {
            return;
        }

        // Set before the zones are read, so a route with no speed regions is not checked again
        // until release.
        speedLimitsPrefetched = true;

        Vector speedRegions = ((RouteInfoImpl) route.getRouteInfo()).getSpeedRegions();
        if (speedRegions == null || speedRegions.size() == 0) {
            return;
        }

        // data item type 5: speed limit sign
        Enumeration enumeration = speedRegions.elements();
        // Each zone yields two requests (data item type 5), each with its own version.
        while (enumeration.hasMoreElements()) {
            SpeedLimitZone slz = (SpeedLimitZone)enumeration.nextElement();
            
            requestData( DataItemIdentifier.create((byte) 5, slz.getDatasetId(), slz.getSignId()),  
                    slz.getVersion());

            requestData(DataItemIdentifier.create((byte) 5, slz.getDatasetId(), slz.getSignIdHighlighted()),
                     slz.getVersionHighlighted());
        }
    }

    /**
     * Requests overhead sign images from the current maneuver forward, stopping at the first
     * maneuver outside the prefetch window. It runs only on passes where the maneuver changed.
     */
    private void prefetchOverheadSigns() {
        if (!route.getRouteParameters().getRouteConfiguration().isEnabled(RouteConfiguration.OVERHEAD_SIGNS)) {
            return;
        }
        
        // Only on a maneuver change can new maneuvers enter the window, so other passes skip the
        // work.
        if (!navigationState.hasManeuverChanged()) {
            return;
        }

        String cityCat = dataManager.getRealisticSignDataId();
        // A negative current maneuver number is clamped to 0, so the scan starts at the first
        // maneuver.
        int startIndex = Math.max(0, navigationState.getCurrManeuverNumber());
        DebugLog.logObjectErrorBit10("[ECP] Start prefetching SAR images: " + startIndex);
        RouteInformation routeInfo = route.getRouteInfo();
        // Maneuvers past the first one outside the window are never examined on this pass.
        for (int i = startIndex; i < routeInfo.getManeuverCount(); i++) {
            NavManeuver maneuver = routeInfo.getManeuver(i);
            //check the distance wrt the prefetching window size
            if (!isWithinPrefetchWindow(maneuver.getDistanceFromStartOfTrip())) {
                DebugLog.logObjectErrorBit10("[ECP] Maneuver " + i + " is out of prefetch window. Stop SAR prefetching");
                break;
            }

            // data item type 4: overhead sign image
            NavOverheadSignInformation nosi = maneuver.getOverheadSignInformation();
            // Maneuvers without sign information are skipped, but they do not end the scan.
            if (nosi != null) {
                String sar = nosi.getOverheadSignName();
                // Landscape and portrait images are requested separately and share one version;
                // empty names are skipped.
                if (!StringUtil.stringEmpty(sar)) {
                    requestData(DataItemIdentifier.create((byte) 4, cityCat, sar),
                                nosi.getOverheadSignVersion());
                }

                sar = nosi.getOverheadSignNamePortrait();
                if (!StringUtil.stringEmpty(sar)) {
                    requestData(DataItemIdentifier.create((byte) 4, cityCat, sar), 
                                nosi.getOverheadSignVersion());
                }
            }
        }

        DebugLog.logObjectErrorBit10("[ECP] All SARs for route window are prefetched");
    }

    /**
     * Sends one download request per identifier per pass, and only for data the data manager
     * reports as unavailable. Items that are already available are not recorded, so they are
     * checked again on each call.
     */
    private void requestData(DataItemIdentifier di, String version){
        // contains compares with the identifier's equals, so an equal identifier created
        // separately also counts as requested.
        if(requestedData.contains(di)){
            DebugLog.logObjectErrorBit10("[ECP] Data already requested: " + di);
            return;
        }
        
        //check first if there is a new version 
        if(null != version){
            // updateVersion runs before isDataAvailable, so any version change it records is in
            // place when availability is checked.
            dataManager.updateVersion(di, version);
        }
        
        if(dataManager.isDataAvailable(di)){
            DebugLog.logObjectErrorBit10("[ECP] Data is available: " + di);
        } else {
            // Each request carries one identifier, and it is recorded only after the request has
            // been issued.
            dataManager.requestDataDownload(new DataItemIdentifier[]{di});
            requestedData.addElement(di);
            DebugLog.logObjectErrorBit10("[ECP] Prefetching data: " + di);
        }
    }
    
    /**
     * 
     * @param startDistance distance from the start of the trip to check
     * @return true 
     *            if preftching is disabled
     *            if preftching window is enabled and the @param starDistance is within the window
     *         false
     *            otherwise
     */
    private boolean isWithinPrefetchWindow(double startDistance){
        // Returns true when the start distance lies less than the window ahead of the current
        // distance. A window of zero or less disables the limit.
        double prefetchWindow = enhancedMapProperty.getPrefetchWindow();
        if(prefetchWindow <= 0){
            //prefetching distance is disabled
            return true;
        }
        double curDistance = navigationState.getDistanceFromStartofTrip();
        // Example: window 5000 and current distance 12000. A start at 16000 gives 4000 and passes;
        // a start at 17000 gives exactly 5000 and fails, because the test is strict.
        double diff = startDistance - curDistance;
        
        if(diff < prefetchWindow){
            return true;
        }
        return false;
    }
    
    private void updateSegPrefetchParams() {       
        // Both lengths are divided by the current mercatorScale, so they match the Mercator
        // coordinates built in prefetchSegmentTiles.
        segPrefetchExtLength = (double) enhancedMapProperty.getSegPrefetcExtLength() /cameraParams2.mercatorScale;
        segPrefetchWindowWidth = enhancedMapProperty.getSegPrefetchWindowWidth() / cameraParams2.mercatorScale;
    }
    
    /**
     * Requests every city tile touched by a rectangle around one route segment. The rectangle runs
     * from the segment start to the end moved on by segPrefetchExtLength, and spans
     * segPrefetchWindowWidth on each side. Returns false only when both endpoints map to the same
     * Mercator point.
     */
    private final boolean prefetchSegmentTiles(double  lat1, double  lon1, double  lat2, double  lon2, CityTiles ct){
        
        double x1[] = new double[]{0};
        double y1[] = new double[]{0};
        
        double x2[] = new double[]{0};
        double y2[] = new double[]{0};
        
        // Resets the inherited input count before the clipping loops below fill it.
        pointCount = 0;

        //get the coreners of the rectangle
        Spatial.mercatorForward(lat1, lon1, x1, y1);
        Spatial.mercatorForward(lat2, lon2, x2, y2);
        
        // xd and yd are used only for the zero-length test; a zero-length segment has no direction
        // to build the rectangle from.
        double xd = x1[0] - x2[0];
        double yd = y2[0] - y1[0];

        if(yd == 0 && xd == 0) {
            return false;
        }
        
        MathVector segment = new MathVector(x2[0] - x1[0], y2[0] - y1[0], 0);
        MathVector start = new MathVector(x1[0], y1[0], 0.0f);
        MathVector end = new MathVector(x2[0], y2[0], 0.0f);
        MathVector shortenedEnd = new MathVector();
        MathVector change = new MathVector();
        MathVector temp = new MathVector();
        
        // shortenedEnd is the end moved along the segment direction by segPrefetchExtLength.
        MathVector.normalize(change, segment, segPrefetchExtLength);
        MathVector.add(shortenedEnd, end, change);
        MathVector upden = new MathVector(0.0f, 0.0f, 1.0f);
        MathVector perp = new MathVector();
        // The segment crossed with the vertical axis gives the sideways direction, scaled to the
        // window width.
        MathVector.crossProduct(perp, segment, upden);
        MathVector.normalize(perp, perp, segPrefetchWindowWidth);

        double[] tileX = new double[4];
        double[] tileY = new double[4];
        
        // The corners run start+, end+, end-, start-, so they form a closed polygon for clipping.
        MathVector.add(temp, start, perp);
        tileX[0] = temp.x;
        tileY[0] = temp.y;

        MathVector.add(temp, shortenedEnd, perp);
        tileX[1] = temp.x;
        tileY[1] = temp.y;
        
        MathVector.subtract(temp, shortenedEnd, perp);
        tileX[2] = temp.x;
        tileY[2] = temp.y;
        
        MathVector.subtract(temp, start, perp);
        tileX[3] = temp.x;
        tileY[3] = temp.y;
        
        int pc = 4;

        int[] einx = new int[1];
        int[] einy = new int[1];
        
        
        // -1 marks that no column has been seen yet; after the loop these hold the lowest and
        // highest column touched by any corner.
        int inLowX = -1, inHighX = -1;
        int minX, maxX;

        for(int i = 0;i<pc;i++){
            // Corners outside the grid are clamped to edge tiles by computeTileIndex, so the
            // column range always stays within the grid.
            findTileIndex(tileX[i], tileY[i], einx, einy, 0, ct);
    
            minX = (inLowX == -1 ? einx[0] : Math.min(einx[0],inLowX));
            maxX = (inHighX == -1 ? einx[0] : Math.max(einx[0],inHighX));
            
            inLowX = minX;
            inHighX = maxX;
        }

        // Each column is clipped separately, so only the rows the rectangle really crosses in that
        // column are requested.
        for (int xv = inLowX; xv <= inHighX; xv++) {
           for(int i = 0;i<pc;i++){
                pointX[i] = tileX[i];
                pointY[i] = tileY[i];
            }
            // Every column starts again from the full rectangle, because the previous column's
            // clipping overwrote the inherited buffers.
            pointCount = 4;

            // clip against the west edge of the tile column
            if(clipPolygon(9, mercatorLonAt(xv, ct))) {
                // The polygon clipped to the west edge becomes the input for the east-edge clip.
                for(int i = 0;i<clipCount;i++){
                    pointX[i] = clipX[i];
                    pointY[i] = clipY[i];
                    pointZ[i] = clipZ[i];
                }
                pointCount = clipCount;

                // clip against the east edge of the tile column
                clipPolygon(17, mercatorLonAt(xv+1, ct));

                // The east clip's return value is not checked here; fewer than two remaining
                // vertices means nothing in this column is requested.
                if(clipCount < 2) continue;
                int inLowY = -1, inHighY = -1;

                int minY, maxY;
                // The row range is taken from the vertices of the polygon clipped to this column.
                int czCount = clipCount;
                for(int i = 0;i<czCount;i++){
                    findTileIndex(clipX[i], clipY[i], einx, einy, 0, ct);

                    minY = (inLowY == -1 ? einy[0] : Math.min(einy[0],inLowY));
                    maxY = (inHighY == -1 ? einy[0] : Math.max(einy[0],inHighY));
                    
                    inLowY = minY;
                    inHighY = maxY;
                }
                
                // Every row between the lowest and highest vertex row is requested, including rows
                // crossed between vertices.
                for (int yv = inLowY; yv <= inHighY; yv++) {
                    einx[0] = xv;
                    einy[0] = yv;

                    // For example, with 5 rows, column 2 row 3 is index 13.
                    int ind = ct.tileIndex(einx[0], einy[0]);
                    Box b = ct.tileBoxes[ind];
                    requestData(DataItemIdentifier.create((byte) 0, ct.datasetId, b.getName()), null);
                }
            }
        }
        
        return true;
    }
    
    /**
     * lonEdges holds lonTileCount + 1 entries, and xv is at most lonTileCount - 1, so xv + 1 used
     * for the east edge stays in range. Latitude 0 is passed because only the x output is read.
     */
    private static final double mercatorLonAt(int inx, CityTiles ct){
        Spatial.mercatorForward(0, ct.lonEdges[inx], mercXBuf, mercYBuf);
        return mercXBuf[0];
    }
    
    /**
     * The box's first point supplies the west edge; latitude 0 is passed because only the x output
     * is read.
     */
    private static final double getBoxWestMerc(Box ab, CityTiles ct){
        Spatial.mercatorForward(0, ab.getPoint1().getLongitude(), mercXBuf, mercYBuf);
        return mercXBuf[0];
    }
    
    /**
     * The box's second point supplies the east edge.
     */
    private static final double getBoxEastMerc(Box ab, CityTiles ct){
        Spatial.mercatorForward(0, ab.getPoint2().getLongitude(), mercXBuf, mercYBuf);
        return mercXBuf[0];
    }

    /**
     * Only the y output is read, so longitude 0 is passed; the first point supplies the south
     * edge.
     */
    private static final double getBoxSouthMerc(Box ab, CityTiles ct){
        Spatial.mercatorForward(ab.getPoint1().getLatitude(), 0, mercXBuf, mercYBuf);
        return mercYBuf[0];
    }
    
    /**
     * The second point supplies the north edge.
     */
    private static final double getBoxNorthMerc(Box ab, CityTiles ct){
        Spatial.mercatorForward(ab.getPoint2().getLatitude(), 0, mercXBuf, mercYBuf);
        return mercYBuf[0];
    }
    
    /**
     * Converts a Mercator point back to latitude and longitude so it can use the grid edges, which
     * are stored in degrees.
     */
    private static final void findTileIndex(double x, double y, int out[], int out2[], int ind, CityTiles ct){
        Spatial.mercatorReverse(x, y, latBuf, lonBuf);
        computeTileIndex(latBuf[0], lonBuf[0], out, out2, ind, ct);
    }
    
    /**
     * Writes the longitude column into out[ind] and the latitude row into out2[ind] by counting
     * the edges at or below the value, then clamps to the last tile. With column edges -1, -0.5, 0
     * and 0.5, longitude 0.2 gives column 2. Longitude 0.7 counts to 3 and is clamped to 2, and
     * values below the first edge give 0.
     */
    private static final void computeTileIndex(double lat, double lon, int out[], int out2[], int ind, CityTiles ct){
        // The scan starts at edge 1 because edge 0 is the grid's lower bound.
        out[ind] = 0;
        for(int n=1;n<=ct.lonTileCount;n++){
            if(lon < ct.lonEdges[n]) break;
            out[ind]++;
        }
        // A value on or past the last edge would count one column too many, so it is clamped into
        // the grid.
        out[ind] = Math.min(out[ind], ct.lonTileCount-1);//means -> truncate if needed
        
        out2[ind] = 0;
        for(int n=1;n<=ct.latTileCount;n++){
            if(lat < ct.latEdges[n]) break;
            out2[ind]++;
        }
        out2[ind] = Math.min(out2[ind], ct.latTileCount-1);
    }
    
    /**
     * Builds the grid at most once per dataset id while construction succeeds; a failed build
     * returns null and is not cached.
     */
    private CityTiles getCityTiles(String datasetId, String version, DataManager dm){
        if(!cityCache.containsKey(datasetId)){
            // create new frame parameters from the dataset
            CityTiles provider = null;
            
            try {
                // The constructor throws IllegalArgumentException when bounds or tile boxes are
                // missing, or when the last tile name is empty. A NumberFormatException from
                // parsing the name is also an IllegalArgumentException, so it is caught here too.
                provider = new CityTiles(datasetId, version, dm);
                
                //place params into the cache
                cityCache.put(datasetId, provider);
            } catch (IllegalArgumentException e) {
                DebugLog.logObjectTraceBit10("CityParameters can't be created: " + e);
            }
            return provider;
        }
        return (CityTiles)cityCache.get(datasetId);
    }
    
    /**
     * Grid built from the city's tile boxes, stored column by column so that index = column *
     * latTileCount + row. The tile counts come from the last tile's name, and the edge arrays come
     * from the boxes along the first row and first column.
     */
    private class CityTiles {
        public String datasetId;
        public String region;
        
        public double[] latRange, lonRange;
        
        public int latTileCount, lonTileCount;
        
        /**
         * Indexed through tileIndex; the layout is assumed to be column-major, as the last tile
         * name implies.
         */
        private Box[] tileBoxes;
        
        /**
         * Each array holds count + 1 ascending edges: the lower edge of every tile, plus the upper
         * edge of the last one.
         */
        public double[] latEdges, lonEdges;
        
        public CityTiles(String datasetId, String region, DataManager dataManager){
            DebugLog.logObjectErrorBit10("[ECP] Start setting up " + datasetId);
            
            latRange = new double[2];
            lonRange = new double[2];

            this.datasetId = datasetId;
            this.region = region;
            
            // Supplies the containment range used by containsPoint.
            Box cityBounds = dataManager.getBox(datasetId);
            if(cityBounds == null){
                DebugLog.logObjectErrorBit10("[ECP] City bounding box is not specified for " + datasetId + " dataset-id");
                throw new IllegalArgumentException("City bounding box is not specified for " + datasetId + " dataset-id");
            }

            latRange[1] = cityBounds.getMaximumLatitude();
            latRange[0] = cityBounds.getMinimumLatitude();
            lonRange[1] = cityBounds.getMaximumLongitude();
            lonRange[0] = cityBounds.getMinimumLongitude();
            
           // Bounds and tile boxes are checked first, so a grid is built only when both are
           // present.
           this.tileBoxes = dataManager.getBoxes(datasetId);
           
           if(this.tileBoxes == null || this.tileBoxes.length == 0){
               DebugLog.logObjectErrorBit10("[ECP] Tile Bounding Boxs are not specified for " + datasetId + " dataset-id");
               throw new IllegalArgumentException("The dataset " + datasetId + " doesn't have tile boxes");
           }
           
           int bn = tileBoxes.length-1;
           

           // The last tile is expected to be named "<column>_<row>" with the highest indexes; for
           // example "4_2" gives 5 columns and 3 rows.
           String lastName = tileBoxes[bn].getName();
           
           if(StringUtil.stringEmpty(lastName)){
               DebugLog.logObjectErrorBit10("[ECP] The tile names has wrong format for the " + datasetId);
               throw new IllegalArgumentException("The tile names has wrong format for the " + datasetId);
           }
           
           // the last tile name holds the highest "<lonIndex>_<latIndex>"
           int sep1Index = lastName.indexOf("_");
           
           lonTileCount = Integer.valueOf(lastName.substring(0, sep1Index)).intValue()+1;
           latTileCount = Integer.valueOf(lastName.substring(sep1Index+1)).intValue()+1;
           DebugLog.logObjectErrorBit10("[ECP] ECM tile matrix: (" + latTileCount + "x" + lonTileCount + ")");
           
           this.lonEdges = new double[lonTileCount+1];
           this.latEdges = new double[latTileCount+1];
           
           for(int n=0;n<lonTileCount;n++){
               // Row 0 of column n gives that column's west edge.
               int ind = tileIndex(n, 0);
               lonEdges[n] = tileBoxes[ind].getPoint1().getLongitude();
            }
           // The last column's east edge closes the longitude edges.
           lonEdges[lonTileCount] = tileBoxes[tileIndex(lonTileCount-1, 0)].getPoint2().getLongitude();
           
           for(int n=0;n<latTileCount;n++){
               // With column-major order, tileBoxes[n] for n below latTileCount equals
               // tileIndex(0, n), the tile in column 0 and row n.
               latEdges[n] = tileBoxes[n].getPoint1().getLatitude();
            }
           // The top row's north edge closes the latitude edges.
           latEdges[latTileCount] = tileBoxes[tileIndex(0, latTileCount-1)].getPoint2().getLatitude();
           
           this.datasetId = datasetId;
           this.region = region;
           
           DebugLog.logObjectErrorBit10("[ECP] Setting up " + datasetId + " complete successfully! ");
        }

        /**
         * Both bounds are inclusive, so a point exactly on the city border counts as inside.
         */
        public boolean containsPoint(double latitude, double longitude){
            if(latitude < latRange[0] || latitude > latRange[1] || 
                    longitude < lonRange[0] || longitude > lonRange[1]) return false;
            return true;
        }
        
        /**
         * Column-major index; for example, with 3 rows, column 4 row 2 is 14.
         */
        public int tileIndex(int ox, int oy){
            return ox*latTileCount+oy;
        }
    }

    /**
     * Builds one data channel per name, in the same order as the names, keyed by the region's
     * dataset id. The channels are wrapped with the boxes and the region's packed spline and
     * transform. City regions use frame type 1 and data item type 0, junction regions use frame
     * type 2 and data item type 1.
     */
    private MapFrameData buildMapFrameData(String[] names, Box[] boxes, RouteContent rc) {
        // frame type 1: ECM, 2: MJO
        int frameType = 1; 
        
        //check what type of data should be fetched (0: city tile, 1: MJO)
        int dataItemType = 0;
        if(rc.getModelType() == 0) {
            frameType = 2; 
            dataItemType = 1;
        }
        
        // names and boxes come from getBoxNames, so channel i matches box i.
        DataChannel[] channels = new DataChannel[names.length];
        for(int i=0;i<names.length;i++){
            DataItemIdentifier di = DataItemIdentifier.create((byte) dataItemType, rc.getDatasetId(), names[i]);
            channels[i] = dataManager.getDataChannel(di);
        }
        
        return new MapFrame(boxes, rc.getRouteSplinePacked(),
                rc.getTransform(), (byte)frameType, channels);
    }
    
    
    /**
     * Per-pass camera values. Offsets, distances and half-widths are in metres, and mercatorScale
     * converts metres to Mercator units.
     */
    private static  class CameraParams { 
        // camera parameters
        double cameraDistance;
        double sinHeading;
        double cosHeading;
        double cosLatitude;
        double mercatorScale;
        double avatarOffsetX;
        double avatarOffsetY;
        double frustumStartX;
        double frustumStartY;
        double frustumEndX;
        double frustumEndY;
        double frustumStartHeight;
        double horizonHeight;
    }

    /**
     * Turns the camera-relative distances in the inherited cameraParams into horizontal x and y
     * offsets along the heading, and derives the metres-to-Mercator scale for the latitude. For a
     * heading of 90 degrees, the sine is 1 and the cosine 0, so every offset lies on the x axis.
     */
    private void updateCameraParams(double lat, double h) {
        
        cameraParams2.cameraDistance = cameraParams.getCameraToAvatarHorizontalMeters();
        
        cameraParams2.cosLatitude = Math.cos(Math.toRadians(lat));
        // The scale shrinks with the cosine of latitude, so the same distance in metres spans more
        // Mercator units away from the equator.
        cameraParams2.mercatorScale = cameraParams2.cosLatitude * 6.3661977236758135E06;

        cameraParams2.sinHeading = Math.sin(Math.toRadians(h));
        cameraParams2.cosHeading = Math.cos(Math.toRadians(h));
              
        // The heading is measured so that its sine gives the x part and its cosine the y part.
        cameraParams2.avatarOffsetX = cameraParams2.sinHeading * cameraParams2.cameraDistance;
        cameraParams2.avatarOffsetY = cameraParams2.cosHeading * cameraParams2.cameraDistance;
        cameraParams2.frustumEndX = cameraParams2.sinHeading * cameraParams.getCameraToFrustumEndHorizontalDistance();
        cameraParams2.frustumEndY = cameraParams2.cosHeading * cameraParams.getCameraToFrustumEndHorizontalDistance();
        cameraParams2.frustumStartX = cameraParams2.sinHeading * cameraParams.getCameraToFrustumStartHorizontalMeters();
        cameraParams2.frustumStartY = cameraParams2.cosHeading * cameraParams.getCameraToFrustumStartHorizontalMeters();
        
        // Half-widths are each distance times getTanhhfov; for example, 1000 m times 0.5 gives 500
        // m at that distance.
        cameraParams2.horizonHeight = cameraParams.getCameraToHorizonDistance() * cameraParams.getTanhhfov();
        cameraParams2.frustumStartHeight = cameraParams.getCameraToFrustumStartMeters() * cameraParams.getTanhhfov();
    }

    @Override
    public void release() {
        // Clears only the speed-limit flag, so the next process call requests speed-limit images
        // again.
        speedLimitsPrefetched = false;
    }
}
