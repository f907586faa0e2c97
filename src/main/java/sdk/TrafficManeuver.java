/*
 * Holds one route maneuver read from a parsed response node: its geometry, road info, lane, sign
 * and guidance data, cross streets, and traffic regions and incidents kept sorted by offset.
 * Traffic arrives through updateTrafficFlow, which sets flow per region location, and
 * updateTripTimes, which counts only what lies ahead of an offset. Both rebuild the actual and
 * free-flow times, delay and delay percentage, then repeat on the next and after-next maneuvers.
 * Those two are merged maneuvers that setNextManeuver and setAfterNextManeuver build from a list
 * of later maneuvers plus this one. They share this maneuver's region objects but get vectors of
 * their own. When no traffic time has been set, the time getters fall back to distance over speed.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.DataRoadInfo;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.GuidancePoint;
import com.jalnetec.nb.navigation.HovItemMapping;
import com.jalnetec.nb.navigation.LaneGuidanceItemInternal;
import com.jalnetec.nb.navigation.LaneInformation;
import com.jalnetec.nb.navigation.LaneItemMapping;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.NavOverheadSignInformation;
import com.jalnetec.util.Spatial;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Instances come either from the public constructor, which parses a node, or from copyOf through
 * the private no-argument constructor.
 */
public class TrafficManeuver implements NavManeuver {

	/**
	 * One-element output buffers for polyLine.get in isPolylineComplete; being static, they are
	 * shared by every instance and overwritten on each call.
	 */
	private static final double[] scratchLat = new double[1];
	private static final double[] scratchLon = new double[1];

	private DataPoint point;  
	private DataRoadInfo currentRoadInfo, turnRoadInfo, intersectionRoadInfo;
	private boolean stackAdvise;
	private DataPolyLine polyLine;
	private double distance;
	private double currentHeading;
	private double speed;
	private double maxInstructionDistance;
	private String command;
	private com.jalnetec.nb.internal.data.MapSymbol turnMap;
	/**
	 * Kept ordered by trip offset through addTrafficRegion; the trip time updates sum region
	 * length over speed across it.
	 */
	private java.util.Vector /* of TrafficRegion */ trafficRegions; 
	/**
	 * Stores flat pairs: a street name String followed by its progress as a Float, so entry 2k is
	 * a name and entry 2k+1 its progress.
	 */
	private java.util.Vector /* of cross street info */ crossStreets; 
	/**
	 * Null unless a max-turn-distance-for-street-count child was parsed.
	 */
	private Float maxTurnDistance;
	private double actualTripTime;      // will be updated as traffic flow group is added to the result (apply slow downs)
	private double freeFlowTripTime;    // will be updated as traffic flow group is added to the result (apply slow downs)
	/**
	 * Set by the traffic updates to actual minus free-flow time when that is positive, otherwise
	 * 0.
	 */
	private double totalDelay; 
	/**
	 * Sorted by distance from the maneuver start; the constructor never sets it, so it stays null
	 * until addTrafficIncident or merge creates it.
	 */
	private java.util.Vector traticIncidents;
	private double distanceFromStartOfTrip;
	private int maneuverIndex;
	/**
	 * 0 unless the delay is at least 60 and the free-flow time is positive; then capped at 100.
	 */
	private double delayPercentage;
	/**
	 * First region updateTripTimes still scans; it only grows, by one for each region found wholly
	 * behind the start offset, and persists across calls.
	 */
	private int regionIndex = 0;
	/**
	 * Stays true unless a parsed road info with country info says otherwise.
	 */
	private boolean rightSideTraffic = true;
	private String countryCode;
	private OverheadSignInfo overheadSign;	
	/**
	 * Merged maneuvers built by setNextManeuver and setAfterNextManeuver; both traffic updates
	 * cascade into them.
	 */
	private TrafficManeuver nextManeuver;
	private TrafficManeuver afterNextManeuver;
	private LaneInformation laneInformation;
	/**
	 * Filled from guidance-point children in document order; the two guidance point getters return
	 * the first match of each kind.
	 */
	private Vector guidancePoints = new Vector();

	/**
	 * Reads scalar attributes from the node, then walks its children once, dispatching on the tag
	 * without regard to case; tags not listed are skipped. offset becomes distanceFromStartOfTrip
	 * and is handed with maneuverIndex to each traffic region. When QA logging is built in, the
	 * parsed road, lane, guidance point and sign data are logged after the walk.
	 */
	public TrafficManeuver(TreeNode mnvTrafficInfo, double offset, int maneuverIndex, LaneItemMapping laneItemMapping, HovItemMapping hovItemMapping ) {
		this.maneuverIndex = maneuverIndex;
	        this.distanceFromStartOfTrip = offset;
		// Parse the DataPolyLine, if it exists
		polyLine = mnvTrafficInfo.hasAttribute("polyline")
		? new DataPolyLine(mnvTrafficInfo.getAttribute("polyline"))
		        : new DataPolyLine();
        speed = DoubleAttributes.getDouble(mnvTrafficInfo, "speed");
        currentHeading = DoubleAttributes.getDouble(mnvTrafficInfo, "current-heading");
        maxInstructionDistance = DoubleAttributes.getDouble(mnvTrafficInfo, "max-instruction-distance");
		command = StringAttributes.getString(mnvTrafficInfo, "command");
		// A missing point child yields a default DataPoint rather than null, so getPoint,
		// isPolylineComplete and dump can read it without a check.
		TreeNode pxml = ChildLookup.getUniqueChild(mnvTrafficInfo, "point");
		if (pxml != null) {
			this.point = new DataPoint(pxml);
		} else {
			this.point = new DataPoint();
		}
        distance = DoubleAttributes.getDouble(mnvTrafficInfo, "distance");
		this.trafficRegions = new java.util.Vector();
		this.crossStreets = new java.util.Vector();
		for (Enumeration e = mnvTrafficInfo.getChildren(); e.hasMoreElements() ; ) {
			TreeNode child = (TreeNode)e.nextElement();
			String tag = child.getName();
			if (tag.equalsIgnoreCase("current-roadinfo")) {
				currentRoadInfo = new DataRoadInfo(child);
				// Country fields are set only when country info is present; since both road info
				// branches write them, the later of current-roadinfo and turn-roadinfo among the
				// children wins.
				if (currentRoadInfo.getCountryInfo() != null){
					this.rightSideTraffic = currentRoadInfo.isRightSideTraffic();
					this.countryCode = currentRoadInfo.getCountryCode();
				}
			}
			else if (tag.equalsIgnoreCase("turn-roadinfo")) {
				turnRoadInfo = new DataRoadInfo(child);
				if (turnRoadInfo.getCountryInfo() != null){
					this.rightSideTraffic = turnRoadInfo.isRightSideTraffic();
					this.countryCode = turnRoadInfo.getCountryCode();
				}
			}
			else if (tag.equalsIgnoreCase("intersection-roadinfo")) {
				intersectionRoadInfo	= new DataRoadInfo(child);
			}
			else if (tag.equalsIgnoreCase("stack-advise")) {
				stackAdvise = true;
			}
			else if (tag.equalsIgnoreCase("turn-map")) {
				turnMap = new com.jalnetec.nb.internal.data.MapSymbol(child);
			}
			else if (tag.equalsIgnoreCase("cross-street")) {
				// Name and progress go in as two consecutive entries, which keeps the pair layout
				// of crossStreets.
				crossStreets.addElement(StringAttributes.getString(child, "name"));
				crossStreets.addElement(new Float(DoubleAttributes.getDouble(child, "progress")));
			}
			else if (tag.equalsIgnoreCase("traffic-region")) {
				// Each region carries this maneuver's trip offset and index and is inserted in
				// trip-offset order.
				addTrafficRegion( new com.jalnetec.nb.internal.data.TrafficRegionImpl(child, distanceFromStartOfTrip, maneuverIndex));
			}else if(tag.equalsIgnoreCase("realistic-sign")){
				overheadSign = new OverheadSignInfo(child);		
			}else if (tag.equalsIgnoreCase("lane-info")){
				laneInformation = new LaneInformation(child, laneItemMapping, hovItemMapping); 				
			}else if(tag.equalsIgnoreCase("guidance-point")){
				GuidancePoint guidancePoint = new GuidancePoint(child);
				guidancePoints.addElement(guidancePoint);
			}else if (tag.equalsIgnoreCase("max-turn-distance-for-street-count")){
				this.maxTurnDistance  = new Float(DoubleAttributes.getDouble(child, "max-turn-distance"));			
			}
		}
		
		// Runs before the turn road default below, so a turn road absent from the node is not
		// logged.
		if (currentRoadInfo != null && BuildConfig.QA_LOGGING) {
			NBQALogger.logDataRoadInfo(maneuverIndex, (byte) 0, currentRoadInfo.getPrimary(), currentRoadInfo.getSecondary(), 
					currentRoadInfo.getExitNumber(), currentRoadInfo.getExitPronun());
		}
		if (turnRoadInfo != null && BuildConfig.QA_LOGGING) {
			NBQALogger.logDataRoadInfo(maneuverIndex, (byte) 1, turnRoadInfo.getPrimary(), turnRoadInfo.getSecondary(), 
					turnRoadInfo.getExitNumber(), turnRoadInfo.getExitPronun());
		}
		// Set up the roadinfo objects that may have been omitted by the server
		if (turnRoadInfo == null) turnRoadInfo = new DataRoadInfo(null);
		
		// A summary line is logged first, then one line per lane with that lane item's integer
		// fields.
		if (laneInformation != null && BuildConfig.QA_LOGGING){
			NBQALogger.logLaneInfo(maneuverIndex, getCommand(), laneInformation.getLanePosition(), laneInformation.getNumberOfLanes(), laneInformation.getPronunKey(), laneInformation.getPrepPronunKey());
			for (int i = 0 ; i < laneInformation.getLaneCount(); i++){
				LaneGuidanceItemInternal laneItem = (LaneGuidanceItemInternal)laneInformation.getElementAt(i);
				NBQALogger.logLaneItem(maneuverIndex, laneItem.getIntLaneTypes(), 
						laneItem.getIntDividers(), laneItem.getIntNonHighlighted(), 
						laneItem.getIntHighlighted());
			}			
		}
		
		if (guidancePoints != null && guidancePoints.size() != 0 && BuildConfig.QA_LOGGING){
			for (int i = 0; i < this.guidancePoints.size(); i++ ){
			   GuidancePoint guidancePoint = (GuidancePoint)this.guidancePoints.elementAt(i);
			   NBQALogger.logGuidancePoint(maneuverIndex, getCommand(), guidancePoint.isForPrepare(), 
					   guidancePoint.isForTurn(), guidancePoint.getGuidancePointPronunKey(), 
					   guidancePoint.getPrepPronunKey(), guidancePoint.getDescription(), 
					   guidancePoint.getManeuverPointOffset(), guidancePoint.getPoint().latitude, 
					   guidancePoint.getPoint().longitude);
			}
		}
		
		if (overheadSign != null && BuildConfig.QA_LOGGING){
			NBQALogger.logRealisticSignInfo(overheadSign.getOverheadSignName(), 
					overheadSign.getOverheadSignType(), 
					overheadSign.getOverheadSignDatasetId(),
					overheadSign.getOverheadSignVersion(), maneuverIndex);
		}
	}	
	
    /**
     * Used only by copyOf; fields get their declared initial values, so guidancePoints is an empty
     * vector and regionIndex is 0.
     */
    private TrafficManeuver(){
        
    }
    
    /*
     * Merges the given traffic maneuvers with the current maneuver.
     * The method creates a new TrafficManeuver and returns it without changing (the values) of the current Traffic maneuver
     */
    private TrafficManeuver merge(TrafficManeuver currentManeuver, Vector nextManeuver){
        
        // copyOf shares the current maneuver's vectors, so the three collections and the polyline
        // are replaced before anything is added; otherwise merging would append into the current
        // maneuver's own lists.
        TrafficManeuver mergedTrafficManeuver = copyOf(currentManeuver);
        mergedTrafficManeuver.trafficRegions = new java.util.Vector();
        mergedTrafficManeuver.traticIncidents = new java.util.Vector();
        mergedTrafficManeuver.crossStreets = new java.util.Vector();
        mergedTrafficManeuver.polyLine = null;
        int size = nextManeuver.size();
        for(int i= 0; i < size; i++ ){
            TrafficManeuver next = (TrafficManeuver) nextManeuver.elementAt(i);
            // Totals start from the current maneuver's raw fields and add each listed maneuver's
            // getter values, which fall back to distance over speed. Example: a current field of 0
            // plus maneuvers of 1000 at 20 and 500 at 10 gives 50 plus 50, so 100.
            mergedTrafficManeuver.actualTripTime += next.getActualTripTime();
            mergedTrafficManeuver.freeFlowTripTime += next.getFreeFlowTripTime();
            mergedTrafficManeuver.distance += next.getDistance();
            mergedTrafficManeuver.speed += next.getSpeed();
            mergedTrafficManeuver.totalDelay += next.getTotalDelay();

            // Polylines join in list order, so the geometry runs from the first listed maneuver
            // onward, and the current maneuver's polyline is joined at the end below.
            if(mergedTrafficManeuver.polyLine == null){
                mergedTrafficManeuver.polyLine = next.getDataPolyLine();
            }else{
                mergedTrafficManeuver.polyLine = mergedTrafficManeuver.polyLine.join(next.getDataPolyLine());
            }
            
            java.util.Vector nextTripRegions = next.getTrafficRegions();
            if(nextTripRegions != null && nextTripRegions.size() > 0 ){
                int nextTripSize = nextTripRegions.size();
                for(int index = 0; index < nextTripSize; index++){
                    // Regions, incidents and cross-street entries are added by reference, so the
                    // merged maneuver and its sources hold the same TrafficRegionImpl objects.
                    mergedTrafficManeuver.trafficRegions.addElement((com.jalnetec.nb.internal.data.TrafficRegionImpl)nextTripRegions.elementAt(index));
                }
            }
            
            Vector trafficIncidents = next.getTrafficIncidents();
            if(trafficIncidents != null && trafficIncidents.size() > 0){
                int incidentsSize = trafficIncidents.size();
                for(int index = 0; index < incidentsSize; index++){
                    mergedTrafficManeuver.traticIncidents.addElement((TrafficIncidentPlace)trafficIncidents.elementAt(index));
                }
            }
            
            java.util.Vector crossStreet = next.getCrossStreets();
            if(crossStreet != null && crossStreet.size() > 0 ){
                int crossStreetSize = crossStreet.size();
                for(int index = 0; index < crossStreetSize; index++){
                    mergedTrafficManeuver.crossStreets.addElement(crossStreet.elementAt(index));
                }                
            }           
            
            // With an empty list this never runs, and the merged maneuver keeps the current
            // maneuver's road info and offset from copyOf.
            if(i == 0){
            	 // take the current road info and trip offset from the first maneuver
                mergedTrafficManeuver.currentRoadInfo = next.getCurrentRoadInfo();
                mergedTrafficManeuver.distanceFromStartOfTrip = next.getDistanceFromStartOfTrip();
            }
        }
        // the current maneuver's data is appended last
        if(mergedTrafficManeuver.polyLine == null){
            mergedTrafficManeuver.polyLine = currentManeuver.getDataPolyLine();
        }else{
            mergedTrafficManeuver.polyLine = mergedTrafficManeuver.polyLine.join(currentManeuver.getDataPolyLine());
        }
        
        java.util.Vector currentManueverTripRegions = currentManeuver.getTrafficRegions();
        if(currentManueverTripRegions != null && currentManueverTripRegions.size() > 0 ){
            int nextTripSize = currentManueverTripRegions.size();
            for(int index = 0; index < nextTripSize; index++){
                mergedTrafficManeuver.trafficRegions.addElement((com.jalnetec.nb.internal.data.TrafficRegionImpl)currentManueverTripRegions.elementAt(index));
            }
        }
        
        Vector currentManueverTrafficIncidents = currentManeuver.getTrafficIncidents();
        if(currentManueverTrafficIncidents != null && currentManueverTrafficIncidents.size() > 0){
            int incidentsSize = currentManueverTrafficIncidents.size();
            for(int index = 0; index < incidentsSize; index++){
                mergedTrafficManeuver.traticIncidents.addElement((TrafficIncidentPlace)currentManueverTrafficIncidents.elementAt(index));
            }            
        }
        
        java.util.Vector currentManeuverCrossStreet = currentManeuver.getCrossStreets();
        if(currentManeuverCrossStreet != null && currentManeuverCrossStreet.size() > 0 ){
            int currentCrossStreetSize = currentManeuverCrossStreet.size();
            for(int index = 0; index < currentCrossStreetSize; index++){
                mergedTrafficManeuver.crossStreets.addElement(currentManeuverCrossStreet.elementAt(index));
            }            
        } 
        return mergedTrafficManeuver;
    }
    
    /**
     * Copies field values only, so the copy points at the same polyline, road infos, vectors and
     * sign as the source until a caller replaces them.
     */
    private TrafficManeuver copyOf(TrafficManeuver maneuver) {
        TrafficManeuver targetManeuver = new TrafficManeuver(); // create an empty instance
        targetManeuver.point = maneuver.point;
        targetManeuver.currentRoadInfo = maneuver.currentRoadInfo;
        targetManeuver.turnRoadInfo = maneuver.turnRoadInfo;
        targetManeuver.intersectionRoadInfo = maneuver.intersectionRoadInfo;
        targetManeuver.stackAdvise = maneuver.stackAdvise;
        targetManeuver.polyLine = maneuver.polyLine;
        targetManeuver.distance = maneuver.distance;
        targetManeuver.currentHeading = maneuver.currentHeading;
        targetManeuver.speed = maneuver.speed;
        targetManeuver.maxInstructionDistance = maneuver.maxInstructionDistance;
        targetManeuver.command = maneuver.command;
        targetManeuver.turnMap = maneuver.turnMap;
        targetManeuver.trafficRegions = maneuver.trafficRegions;
        targetManeuver.crossStreets = maneuver.crossStreets;
        targetManeuver.actualTripTime = maneuver.actualTripTime;
        targetManeuver.freeFlowTripTime = maneuver.freeFlowTripTime;
        targetManeuver.totalDelay = maneuver.totalDelay;
        targetManeuver.traticIncidents = maneuver.traticIncidents;
        targetManeuver.distanceFromStartOfTrip = maneuver.distanceFromStartOfTrip;
        targetManeuver.maneuverIndex = maneuver.maneuverIndex;    
        targetManeuver.delayPercentage = maneuver.delayPercentage;
        targetManeuver.regionIndex = maneuver.regionIndex;
        targetManeuver.rightSideTraffic = maneuver.rightSideTraffic;
        targetManeuver.countryCode = maneuver.countryCode ;
        targetManeuver.overheadSign = maneuver.overheadSign;
        targetManeuver.nextManeuver = maneuver.nextManeuver;		
		targetManeuver.laneInformation = maneuver.laneInformation;
        return targetManeuver;
    }
    
    /**
     * Inserts before the first region with a strictly larger trip offset, so a region with an
     * equal offset goes after the existing ones. Example: offsets 100 and 300 plus a new 200 give
     * 100, 200, 300.
     */
    private void addTrafficRegion(com.jalnetec.nb.internal.data.TrafficRegionImpl trafficRegion) {
        int trSize = trafficRegions.size();
        for(int ind=0; ind<trSize; ind++) {
            com.jalnetec.nb.internal.data.TrafficRegionImpl tr = (com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(ind);
            if(trafficRegion.getTripOffset() < tr.getTripOffset()) {
                trafficRegions.insertElementAt(trafficRegion, ind);
                return;
            }
        }
        
        trafficRegions.addElement(trafficRegion);
        if(BuildConfig.QA_LOGGING) {
            QALogger.logTrafficRegion(maneuverIndex, trafficRegion.getStart(), trafficRegion.getLength(), trafficRegion.getLocation());
        }
    }
    
    /**
     * A null group leaves everything unchanged. Otherwise every region is visited: one with a flow
     * item for its location takes that item's color, speeds, freshness, source and timestamp, and
     * the totals are rebuilt from scratch.
     */
    public void updateTrafficFlow(com.jalnetec.nb.internal.data.TrafficFlowGroup trafficFlowGroup) {
        if(trafficFlowGroup == null) {
            return;
        }
        
        int trSize = trafficRegions.size();
        actualTripTime = 0;
        freeFlowTripTime = 0;
        totalDelay=0;
        delayPercentage = 0;
        
        if(BuildConfig.DEBUG) {
            Debug.log("Updating traffic Flow for " + maneuverIndex, 512L, (byte) 8);
        }
        
        for(int ind=0; ind<trSize; ind++) {
            com.jalnetec.nb.internal.data.TrafficRegionImpl tr = (com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(ind);
            com.jalnetec.nb.internal.data.TrafficFlowItem tf = trafficFlowGroup.getFlow(tr.getLocation());
            if(tf != null) {
                tr.setCongestionCode(tf.getColor());
                tr.setFreeFlowSpeed(tf.getFreeFlowSpeed());
                tr.setSpeed(tf.getSpeed());
                tr.ensureFreeFlowAtLeastSpeed();
                tr.setNewFlag(tf.getFreshness());
                tr.setRealTimeFlag(tf.getSource());
                tr.setTimestamp(tf.getTimestamp());
                if(BuildConfig.DEBUG) {
                    Debug.log(tf.toString(), 512L, (byte) 8);
                }
            }
            // Regions with a zero speed add nothing, avoiding a division by zero; if all are
            // skipped the times stay 0 and the getters fall back to distance over speed.
            if((tr.getSpeed() != 0) && (tr.getFreeFlowSpeed() != 0)) {
                actualTripTime += tr.getLength()/tr.getSpeed();
                freeFlowTripTime += tr.getLength()/tr.getFreeFlowSpeed();
            }
            
            if(BuildConfig.QA_LOGGING) {
                NBQALogger.logTrafficEvent(0, tr, getCurrentRoadInfo().getPrimary());
            }
        }
        
        // Example: free-flow 300 and actual 420 give a delay of 120 and 40 percent; free-flow 100
        // and actual 400 give 300 percent, capped to 100; a delay of 50 is kept but leaves the
        // percentage at 0.
        if(actualTripTime > freeFlowTripTime) {
            totalDelay = actualTripTime - freeFlowTripTime;
            if(freeFlowTripTime > 0 && totalDelay >= 60) {
                delayPercentage = totalDelay*100/freeFlowTripTime;
                if(delayPercentage > 100){
                    delayPercentage = 100;
                }
            }
        }
        
        // The merged maneuvers hold the same region objects, so they see the flow set above and
        // rebuild their own totals from it.
        if(nextManeuver != null) {
            nextManeuver.updateTrafficFlow(trafficFlowGroup);
        }
        if(afterNextManeuver != null) {
            afterNextManeuver.updateTrafficFlow(trafficFlowGroup);
        }
    }
    
    /**
     * hasNoTraffic is checked first, so regions whose real-time flags are all 2 never count as
     * slow; otherwise any region whose congestion code is not G, in any case, makes this true.
     */
    public boolean hasSlowTraffic() {
        int trSize = trafficRegions.size();
        if(hasNoTraffic()) {
            return false;
        }
        
        for(int ind=0; ind<trSize; ind++) {
            com.jalnetec.nb.internal.data.TrafficRegionImpl tr = (com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(ind);
            if(!tr.getCongestionCode().equalsIgnoreCase("G"))
                return true;
        }
        return false;
    }
    
    /**
     * Returns null only when the region vector is null; otherwise a new, possibly empty vector, in
     * region order, of regions for which isCongestedRealTime holds and whose end lies beyond the
     * given trip distance.
     */
    public Vector getTrafficRegionsAfter(double distance){
        Vector slowTrafficRegions = null;
        
        if(this.trafficRegions != null){
            Vector slowRegions = null;
            int trSize = this.trafficRegions.size();
            slowTrafficRegions = new Vector();
            for(int ind=0; ind<trSize; ind++) {
                com.jalnetec.nb.internal.data.TrafficRegionImpl tr = (com.jalnetec.nb.internal.data.TrafficRegionImpl)this.trafficRegions.elementAt(ind);
                if(tr.isCongestedRealTime()){
                    double endFromTrip = tr.getEndFromTrip();
                    if (endFromTrip > distance) {
                        slowTrafficRegions.addElement(tr);
                    }
                }
            }
        }
        return slowTrafficRegions;
    }
    
    /**
     * Empty string when hasNoTraffic holds; otherwise NavUtils maps the delay percentage to a
     * color.
     */
    public String getTrafficColor() {
        if(hasNoTraffic()) {
            return "";
        }
        return NavUtils.getTrafficColor(getDelayPercentage());
        
    }
    
    /**
     * Returns the start of the first run of at least two consecutive non-G regions, since a single
     * non-G region followed by a G clears the flag. Example: codes G, Y, G, R, R return the start
     * of the fourth region. With no such run it returns 0.
     */
    public double getSlowTrafficStart(){
        int trSize = trafficRegions.size();
        double start = 0;
        boolean slowTraffic = false;
        for(int ind=0; ind<trSize; ind++) {
            if(!((com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(ind)).getCongestionCode().equalsIgnoreCase("G")) {
                if(slowTraffic){
                    return start;
                }else{
                    start = ((com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(ind)).getStart();
                    slowTraffic = true;
                }
            }else{
                slowTraffic  = false;
            }
        }
        return 0;
    }
    
    /**
     * Recomputes the times for what is left from startOffset on, starting at regionIndex so
     * regions passed in earlier calls are not rescanned, then does the same for the next and
     * after-next maneuvers with the same offset.
     */
    public void updateTripTimes(double startOffset) {
        actualTripTime = 0;
        freeFlowTripTime = 0;
        totalDelay=0;
        delayPercentage = 0;
        
        int trSize = trafficRegions.size();
        double startFromTrip = startOffset;
        for(int ind=regionIndex; ind<trSize; ind++) {
            com.jalnetec.nb.internal.data.TrafficRegionImpl tr = (com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(ind);
            // Both ends are rounded by adding 0.5 and truncating, so a region counts as passed
            // only when its rounded end lies strictly before the rounded offset. Example: end
            // 1499.6 and offset 1500.2 both round to 1500, so the region is still counted.
            double roundupEndFromTrip = (int)(tr.getStartFromTrip() + tr.getLength() + 0.5);
            double roundupStartOffset = (int)(startFromTrip + 0.5);
            if(roundupEndFromTrip < roundupStartOffset) {
                ++regionIndex;
            }else{
                double length = 0;
                // For a region the offset already lies inside, only the part ahead counts.
                // Example: start 1000, length 500 and offset 1200 leave 300.
                if(tr.getStartFromTrip() < startFromTrip) {
                    length = tr.getLength() - (startFromTrip - tr.getStartFromTrip());
                }else {
                    length = tr.getLength();
                }
                // So assign to 0.1 to make sure that the duration is not 0 (for 0 legnth region) and that the distance is diff for each of these cases
                if(length <=0){
                    length = 0.1;
                }
                
                if((tr.getSpeed() != 0) && (tr.getFreeFlowSpeed() != 0)) {
                    actualTripTime += length/tr.getSpeed();
                    freeFlowTripTime += length/tr.getFreeFlowSpeed();
                }
            }
        }
        
        // Same delay and percentage rule as updateTrafficFlow.
        if(actualTripTime > freeFlowTripTime) {
            totalDelay = actualTripTime - freeFlowTripTime;
            if(freeFlowTripTime > 0 && totalDelay >= 60) {
                delayPercentage = totalDelay*100/freeFlowTripTime;
                if(delayPercentage > 100){
                    delayPercentage = 100;
                }
            }
            
        }
        if(nextManeuver != null) {
            nextManeuver.updateTripTimes(startOffset);
        }
        
        if(afterNextManeuver != null) {
            afterNextManeuver.updateTripTimes(startOffset);
        }
    }
    
    /**
     * Reads the polyline entry at index count minus one; an empty polyline yields a default
     * DataPoint.
     */
    public DataPoint getLastPoint() {
        DataPoint point = new DataPoint();
        int npts = polyLine.getNumSegments();
        if(npts > 0) {
            point.latitude = polyLine.getLat(npts-1);
            point.longitude = polyLine.getLon(npts-1);
        }
        return point;
    }
    
    /**
     * True only when the polyline has entries, its last entry can be read, and that entry matches
     * the maneuver point within 0.0001 by Spatial.compareLatLon.
     */
    public boolean isPolylineComplete(){
        int numOfSegments = polyLine.getNumSegments();
        if(numOfSegments == 0){
            return false;
        }
        if(!polyLine.get(numOfSegments-1, this.scratchLat, this.scratchLon, null, null)){
            return false;
        }
        return Spatial.compareLatLon(this.scratchLat[0], this.scratchLon[0], this.getPoint().latitude, this.getPoint().longitude, 0.0001);
    }
    
    public DataPolyLine getDataPolyLine() {
        return polyLine;
    }
    
    public Vector getCrossStreets(){
        return this.crossStreets;
    }
    
    public Float getMaxTurnDistance(){
        return this.maxTurnDistance;
    }
    
    public String getCommand() {
        return command;
    }
    
    /**
     * Trip distance at which the maneuver ends: its start offset plus its own length.
     */
    public double getEndDistance() {
        return this.distanceFromStartOfTrip + this.distance;
    }
    
    public double getDistance() {
        return distance;
    }
    
    public double getSpeed() {
        return speed;
    }
    
    public double getMaxInstructionDistance() {
        return maxInstructionDistance;
    }
    
    public DataPoint getPoint() {
        return point;
    }
    
    public boolean getStackAdvise() {
        return stackAdvise;
    }
    
    public double getCurrentHeading() {
        return currentHeading;
    }
    
    public DataRoadInfo getCurrentRoadInfo() {
        return currentRoadInfo;
    }
    
    /**
     * Takes the heading of the first polyline entry; the result of get is not checked, so the
     * array's initial 0 is returned if get leaves it untouched.
     */
    public double getStartHeading() {
        double [] h = {0.0};
        double [] hLat = {0};
        double [] hLon = {0};
        double [] hLen = {0};
        polyLine.get(0, hLat, hLon, hLen, h);
        return h[0];
    }
    
    /**
     * Reads the first polyline entry the same way as getStartHeading and wraps its position in a
     * new DataPoint.
     */
    public DataPoint getStartPoint() {
        double [] h = {0.0};
        double [] hLat = {0};
        double [] hLon = {0};
        double [] hLen = {0};
        polyLine.get(0, hLat, hLon, hLen, h);
        return new DataPoint(hLat[0], hLon[0]);
    }
    
    public DataRoadInfo getTurnRoadInfo() {
        return turnRoadInfo;
    }
    
    public com.jalnetec.nb.internal.data.MapSymbol getTurnMap() {
        return turnMap;
    }
    
    /**
     * Prints a debug listing to standard output; the actual time line also prints distance over
     * speed next to the stored value.
     */
    public void dump(String prefix) {
        System.out.println(prefix + getClass().getName());
        System.out.println(prefix + "  point.lat: " + point.latitude);
        System.out.println(prefix + "  point.lon: " + point.longitude);
        System.out.println(prefix + "  distance: " + distance);
        System.out.println(prefix + "  stackAdvise: " + stackAdvise);
        System.out.println(prefix + "  command: " + command);
        System.out.println(prefix + "  speed: " + speed);
        System.out.println(prefix + "  currentHeading: " + currentHeading);
        System.out.println(prefix + "  maxInstructionDistance: " + maxInstructionDistance);
        System.out.println(prefix + "  dataPolyLine.getNumSegments: " + polyLine.getNumSegments());
        System.out.println(prefix + "currentRoadInfo");
        System.out.println(prefix + " Actual Time " + actualTripTime + "  " + distance/speed);
        System.out.println(prefix + " Free Flow Time " + freeFlowTripTime );
        currentRoadInfo.dump(prefix + "  ");
        System.out.println(prefix + "turnRoadInfo");
        if (turnRoadInfo == null) {
            System.out.println(prefix + "  (null)");
        } else {
            turnRoadInfo.dump(prefix + "  ");
        }
        System.out.println(prefix + "interesctionRoadInfo");
        if (intersectionRoadInfo == null) {
            System.out.println(prefix + "  (null)");
        } else {
            intersectionRoadInfo.dump(prefix + "  ");
        }
    }
    
    /**
     * A zero field is taken to mean no traffic time has been computed, so distance over speed is
     * used. Example: distance 1200 and speed 20 give 60.
     */
    public double getActualTripTime() {
        return  (actualTripTime == 0) ? computeTripTime() : actualTripTime ;
    }
    
    /**
     * Zero speed gives 0 instead of dividing by zero.
     */
    private double computeTripTime(){
        if(speed != 0) {
            return distance / speed;
        } else {
            return 0.0;
        }
    }
    
    public double getFreeFlowTripTime(){
        return (freeFlowTripTime == 0) ? computeTripTime() : freeFlowTripTime;
    }
    
    public double getTotalDelay() {
        return totalDelay;
    }
    
    /**
     * Rounds to the nearest minute with halves going up: 89 gives 1, 90 gives 2.
     */
    public long getTotalDelayInMinutes() {
        long retVal = (long)(totalDelay/60);
        if((totalDelay%60) >= 30) {
            retVal++;
        }
        return retVal;
    }
    
    /**
     * True when the vector is null, empty, or every region has real-time flag 2; any other flag
     * makes it false.
     */
    public boolean hasNoTraffic() {
        if(trafficRegions != null) {
            for(int ind=0; ind<trafficRegions.size(); ind++) {
                if(((com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(ind)).getRealTimeFlag() != 2) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public boolean hasTrafficRegions() {
        return trafficRegions != null && trafficRegions.size() > 0;
    }
    
    /**
     * Empties the vector in place; a null vector stays null.
     */
    public void clearTrafficIncidents() {
        if (this.traticIncidents != null) {
            this.traticIncidents.removeAllElements();
        }
    }
    /**
     * Creates the vector on first use, then inserts before the first incident with a strictly
     * larger distance from the maneuver start, so equal distances keep arrival order. Example: 50
     * and 120 plus a new 80 give 50, 80, 120.
     */
    public void addTrafficIncident(TrafficIncidentPlace trafficIncidentPlace) {
        if (traticIncidents == null) {
            traticIncidents = new Vector();
        }
        int size = traticIncidents.size();
        boolean added = false;
        for (int i = 0; i < size; i++) {
            TrafficIncidentPlace incident = (TrafficIncidentPlace)traticIncidents.elementAt(i);
            if (trafficIncidentPlace.getDistanceFromStartOfMan() < incident.getDistanceFromStartOfMan()) {
                traticIncidents.insertElementAt(trafficIncidentPlace, i);
                added = true;
                break;
            }
        }
        if (!added) {
            traticIncidents.addElement(trafficIncidentPlace);
        }
        
        if(BuildConfig.QA_LOGGING) {
            NBQALogger.logTrafficEvent(0, trafficIncidentPlace);
        }
    }
    
    public Vector getTrafficIncidents() {
        return this.traticIncidents;
    }
    
    public double getDistanceFromStartOfTrip() {
        return distanceFromStartOfTrip;
    }
    
    public void setDistanceFromStartOfTrip(double distanceFromStartOfTrip) {
        this.distanceFromStartOfTrip = distanceFromStartOfTrip;
    }
    
    public double getDelayPercentage() {
        return delayPercentage;
    }
    
    public DataRoadInfo getIntersectionRoadInfo() {
        return intersectionRoadInfo;
    }
    
    public boolean isRightSideTraffic() {
        return rightSideTraffic;
    }
    
    public int getTrafficRegionCount() {
        return trafficRegions != null ? trafficRegions.size() : 0;
    }
    
    /**
     * No bounds check here; an index outside zero to getTrafficRegionCount minus one makes Vector
     * throw.
     */
    public com.jalnetec.nb.internal.data.TrafficRegionImpl getTrafficRegion(int trNum) {
        return (com.jalnetec.nb.internal.data.TrafficRegionImpl)trafficRegions.elementAt(trNum);
    }
    
    public Vector getTrafficRegions() {
        return trafficRegions;
    }
    
    /**
     * Empties the region, cross-street and incident vectors in place, so every holder of those
     * vector objects sees them empty; the turn map is dropped only when its road vector exists.
     */
    public void clear() {
        if(trafficRegions != null) {
            trafficRegions.removeAllElements();
        }
        if ( crossStreets != null ) {
            crossStreets.removeAllElements();
        }
        
        if ( traticIncidents != null) {
            traticIncidents.removeAllElements();
        }
        
        if(turnMap != null && turnMap.vectorMap != null && turnMap.vectorMap.roads != null) {
            turnMap.vectorMap.roads.removeAllElements();
            turnMap = null;
        }
    }
    
    public String getCountryCode(){
        return this.countryCode;
    }
    
    public short getManeuverType(){
        return NavUtils.getCommandCategory(getCommand());
    }
    
    /**
     * True for commands starting with DT.; the match is case-sensitive.
     */
    public boolean isDestinationManuever(){
        return this.command.startsWith("DT.");
    }
    
    public NavOverheadSignInformation getOverheadSignInformation(){
        return this.overheadSign;
    }
    
    /**
     * Builds a merged maneuver from the given list followed by this one; this maneuver's own
     * fields stay unchanged.
     */
    public void setNextManeuver(Vector mergeableManeuvers) {
        this.nextManeuver = this.merge(this, mergeableManeuvers);
    }
    
    /**
     * Null for a non-command maneuver; otherwise the merged maneuver, or this one when none was
     * set.
     */
    public NavManeuver getNextManeuver() {
        if(NavUtils.isNonCommand(command)){
            return null;
        }else {
            return nextManeuver == null ? this : nextManeuver;
        }
    }
    
    public void setAfterNextManeuver(Vector mergeableManeuvers){
        this.afterNextManeuver = this.merge(this, mergeableManeuvers);
    }
    
    /**
     * Only given for a road name change between the current and turn roads; otherwise null.
     */
    public NavManeuver getAfterNextManeuver(){
        if(NavUtils.isRoadNameChange(this.command, this.currentRoadInfo, this.turnRoadInfo)){
            return afterNextManeuver == null ? this : afterNextManeuver;
        }
        return null;
    }
    
    /**
     * Half-open range from the start offset up to the end. Example: start 1000 and distance 250
     * contain 1000 and 1249.9 but not 1250.
     */
    public boolean containsDistance(double distance){
        return  this.distanceFromStartOfTrip <= distance && distance < this.distanceFromStartOfTrip + this.distance;
    }
    
    void applyTrafficFrom(TrafficManeuver otherManeuver){ //copy the active and estimated flags of matching traffic regions from the other maneuver
    	int otherTrafficRegionSize = otherManeuver.trafficRegions.size();
    	int thisTrafficRegionSize = this.trafficRegions.size();
    			
    	// Regions are paired by index up to the shorter list, and unequal pairs are left as they
    	// are.
    	for (int i = 0; i < otherTrafficRegionSize && i < thisTrafficRegionSize; i++ ){
    		com.jalnetec.nb.internal.data.TrafficRegionImpl otherTrafficRegion = (com.jalnetec.nb.internal.data.TrafficRegionImpl)otherManeuver.trafficRegions.elementAt(i);
    		com.jalnetec.nb.internal.data.TrafficRegionImpl currentTrafficRegion = (com.jalnetec.nb.internal.data.TrafficRegionImpl)this.trafficRegions.elementAt(i);
    		if (currentTrafficRegion.equals(otherTrafficRegion)){ //just in case
    			currentTrafficRegion.setActive(otherTrafficRegion.isActive());
    			currentTrafficRegion.setEstimated(otherTrafficRegion.isEstimated());
    		}
    	}
    }

	
	public LaneInformation getLaneInformation(){
		return this.laneInformation;
	}
	
	public int getManeuverIndex() {
		return maneuverIndex;
	}

	/**
	 * Lines end with carriage returns; the polyline is appended only when isPolylineComplete
	 * holds.
	 */
	@Override
	public String toString(){
		StringBuffer buffer = new  StringBuffer();
		buffer.append("Maneuver-").append(this.maneuverIndex).append(" " ).append(this.command).append( "\r");
		buffer.append("Current Road=").append(this.currentRoadInfo).append( "\r");
		buffer.append("Turn Road=").append(this.turnRoadInfo).append("\r");
		buffer.append("distanceFromStartOfTrip=").append(this.distanceFromStartOfTrip).append(", distance=").append(this.distance)
		                    .append(", speed=").append(this.speed).append(", currentHeading=").append(this.currentHeading)
		                    .append("\r");
		
		buffer.append("actualTripTime=").append(this.actualTripTime).append(", freeFlowTripTime=").append(this.freeFlowTripTime)
		      .append(", laneInformation = ").append(this.laneInformation)
		      .append(", guidancePoints = ").append(this.guidancePoints)
		      .append("\r");
		
		if(this.stackAdvise){
			buffer.append(",Stack advise").append("\r");
		}
		if(this.overheadSign != null){
			buffer.append(",Realistic sign=").append(overheadSign.getOverheadSignName()).append(", Sign Type = ").append(overheadSign.getOverheadSignType());
		}
		
        if(this.isPolylineComplete()){
        	buffer.append(this.polyLine).append("\r");
        }		
		
		return buffer.toString();
	}

	/**
	 * First guidance point flagged for the turn in parse order, or null when there is none.
	 */
	public GuidancePoint getForTurnGuidancePoint() {
		for (int i  = 0 ;  i < this.guidancePoints.size(); i++ ){
			GuidancePoint guidancePoint = (GuidancePoint)this.guidancePoints.elementAt(i);
			if (guidancePoint.isForTurn()){
				return guidancePoint;
			}
		}
		return null;
	}

	/**
	 * First guidance point flagged for the preparation, in parse order, or null when there is
	 * none.
	 */
	public GuidancePoint getForPrepareGuidancePoint() {
		for (int i  = 0 ;  i < this.guidancePoints.size(); i++ ){
			GuidancePoint guidancePoint = (GuidancePoint)this.guidancePoints.elementAt(i);
			if (guidancePoint.isForPrepare()){
				return guidancePoint;
			}
		}
		return null;
	}
}
