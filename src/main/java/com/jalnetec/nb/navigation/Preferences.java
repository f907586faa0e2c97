/*
 * Gathers the navigation engine's tunable settings into one shared object. These cover map and
 * camera display, tile prefetching, GPS filtering and heading checks, route deviation thresholds,
 * announcements, traffic timing, units and locale lists. The instance is built once while the
 * class loads, and every caller reaches it through getInstance, so a value set by one part of the
 * program is what every other part reads. Most members are a field with a default plus an
 * unchecked getter and setter. The ones with logic are the per-type camera table that
 * getDefaultCameraSetting fills lazily, the off-route thresholds (created on first read or rebuilt
 * by level), and a static table mapping command codes to maneuver types; no member is
 * synchronized.
 */
package com.jalnetec.nb.navigation;

import java.util.Hashtable;
import java.util.Vector;

import sdk.DebugLog;

/*
 Nav Preferences
 */
public class Preferences {
	

	// Camera projection types.
	// Note: if new types are added regardless of position DEFAULT_NUM_CAMERA_PROJECTIONS should be increased
	
	/**
	 * Camera projection where the camera is horizontal to the ground and the sliding window moves along the route. 
	 */
    public static final byte CAMERA_PROJECTION_VECTOR_3D_SLIDING  = 0;  
    
    /**
     * 2D mode to the camera view where the actual car position is fixed on the screen and the camera rotates according to the vehicle's heading.
     */
    public static final byte CAMERA_PROJECTION_VECTOR_2D_SLIDING = 1;
    
    /**
     * Static 3D camera projection.
     */
    public static final byte CAMERA_PROJECTION_VECTOR_3D_STATIC = 2;
    
    /**
     * 2D mode to the camera view where the camera looks straight down and the actual screen display moves and rotates according to the vehicle's heading.
     */
    public static final byte CAMERA_PROJECTION_VECTOR_2D_STATIC = 3;
    
    /**
     * Enhanced camera projection in portrait mode where the camera is oblique to the ground and the sliding window moves along the route. 
     */
    public static final byte CAMERA_PROJECTION_ENHANCED_CONTENT_PORTRAIT = 4;
    
    /**
     * Enhanced camera projection in landscape mode where the camera is oblique to the ground and the sliding window moves along the route. 
     */    
    public static final byte CAMERA_PROJECTION_ENHANCED_CONTENT_LANDSCAPE = 5;

    
    /**
     * Default number of camera projections
     */
    private static final byte DEFAULT_NUM_CAMERA_PROJECTIONS = 6;
    
    /**
     * Various views as defines down below.
     */
	public static final int PERSPECTIVE_3D_VIEW=1;
	/**
	 * View ids stored in defaultView; isDashboardView and is3DPerspective compare against them,
	 * and setDefaultView accepts any int without checking that it is one of these four.
	 */
	public static final int TOP_2D_VIEW=2;
	public static final int DASHBOARD_VIEW=3;
	public static final int LIST_VIEW=4;
	
	// Navigation audio modes
	
	/**
	 * Navigation audio - turned off
	 */
	public static final short NAV_AUDIO_NONE = 0;
	
	/**
	 * Navigation audio - announce street names
	 */
	public static final short NAV_AUDIO_STREET = 1;
	
	/**
	 * Navigation audio - announce turn-by-turn instructions
	 */
	public static final short NAV_AUDIO_VOICE = 2;
	
	/**
	 * Navigation audio - announce beeps when approaching instructions
	 */
	public static final short NAV_AUDIO_TONE = 3;
	
	/**
	 * Navigation Service major maneuver: NORMAL_MANEUVER.
	 */
	
    public static final short NORMAL_MANEUVER=0;		
	/**
	 * Navigation Service major maneuver: HWY_MANEUVER.
	 */
	
    public static final short HWY_MANEUVER=1;			
	/**
	 * Navigation Service major maneuver: DEST_MANEUVER.
	 */
	
    public static final short DEST_MANEUVER=2;			
	/**
	 * Navigation Service major maneuver: ORIGIN_MANEUVER.
	 */
    public static final short ORIGIN_MANEUVER=3; 		
	/**
	 * Navigation Service major maneuver: MERGE_MANEUVER.
	 */

    public static final short MERGE_MANEUVER=4; 
    
	/**
	 * Values for navTrafficFor, which starts at NAV_TRAFFIC_FOR_NAVIGATION; setNavTrafficFor
	 * stores any short without checking it against these three.
	 */
	public static final short NAV_TRAFFIC_FOR_ALERT_ONLY = 0;
    
    public static final short NAV_TRAFFIC_FOR_NAVIGATION = 1;
    
    public static final short NAV_TRAFFIC_NONE = 2;

    
    /**
     * Decimal limit for results from Navigation Service.
     */
    public static final double DEC_LIMIT= 100;
    
    
    /**
     * Off route threshold settings
     */
    public static final int OFF_ROUTE_DETECTION_LEVEL_TIGHT = 0;
    /**
     * setOffRouteThreshold only tests for the tight level, so this value, like any other int,
     * selects the default thresholds.
     */
    public static final int OFF_ROUTE_DETECTION_LEVEL_RELAXED = 1;

    // Default values
    private static final double DEFAULT_MIN_SPEED_VALID_HEADING = 2.75;
    private static final double DEFAULT_HEADING_MARGIN = 55;
    /**
     * These two radii seed both the OffRouteThreshold field defaults and
     * createDefaultOffRouteThreshold, so changing them moves the default deviation thresholds in
     * both places at once.
     */
    private static final double DEFAULT_MAX_ERROR_RADIUS = 55;
    private static final double DEFAULT_MIN_ERROR_RADIUS = 40;
    private static final double DEFAULT_SIFTER_ERROR_RADIUS = 100;
    private static final double DEFAULT_TURN_THRESHOLD = 45;
    private static final double DEFAULT_HIDE_DISTANCE_THRESHOLD = 100;
    private static final double DEFAULT_TURN_BUFFER = 5;
    private static final double DEFAULT_MAX_ARRIVAL_REGION_RADIUS = 150;
    private static final double DEFAULT_PED_UNCERTAINTY = 100;
    /**
     * Six Instruction rows of thirteen numbers each, whose positions are interpreted by
     * Instruction's constructor. The instructions field starts as this very array, not a copy, so
     * writing into the array returned by getInstructions also alters these defaults for the rest
     * of the run.
     */
    private static final Instruction[] DEFAULT_INSTRUCTIONS = {
            new Instruction(8.0, 37.144, 6.9, 11.5, 3.25, 3.0, 0.7, 4.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
            new Instruction(8.0, 40.0, 8.05, 17.25, 8.0, 4.0, 1.5, 6.0, 4.0, 1500.0, 450.0, 2000.0, 600.0),
            new Instruction(3.0, 50.0, 86.25, 115.0, 8.0, 5.0, 0.5, 8.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
            new Instruction(0.0, 100000.0, 1.4, 1.5, 1.2, 1.1, 1.0, 1.2, 4.0, 1000.0, 300.0, 1500.0, 450.0),
            new Instruction(8.0, 40.0, 7.0, 15.0, 5.0, 3.5, 2.0, 5.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
            new Instruction(16.0, 100.0, 5.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.25, 0.0, 0.0, 0.0, 0.0)};
    /**
     * Defaults for the cycle counts wwIgnore and orIgnore; both start at 2 and their setters store
     * any int, including zero or negatives.
     */
    private static final int DEFAULT_WW_IGNORE = 2;
    private static final int DEFAULT_OR_IGNORE = 2;
    private static final int DEFAULT_OR_TOLERANCE_DIST = 150;
    private static final boolean DEFAULT_ELL_ERROR_ENABLE = false;
    private static final int DEFAULT_GPS_WARN_TIME = 25;
    private static final double DEFAULT_AVG_SPEED_A = 0.97;
    private static final int DEFAULT_NUM_PTS_FOR_VALID = 5;
    private static final double DEFAULT_MANEUVER_SPEED = 5.5;
    private static final double DEFAULT_AVG_SPEED_THRESHOLD = 5.5;
    private static final int DEFAULT_AVG_SPEED_UPDATE_BELOW = 60;
    private static final int DEFAULT_AVG_SPEED_UPDATE_ABOVE = 1;
    private static final double DEFAULT_UPDATE_DISTANCE = 500;
    private static final double DEFAULT_BOUNDING_BOX_BUFFER = 0.003;
    private static final boolean DEFAULT_DISPLAY_TURN_NOW = true;
    private static final double DEFAULT_MAX_TOWARD_DISTANCE_ANNOUNCE = 8046.72;
    /**
     * Parallel to DEFAULT_NAV_TURN_TIMES: the code at index i goes with the time at index i, for
     * example "TR.L" at index 1 with 15 seconds and "UT." at index 5 with 45. Both arrays hold
     * eight entries, so keep them the same length when editing either.
     */
    private static final String[] DEFAULT_NAV_TURN_COMMANDS = {"", "TR.L", "TR.R", "EN.L", "EN.R", "UT.", "SC.", "RE."};
    private static final int[] DEFAULT_NAV_TURN_TIMES = {0, 15, 10, 10, 5, 45, 0, 30};
    private static final int DEFAULT_TRAFFIC_NOTIFY_RETRIES = 3;
    private static final double DEFAULT_MIN_CAMERA_INSTRUCT_DISTANCE = 250;
    /**
     * In milliseconds, matching what getShowECMWaitTime documents.
     */
    private static final int DEFAULT_SHOW_ECM_WAIT_TIME = 15000;
    private static final int DEFAULT_MAX_MJO_VIEW_DIST = 200;
    private static final int DEFAULT_MAX_ECM_VIEW_DIST = 200;

    // Preferences enable/disable values
	/*
	 * variables associated with the getters/setters
	 */
    
	private boolean pedestrianNavigation = false;
	
	private double vecmapScale=2;
	/*
	 * DR Module
	 */
	
    private double minSpeedValidHeading = DEFAULT_MIN_SPEED_VALID_HEADING;   // Heading validation is skipped below this speed (m/s)
    private double headingMargin = DEFAULT_HEADING_MARGIN;                 // Hard-set heading margin
    private double sifterErrorRadius = DEFAULT_SIFTER_ERROR_RADIUS;            // Error radius used when validating GPS points in dataSifter (m)
    
    private double turnThreshold = DEFAULT_TURN_THRESHOLD;                  // (m)
    private double hideDistanceThreshold = DEFAULT_HIDE_DISTANCE_THRESHOLD;        // (m)
    private double turnBuffer = DEFAULT_TURN_BUFFER;                    // (m)
    
    // Instructions
    private Instruction instructions[] = DEFAULT_INSTRUCTIONS;
    
   
    // Deviation messages    
    private int wwIgnore = DEFAULT_WW_IGNORE;          // number of cycles before waiting a consecutive "A/W" message

    
    private double pedUncertainty = DEFAULT_PED_UNCERTAINTY;
    
    // "A/W" timer 
    private int orIgnore = DEFAULT_OR_IGNORE;          // number of cycles before comunicating an "OR" message
    private int orToleranceDist = DEFAULT_OR_TOLERANCE_DIST;  // tolerance distance b/w last rerquested endpoint & new one to call it a new destination
    private boolean ellErrorEnable = DEFAULT_ELL_ERROR_ENABLE; // Whether to use ellipse error rad calc.

    
    
    private int gpsWarnTime = DEFAULT_GPS_WARN_TIME;
    private double avgSpeedA = DEFAULT_AVG_SPEED_A;
    private int numPtsForValid = DEFAULT_NUM_PTS_FOR_VALID;
    private double defaultManeuverSpeed = DEFAULT_MANEUVER_SPEED;
    private double avgSpeedThreshold = DEFAULT_AVG_SPEED_THRESHOLD;
    private int avgSpeedUpdateBelow = DEFAULT_AVG_SPEED_UPDATE_BELOW;
    private int avgSpeedUpdateAbove = DEFAULT_AVG_SPEED_UPDATE_ABOVE;
    private double maxArrivalRegionRadius = DEFAULT_MAX_ARRIVAL_REGION_RADIUS;
    private int navQueryNumTiles=16;
    private int navQueryMaxViewDist =900;
    /**
     * Starting values for route map rendering; their accessors are spelled with a lowercase letter
     * after get and set, as in getrouteMapPasses, and callers must use those spellings.
     */
    private int routeMapPasses = 8;	
    private int routeMapTz = 16;
    
    /**
     * Stored as a double, but setslidingModeFov takes an int and getDefaultCameraSetting truncates
     * it with an int cast, so only whole values reach a camera projection; the default 45 passes
     * through as 45.
     */
    private double slidingModeFov= 45;
    /**
     * cameraHeight3D serves the four 3D and enhanced projection types and cameraHeight2D the two
     * 2D types whenever getDefaultCameraSetting builds parameters.
     */
    private int cameraHeight3D = 250;
    private int cameraHeight2D = 400;
    /**
     * Also passed as the view distance to every camera projection built by
     * getDefaultCameraSetting, whatever its type.
     */
    private int slidingModeMaxViewDist = 1500;
    private double prefetchTolerance = 1.25;
    private int initialPrefetchDelay = 10;
    private int slidingPrefetchDelay= 180;
    private boolean turnMapPrefetchSliding = true;
    private double minPrefetchDistance = 2000;
    /**
     * The defaults of 120 and 45 prefetched tiles both fit under the 180-entry maxTileCache, but
     * the setters never compare these values, so a caller raising one must check the other.
     */
    private int numPrefetchTilesSliding=120;
    private int numPrefetchTilesLC=45;    
    private int numPrefetchTurnmapManeuversDashboardView=9;
    private int numPrefetchTurnmapManeuversSlidingMode=1;
    private int maxTileCache = 180;
    /**
     * Clip distances default to 5 near and 1000 far; the setters do not check that minZclip stays
     * below maxZclip.
     */
    private int maxZclip=1000;
    private int minZclip=5;
    private double updateDistance = DEFAULT_UPDATE_DISTANCE;
    /**
     * DEFAULT_STARTUP_MIN_MATCHES and the other defaults read here but declared further down are
     * compile-time constants, so they already hold their values when the instance is built during
     * class loading.
     */
    private int startupMinMatches = DEFAULT_STARTUP_MIN_MATCHES;
    private double boundingBoxBuffer = DEFAULT_BOUNDING_BOX_BUFFER;
    /**
     * Public, so it can be assigned directly as well as through setAudioMode; isStreetAudioNeeded
     * reads it, and nothing checks that it holds one of the NAV_AUDIO_ values.
     */
    public short audioMode = NAV_AUDIO_STREET;
    private boolean displayTurnNow = DEFAULT_DISPLAY_TURN_NOW;
    private double maxTowardDistanceAnnounce = DEFAULT_MAX_TOWARD_DISTANCE_ANNOUNCE;
    /**
     * Both start as the shared default arrays; the setters store the caller's arrays by reference,
     * so later edits to those arrays show up here too.
     */
    private String navTurnTimesCommands[] = DEFAULT_NAV_TURN_COMMANDS;
    private int navTurnTimes[] = DEFAULT_NAV_TURN_TIMES;
    private int maxRecalcsInTime = DEFAULT_MAX_RECALCS_IN_TIME;
    private int maxRecalcsTimeLimit = DEFAULT_MAX_RECALCS_TIME_LIMIT;
    private boolean headingInterpolated = false;
    private boolean turnMaps = true;
    private boolean autoTurnMaps = true;
    
    
 
    /**
     * Traffic timing defaults come from constants declared near the end of the class; this class
     * offers only getters for the initial delay, minimum time left, announcement distance and
     * congestion length, while delay and retries also have setters.
     */
    private int trafficNotifyInitialDelay=DEFAULT_TRAFFIC_NOTIFY_INITIAL_DELAY;
    private int trafficNotifyRetries=DEFAULT_TRAFFIC_NOTIFY_RETRIES;
    private int trafficNotifyDelay=DEFAULT_TRAFFIC_NOTIFY_DELAY;
    private int minimumTimeLeftForTrafficUpdate=DEFAULT_MIN_TIME_LEFT_FOR_TRAFFIC_UPDATE;
    private double minimumDistanceBeforeTrafficAnnouncement=DEFAULT_MIN_DISTANCE_BEFORE_TRAFFIC_ANNOUNCEMENT;
    private double minimumLengthOfCongestionRequired=DEFAULT_MIN_LENGTH_OF_CONGESTION;
    /**
     * whether traffic is used for navigation, for alerts only or not at all
     */
    private short navTrafficFor = NAV_TRAFFIC_FOR_NAVIGATION;
      private boolean useFetchCorridor = true;
      /**
       * distance for camera instructions, in meters or feet
       */
      private double minCameraInstructDistance = DEFAULT_MIN_CAMERA_INSTRUCT_DISTANCE;
      
      private int minTime=0;
     private boolean useSpeedCameras=false;
      private boolean navVecmap=false;
      private boolean useTrafficPolling=false;

      /**
       * Has no initializer, so it starts false until setUseSingleSearch runs.
       */
      private boolean useSingleSearch;
      
      private int maneuverArrowPxBefore = 60;
      
      private boolean filterGpsFix=true;
      private boolean calcHeading=false;
      private double headingSpeed=0.64;
      private int headingDelay=3;
      
      // navigation speed meter preferences
      private boolean speedDisplayEnable = true;
      private boolean speedAlertEnable = true;
      private float speedingWarningLevel = 2.235f;
      private int speedingWarningType = 0;

      
      // zone alert preferences
      private boolean zoneAlertEnable = false;
      private int zoneAlertType = 0;

      /**
       * Debug-only offset that defaults to 0 and is stored by setSpeedLimitOffset4Debug without
       * any range check.
       */
      private float speedLimitOffset4Debug = 0.0f;
      
      // announcing preferences
      private boolean announcing=true;
      private boolean announcingPrep=true;
      private boolean announcingManPrep=true;
      private boolean announcingManInstruct=true;

      /**
       * Created eagerly while the class initializes, at this point in textual order. Static fields
       * that are not compile-time constants, such as DEFAULT_INSTRUCTIONS or the turn command
       * arrays, must be declared above this line, or the constructor's field initializers would
       * read them as null; commandTypeIndex is set later, but the constructor does not touch it.
       */
      private static Preferences instance = new Preferences();
      /**
       * Null until setTurnMapConfig is called; getTurnMapConfig returns whatever was stored, null
       * included.
       */
      private TurnMapConfig turnMapConfig;
      
      // Measurement preferences - to specify metric or imperial
      private boolean metric = false;
      /*
       * metric:	true		metric
       * 		false		imperial
       * nonMetricYards:true	yards
       * 		false		feet
       */
      private boolean nonMetricYards = false;
      
      
      private boolean slidingVecMapMode=true;
      private boolean turnMapPerspective; 
      
    
      
      /**
       * Zero until setVectorMapWidth runs; getAspectRatio returns 1.0 while it is zero.
       */
      private int vectorMapWidth;
      
      private int defaultView=PERSPECTIVE_3D_VIEW;
      
      
      private int vectorMapHeight;
      
      /**
       * Null until the one-argument setCameraProjectionParameters runs, which also copies it into
       * the portrait slot of cameraProjectionsByType.
       */
      private CameraProjectionParameters cameraProjectionParameters;
	
      /**
       * One slot per CAMERA_PROJECTION_ constant, indexed by the constant's value, so the
       * constants must stay 0 through DEFAULT_NUM_CAMERA_PROJECTIONS minus one. Slots start null
       * and are filled by the setters or by the first getDefaultCameraSetting call for that type.
       */
      private CameraProjectionParameters[] cameraProjectionsByType = new CameraProjectionParameters[DEFAULT_NUM_CAMERA_PROJECTIONS];
      
      // number of overhead signs to prefetch
      private int prefetchSizeOverheadSigns=5;
      
      private int showECMWaitTime = DEFAULT_SHOW_ECM_WAIT_TIME; //15 secs timeout
      
      /**
       * Both stay zero until setScreenDimensions accepts a positive pair, and isLandscapeMode
       * answers false until then.
       */
      private int screenWidth;
      
      private int screenHeight;

	  private int maxMJOViewDist = DEFAULT_MAX_MJO_VIEW_DIST; 
	  
      private int maxECMViewDist = DEFAULT_MAX_ECM_VIEW_DIST; 
      
      /*
       * parameters for gps filtering
       */
     private boolean extrapolationEnabled= true;
     
      //tolerance for minimum heading margin
      private int minHeadingMargin = 5; 
      private double minDistanceThreshold=20; 
      
      private String[] availableLocales;
      private boolean userLocaleLatin;
      private String[] nonLatinLocalesWithTransText;
      private String[] latinLocales;      
      
      private boolean takeAccIntoAccount=true;
      private int framePerSec= DEFAULT_FRAME_PER_SEC;
      private long maxPredictTime=DEFAULT_MAX_PREDICT_TIME;
      private long gpsLagTime=DEFAULT_GPS_LAG_TIME;
      private double minSpeedExtrapolationThreshold=DEFAULT_MIN_SPEED_EXTRAPOLATION_THRESHOLD;
      private double prefetchWindow=10000;
      private int toleratedBackwardTimes=3;
      private double minPrefetchWindow=2000;
      private double iniPrefetchExtent=1000;
      
      private boolean unifiedMap=true;
      
      private int numGoodGps=8;
      private double badGpsThreshold=25;
      
      private boolean wantPlayTime=false;
      
      /**
       * Static, so every reference to the singleton, and any replacement made through
       * setCommandTypeIndex, shares one table.
       */
      private static Hashtable commandTypeIndex = null;
      
      static {
          // Maps each command code to one of three type strings: "destination", "highway" or
          // "normal". Codes are matched as whole strings, so each side variant is its own key. For
          // example, "EX.R" yields "highway", while "EX" alone or an unlisted code yields null
          // from Hashtable.get. Codes without side variants, such as "FE." or "RT.", have a single
          // key.
          commandTypeIndex = new Hashtable();
          commandTypeIndex.put("DT.","destination");
          commandTypeIndex.put("DT.L","destination");
          commandTypeIndex.put("DT.R","destination");
                                                                
          commandTypeIndex.put("ER.","highway");
          commandTypeIndex.put("ER.L","highway");
          commandTypeIndex.put("ER.R","highway");
          
          commandTypeIndex.put("EX.","highway");
          commandTypeIndex.put("EX.L","highway");
          commandTypeIndex.put("EX.R","highway");
          
          commandTypeIndex.put("KH.","highway");
          commandTypeIndex.put("KH.L","highway");
          commandTypeIndex.put("KH.R","highway");
  
          commandTypeIndex.put("MR.","highway");
          commandTypeIndex.put("MR.L","highway");
          commandTypeIndex.put("MR.R","highway");
  
          commandTypeIndex.put("SH.","highway");
          commandTypeIndex.put("SH.L","highway");
          commandTypeIndex.put("SH.R","highway");
  
          commandTypeIndex.put("KP.","highway");
          commandTypeIndex.put("KP.L","highway");
          commandTypeIndex.put("KP.R","highway");
          
          commandTypeIndex.put("KR.","normal");
          commandTypeIndex.put("KR.L","normal");
          commandTypeIndex.put("KR.R","normal");
  
          commandTypeIndex.put("BE.","normal");
          commandTypeIndex.put("BE.L","normal");
          commandTypeIndex.put("BE.R","normal");
  
          commandTypeIndex.put("EC.","normal");
          commandTypeIndex.put("EC.L","normal");
          commandTypeIndex.put("EC.R","normal");
  
          commandTypeIndex.put("EN.","normal");
          commandTypeIndex.put("EN.L","normal");
          commandTypeIndex.put("EN.R","normal");
  
          commandTypeIndex.put("FE.","normal");
          commandTypeIndex.put("FX.","normal");
          commandTypeIndex.put("NC.","normal");
  
          commandTypeIndex.put("NR.","normal");
          commandTypeIndex.put("NR.L","normal");
          commandTypeIndex.put("NR.R","normal");
  
          commandTypeIndex.put("OR.","normal");
          commandTypeIndex.put("PE.","normal");
          commandTypeIndex.put("RE.","normal");
          commandTypeIndex.put("RT.","normal");
  
          commandTypeIndex.put("ST.","normal");	
          commandTypeIndex.put("ST.L","normal");
          commandTypeIndex.put("ST.R","normal");
  
          commandTypeIndex.put("TE.","normal");
          commandTypeIndex.put("TE.L","normal");
          commandTypeIndex.put("TE.R","normal");
  
          // Turn codes carry extra variants beyond L and R, and each one needs its own entry or
          // lookups for it return null.
          commandTypeIndex.put("TR.","normal"); 
          commandTypeIndex.put("TR.L","normal");
          commandTypeIndex.put("TR.R","normal");
          commandTypeIndex.put("TR.SL","normal");
          commandTypeIndex.put("TR.SR","normal");
          commandTypeIndex.put("TR.HL","normal");
          commandTypeIndex.put("TR.HR","normal");
  
          commandTypeIndex.put("UT.","normal");
      }      

      /*
       * minimum maneuver speed to decide drive straight
       */
      private double minimumManeuverSpeed = 4.47;
      
    /**
     * Structure to store deviation detection thresholds.
     */
	private OffRouteThreshold offRouteThreshold;
	
	/**
	 * Creates a default off route threshold settings
	 * 
	 * @return
	 */
	private OffRouteThreshold createDefaultOffRouteThreshold() {
        // Assigns the field as well as returning the new object, so the result is installed even
        // if a caller ignores it. Each relaxation pairs a heading margin with a distance, added in
        // rising margin order: 5 with 95, then 10 with 90, down to 40 with 45. The Vector keeps
        // this insertion order for anyone walking getRelaxations.
        offRouteThreshold = new OffRouteThreshold();
        offRouteThreshold.maxErrorRadius = DEFAULT_MAX_ERROR_RADIUS;    
        offRouteThreshold.minErrorRadius = DEFAULT_MIN_ERROR_RADIUS;
        offRouteThreshold.addRelaxation(5,95); 
        offRouteThreshold.addRelaxation(10,90);
        offRouteThreshold.addRelaxation(15, 65);
        offRouteThreshold.addRelaxation(20, 55);
        offRouteThreshold.addRelaxation(30, 50);
        offRouteThreshold.addRelaxation(40, 45);
		return offRouteThreshold;
	}
	
    private final static int DEFAULT_MAX_RECALCS_IN_TIME = 8;
    private final static int DEFAULT_MAX_RECALCS_TIME_LIMIT = 120;

	private static final int DEFAULT_TRAFFIC_NOTIFY_INITIAL_DELAY=15000;
	
	private static final int DEFAULT_STARTUP_MIN_MATCHES = 3;
	private static final  int DEFAULT_TRAFFIC_NOTIFY_DELAY=180000;
	private static final  int DEFAULT_MIN_TIME_LEFT_FOR_TRAFFIC_UPDATE=600;
	
	private static final  double DEFAULT_MIN_DISTANCE_BEFORE_TRAFFIC_ANNOUNCEMENT=10000;
	private static final  double DEFAULT_MIN_LENGTH_OF_CONGESTION=1609;
	
	/**
	 * default number of frame per second
	 */
	private static final int DEFAULT_FRAME_PER_SEC=5;
	
	/**
	 * default maximum prediction time
	 */
	private static final long DEFAULT_MAX_PREDICT_TIME=3000;
	
	/**
	 * default gps lag time
	 */
	private static final long DEFAULT_GPS_LAG_TIME=3000;
	
	private static final double DEFAULT_MIN_SPEED_EXTRAPOLATION_THRESHOLD=8.00d;
	  
    /**
     * private construtor used by Singleton
     *
     */
    private Preferences() {
    }


    /**
     * return the static instance of Preferences which is a singleton object. 
     * @return  Preferences object of this class.
     */
    public static Preferences getInstance() {
        // Always returns the object built during class initialization; there is no lazy path and
        // no way to replace the instance.
        return instance;
    }

    
    public boolean isStreetAudioNeeded() {
    	// True only for NAV_AUDIO_STREET; voice, tone and none all give false.
    	return audioMode == NAV_AUDIO_STREET;
    }
	
    
        /**
         * Set the nav turn times
         * @param navTurnTimes one int per instruction, the time in seconds
         * that the nav will take to complete the command
         */
        public void setNavTurnTimes(int[] navTurnTimes) {
    		// Stores the array itself. The entry at index i should match the command at index i of
    		// navTurnTimesCommands, and nothing here checks that the lengths agree.
    		this.navTurnTimes = navTurnTimes;
    	}
        
        /**
         * get the array of turn times
         * @return
         */
    		public int[] getNavTurnTimes() {
    			return this.navTurnTimes;
    		}
    		
		/**
		 * Set the instruction codes
		 */
    		public void setNavTurnTimesCommands(String[] navTurnTimes) {
    		// The parameter is named navTurnTimes but holds the command codes; it replaces the
    		// array paired by index with navTurnTimes.
    		this.navTurnTimesCommands = navTurnTimes;
    	}
    		
    		
		
    		public String[] getNavTurnTimesCommands() {
    			return this.navTurnTimesCommands;
    		}


		// Preferences DR Module methods
		public int getNumPtsForValid() {
		    return numPtsForValid;
		}
		
		
		
		public void setMinSpeedValidHeading(double minSpeedValidHeading) {
		    	this.minSpeedValidHeading = minSpeedValidHeading;
		}
		      
		
		
		public double getMinSpeedValidHeading() {
		      return minSpeedValidHeading;
		}
		      
		
		
		public void setHeadingMargin(double headingMargin) {
		    	this.headingMargin = headingMargin;
		}
		
		
		    
		public double getHeadingMargin() {
		    	return headingMargin;
		}
		        
		
		public void setSifterErrorRadius(double sifterErrorRadius) {
		    	this.sifterErrorRadius = sifterErrorRadius;
		}
		
		       
		       
		public double getSifterErrorRadius() {
		    	return sifterErrorRadius;
		}
		
		
		public void setTurnThreshold(double turnThreshold) {
		    	this.turnThreshold = turnThreshold;
		}
		  
		      
		   
		public double getTurnThreshold() {
		    	return turnThreshold;
		}
		
		
		
		public void setHideDistanceThreshold(double hideDistanceThreshold) {
		    	this.hideDistanceThreshold = hideDistanceThreshold;
		}
		      
		   
		      
		public double getHideDistanceThreshold() {
		    	return hideDistanceThreshold;
		}
		      
		public void setTurnBuffer(double turnBuffer) {
		    	this.turnBuffer = turnBuffer;
		}
		   
		      
		      
		public double getTurnBuffer() {
		    	return turnBuffer;
		}
		
		
		
		public void setInstructions(Instruction instructions[]) {
		    	this.instructions = instructions;
		}
		      
		    
		      
		public Instruction[] getInstructions() {
		    	return instructions;
		}
		
		
		
		public void setWwIgnore(int wwIgnore) {
		    	this.wwIgnore = wwIgnore;
		}
		      
		    
		      
		public int getWwIgnore() {
		    	return wwIgnore;
		}
		
		    
		public void setOrIgnore(int orIgnore) {
		    	this.orIgnore = orIgnore;
		}
		      
		     
		      
		public int getOrIgnore() {
		    	return orIgnore;
		}
		
		
		public void setOrToleranceDist(int orToleranceDist) {
	    	this.orToleranceDist = orToleranceDist;
	    }
		  
	      
	   
	    public int getOrToleranceDist() {
	    	return orToleranceDist;
	    }

	 	public void setEllErrorEnable(boolean ellErrorEnable) {
		    	this.ellErrorEnable = ellErrorEnable;
		}
	 	
		      
		   
		public boolean getEllErrorEnable() {
		    	return ellErrorEnable;
		}

		/**
		 * Despite the spelling of its name, this writes minHeadingMargin, the value
		 * getMinHeadingMargin returns.
		 */
		public void setMingHeadingMargin(int minHeadingMargin) {
			this.minHeadingMargin = minHeadingMargin;
		}
		
		public int getMinHeadingMargin() {
			return minHeadingMargin;
		}
		
		public void setMinDistanceThreshold(double minDistanceThreshold) {
			this.minDistanceThreshold = minDistanceThreshold;
		}
		
		
		
		public double getMinDistanceThreshold() {
			return minDistanceThreshold ;
		}
		
		
		public String[] getAvailableLocales() {
			return availableLocales;
		}
		
		public void setAvailableLocales(String[] locales) {
			availableLocales = locales;
		}
		
		public boolean isUserLocaleLatin() {
			return userLocaleLatin;
		}
		
		public void setUserLocaleLatin(boolean isLatin) {
			userLocaleLatin = isLatin;
		}
		
		public String[] getNonLatinLocalesWithTransText() {
			return nonLatinLocalesWithTransText;
		}
		
		public void setNonLatinLocalesWithTransText(String[] nonLatinLocalesWithTransText) {
			this.nonLatinLocalesWithTransText = nonLatinLocalesWithTransText;
		}
		
		
		
		
		public String[] getLatinLocales() {
			return latinLocales;
		}
		
		
		public void setLatinLocales(String[] latinLocales) {
			this.latinLocales = latinLocales;
		}

		public void setGpsWarnTime(int gpsWarnTime) {
		    	this.gpsWarnTime = gpsWarnTime;
		}
		      
		      
		public int getGpsWarnTime() {
		    	return gpsWarnTime;
		}

		
		public void setAvgSpeedA(double avgSpeedA) {
		    	this.avgSpeedA = avgSpeedA;
		}
		   
		    
		      
		      
		public double getAvgSpeedA() {
			return avgSpeedA;
		}
		
		
		public void setNumPtsForValid(int numPtsForValid) {
					this.numPtsForValid = numPtsForValid;
		}    
		    
     
		public void setDefaultManeuverSpeed(double defaultManeuverSpeed) {
		    	this.defaultManeuverSpeed = defaultManeuverSpeed;
		}

		      
		      
		public double getDefaultManeuverSpeed() {
		    	return defaultManeuverSpeed ;
		}
		
		  
		    
		   
		public void setAvgSpeedThreshold(double avgSpeedThreshold) {
		    	this.avgSpeedThreshold = avgSpeedThreshold;
		}
		      
		      
		            
		public double getAvgSpeedThreshold() {
		    	return avgSpeedThreshold;
		}
		
		
		/**
		 * Writes avgSpeedUpdateBelow, which getAvgSpeedUpdateBelow reads; the setter name carries
		 * an extra Min that the getter lacks, and the same holds for the Above pair.
		 */
		public void setAvgSpeedMinUpdateBelow(int avgSpeedUpdateBelow) {
					this.avgSpeedUpdateBelow = avgSpeedUpdateBelow;
		}
		
		  
		public int getAvgSpeedUpdateBelow() {
			return avgSpeedUpdateBelow;
		}
		
		  
		public void setAvgSpeedMinUpdateAbove(int avgSpeedUpdateAbove) {
			this.avgSpeedUpdateAbove = avgSpeedUpdateAbove;
		}
		  
		public int getAvgSpeedUpdateAbove() {
			return avgSpeedUpdateAbove;
		}

		
		
		/**
		 * Reads pedUncertainty; both accessors spell it Uncertainity, so callers must use that
		 * spelling.
		 */
		public double getPedUncertainity(){
			return pedUncertainty;
		}
		
		
		
		public void setPedUncertainity(double ped){
			this.pedUncertainty=ped;
		}

	public void setMaxArrivalRegionRadius(double maxArrivalRegionRadius) {
		this.maxArrivalRegionRadius  = maxArrivalRegionRadius;
	}

	public double getMaxArrivalRegionRadius() {
		return   maxArrivalRegionRadius ;
	}
	
	
	

	public void setnavQueryNumTiles(int navQueryNumTiles) {
		this.navQueryNumTiles  = navQueryNumTiles;
	}
	
	
	public int getnavQueryNumTiles() {
		return   navQueryNumTiles ;
	}
	
	
	public void setnavQueryMaxViewDist(int navQueryMaxViewDist) {
		this.navQueryMaxViewDist = navQueryMaxViewDist;
	}
	
	public int getnavQueryMaxViewDist() {
		return   navQueryMaxViewDist;
	}

	public void setrouteMapPasses(int routeMapPasses) {
		this.routeMapPasses = routeMapPasses;
	}
	
	public int getrouteMapPasses() {
		return   routeMapPasses;
	}
	
	public void setrouteMapTz(int routeMapTz) {
		this.routeMapTz = routeMapTz;
	}
	
	public int getrouteMapTz() {
		return   routeMapTz;
	}
	
	public void setslidingModeFov(int slidingModeFov) {
		this.slidingModeFov = slidingModeFov;
	}
	
	public double getslidingModeFov() {
		return   slidingModeFov;
	}
	
	public void setCameraHeight3D(int cameraHeight3D) {
		this.cameraHeight3D = cameraHeight3D;
	}
	
	public int getCameraHeight3D() {
		return   cameraHeight3D;
	}
	
	public void setCameraHeight2D(int cameraHeight2D) {
		this.cameraHeight2D = cameraHeight2D;
	}
	
	public int getCameraHeight2D() {
		return   cameraHeight2D;
	}
	
	public void setSlidingModeMaxViewDist(int slidingModeMaxViewDist) {
		this.slidingModeMaxViewDist = slidingModeMaxViewDist;
	}
	
	public int getSlidingModeMaxViewDist() {
		return   slidingModeMaxViewDist;
	}
	
	public void setPrefetchTolerance(double prefetchTolerance) {
		this.prefetchTolerance = prefetchTolerance;
	}
	
	public double getPrefetchTolerance() {
		return   prefetchTolerance;
	}
	
	public void setInitialPrefetchDelay(int initialPrefetchDelay) {
		this.initialPrefetchDelay = initialPrefetchDelay;
	}
	
	public int getInitialPrefetchDelay() {
		return   initialPrefetchDelay;
	}
	
	public void setSlidingPrefetchDelay(int slidingPrefetchDelay) {
		this.slidingPrefetchDelay = slidingPrefetchDelay;
	}
	
	public int getSlidingPrefetchDelay() {
		return   slidingPrefetchDelay;
	}
	
	public void setTurnMapPrefetchSliding(boolean turnMapPrefetchSliding) {
		this.turnMapPrefetchSliding = turnMapPrefetchSliding;
	}
	
	public boolean getTurnMapPrefetchSliding() {
		return   turnMapPrefetchSliding;
	}
	
	public void setMinPrefetch_distance(double minPrefetchDistance) {
		this.minPrefetchDistance = minPrefetchDistance;
	}
	
	public double getMinPrefetch_distance() {
		return   minPrefetchDistance;
	}
	public void setNumPrefetchTilesSliding(int numPrefetchTilesSliding) {
		this.numPrefetchTilesSliding = numPrefetchTilesSliding;
	}
	
	public int getNumPrefetchTilesSliding() {
		return   numPrefetchTilesSliding;
	}
	
	public void setNumPrefetchTilesLC(int numPrefetchTilesLC) {
		this.numPrefetchTilesLC = numPrefetchTilesLC;
	}

	public int getNumPrefetchTilesLC() {
		return   numPrefetchTilesLC;
	}
	public void set_num_prefetch_turnmap_maneuvers_dashboard_view(int numPrefetchTurnmapManeuversDashboardView) {
		this.numPrefetchTurnmapManeuversDashboardView = numPrefetchTurnmapManeuversDashboardView;
	}
	
	public int get_num_prefetch_turnmap_maneuvers_dashboard_view() {
		return   numPrefetchTurnmapManeuversDashboardView;
	}
	
	public void set_num_prefetch_turnmap_maneuvers_sliding_mode(int numPrefetchTurnmapManeuversSlidingMode) {
		this.numPrefetchTurnmapManeuversSlidingMode = numPrefetchTurnmapManeuversSlidingMode;
	}
	
	public int get_num_prefetch_turnmap_maneuvers_sliding_mode() {
		return   numPrefetchTurnmapManeuversSlidingMode;
	}
	
	public void setmaxTileCache(int maxTileCache) {
		this.maxTileCache = maxTileCache;
	}
	
	public int getmaxTileCache() {
		return   maxTileCache;
	}
	
	public void setmaxZclip(int maxZclip) {
		this.maxZclip = maxZclip;
	}
	
	public int getmaxZclip() {
		return   maxZclip;
	}
	
	public void setminZclip(int minZclip) {
		this.minZclip = minZclip;
	}
	
	public int getminZclip() {
		return   minZclip;
	}
	
	
	public void setUpdateDistance(double updateDistance) {
		this.updateDistance = updateDistance;
	}
	
	
	public double getUpdateDistance() {
		return updateDistance;
	}
	
	public void setStartupMinMatches(int startupMinMatches) {
		this.startupMinMatches = startupMinMatches;
	}

	public int getStartupMinMatches() {
		return startupMinMatches;
	}

	public void setBoundingBoxBuffer(double boundingBoxBuffer) {
		this.boundingBoxBuffer = boundingBoxBuffer;
	}

	public double getBoundingBoxBuffer() {
		return boundingBoxBuffer;
	}
	

	public  boolean isHeadingInterpolated() {
 		return headingInterpolated;
 	}

	public void setDisplayTurnNow(boolean b){
		displayTurnNow = b;
	}

	public boolean isDisplayTurnNow(){
		return displayTurnNow;
	}

	public void setMaxTowardDistanceAnnounce(double maxTowardDistanceAnnounce){
		this.maxTowardDistanceAnnounce = maxTowardDistanceAnnounce;
	}

	public  double getMaxTowardDistanceAnnounce() {
		 return this.maxTowardDistanceAnnounce;
	}
	
	public int getMaxRecalcsInTime(){
		return maxRecalcsInTime;
	}


	public void setMaxRecalcsInTime(int maxRecalcsInTime) {
		this.maxRecalcsInTime = maxRecalcsInTime;
	}


	public void setMaxRecalcsTimeLimit(int maxRecalcsTimeLimit) {
		this.maxRecalcsTimeLimit = maxRecalcsTimeLimit;
	}


	public int getMaxRecalcsTimeLimit() {
		return maxRecalcsTimeLimit;
	}

		public boolean getTurnMaps(){
		return turnMaps;
	}

	public boolean getAutoTurnMaps(){
		return autoTurnMaps;
	}

	public int getTrafficNotifyInitialDelay() {
		return this.trafficNotifyInitialDelay;
	}

	public int getTrafficNotifyDelay() {
		return this.trafficNotifyDelay;
	}
	
	public void setTrafficNotifyDelay(int trafficNotifyDelay) {
		this.trafficNotifyDelay=trafficNotifyDelay;
	}
	
	public int getTrafficNotifyRetries() {
		return this.trafficNotifyRetries;		
	}
	
	public void setTrafficNotifyRetries(int retries) {
		this.trafficNotifyRetries=retries;		
	}
	
	public int getMinimumTimeLeftForTrafficUpdate() {
		return this.minimumTimeLeftForTrafficUpdate;	
	}
	
	public double getMinimumDistanceBeforeTrafficAnnouncement() {
		return this.minimumDistanceBeforeTrafficAnnouncement;
	}
	
	public double getMinimumLengthOfCongestionRequired() {
		return this.minimumLengthOfCongestionRequired;
	}

	
	/**
	 * The field holds meters or feet as the caller supplies; this setter does no conversion, and
	 * changing setMetric later does not rescale the stored value.
	 */
	public void setMinCameraInstructDistance(double distance) {
		this.minCameraInstructDistance = distance;
	}
	public double getMinCameraInstructDistance() {
		return this.minCameraInstructDistance;
	}

	public int getMin_time() {
		return minTime;
	}
	
	public void setMin_time(int min_time) {
		this.minTime=min_time;
	}

    public short getNavTrafficFor(){
    	return this.navTrafficFor;
    }
    
    public void setNavTrafficFor(short s){
    	this.navTrafficFor=s;
    }
    
    public short getAudioMode(){
    	return this.audioMode;
    }
    
    public void setAudioMode(short s){
    	this.audioMode=s;
    }

    public boolean isUse_fetch_corridor() {
    	return useFetchCorridor;
    }
    
    public void setUse_fetch_corridor(boolean v) {
    	this.useFetchCorridor=v;
    }
    
	public  double getVecmap_scale() {
		return vecmapScale;
	}
	
	 public  void setVecmap_scale(double v) {
			this.vecmapScale=v;
	 }

	 
	 public boolean isUSE_SPEED_CAMERAS() {
			return useSpeedCameras;
	 }
	 
	 public void setUSE_SPEED_CAMERAS(boolean b) {
			this.useSpeedCameras=b;
	 }
		
		
	 public boolean isNAV_VECMAP() {
			return navVecmap;
	 }
	 
	 public void setNAV_VECMAP(boolean b) {
			this.navVecmap=b;
	 }

	 
	 public boolean isUSE_TRAFFIC_POLLING() {
			return useTrafficPolling;
	 }
	 
	 public void setUSE_TRAFFIC_POLLING(boolean b) {
			this.useTrafficPolling=b;
	 }

	 
	 
	 public int getManeuverArrowPxBefore() {
			return this.maneuverArrowPxBefore;
	 }

	 public void setManeuverArrowPxBefore(int maneuverArrowPxBefore){
		 this.maneuverArrowPxBefore=maneuverArrowPxBefore;
	 }
	 
			
	public boolean isFilterGPSFix(){
			return filterGpsFix;
	}
	 
	public void setFilterGPSFix(boolean b){
		this.filterGpsFix=b;
	}
	   
	public boolean isCalcHeading(){
		return this.calcHeading;
	}
	
	public void setCalcHeading(boolean b){
		this.calcHeading=b;
	}
	
	public int getHeadingDelay(){
		return this.headingDelay;
	}
	
	public void setHeadingDelay(int iUpdateSeconds){
		this.headingDelay=iUpdateSeconds;
	}
	
	public double getHeadingSpeed(){
		return this.headingSpeed;
	}
	
	public void setHeadingSpeed(double d){
		this.headingSpeed=d;
	}
	
		/**
		 * get the config for TurnMapTile
		 * @return
		 */
		public TurnMapConfig getTurnMapConfig() {
			return turnMapConfig;
		}
		
		/**
		 * set the config for TurnMapTile
		 */
		public void setTurnMapConfig(TurnMapConfig turnMapConfig) {
			this.turnMapConfig = turnMapConfig;
		}

		/**
		 * true if the user has selected the pedestrian mode
		 */
	public boolean isPedestrianNavigation() {
		return pedestrianNavigation;
	}


	public void setPedestrianNavigation(boolean pedestrianNavigation) {
		this.pedestrianNavigation = pedestrianNavigation;
	}
	
	/**
	 * return true we want to announce
	 */
	public boolean isAnnouncing() {
		
		return announcing;
	}
	
	
	/**
	 * set the preference for announcing - so the app can turn on/off
	 */
	public void setAnnouncing(boolean announcing) {
		// Turning this off leaves the three detailed announcing flags unchanged; each keeps its
		// own value.
		this.announcing = announcing;
	}
	
	
	/**
	 * return true if we are announcing prep (ie 'in 800 feet')
	 */
	public boolean isAnnouncingPrep() {
		return announcingPrep;
	}
	
	/**
	 * set the preference for announcing preps. if these are on also announcing must be on
	 */
	public void setAnnouncingPrep(boolean announcingPrep) {
		// Stored independently: the rule that announcing must also be on is not enforced here, so
		// readers must check isAnnouncing as well as this flag.
		this.announcingPrep = announcingPrep;
	}
	
	
	
	/**
	 * return true if we are announcing manPrep (ie 'you are in the far lane')
	 */
	public boolean isAnnouncingManPrep() {
		return announcingManPrep;
	}
	
	
	/**
	 * set the preference for announcing manuever preps. if these are on also announcing must be on
	 */
	public void setAnnouncingManPrep(boolean announcingManPrep) {
		// Like the prep flag, this does not turn on announcing or check it; both flags must be
		// consulted together.
		this.announcingManPrep = announcingManPrep;
	}
	
	
	
	
	/**
	 * return true if we are announcing manInstruct
	 */
	public boolean isAnnouncingManInstruct() {
		return announcingManInstruct;
	}
	
	
	/**
	 * set the preference for announcing manuever instructions. if these are on also announcing must be on
	 */
	public void setAnnouncingManInstruct(boolean announcingManInstruct) {
		// Stored without touching announcing; a true value here has no effect on its own if
		// announcing is off, provided callers check both.
		this.announcingManInstruct = announcingManInstruct;
	}
	
	
	/**
	 * return true for metric
	 */
	public boolean isMetric() {
		return metric;
	}

	
	/** 	
	 * set metric to true if user has selected metric for his measurement.
	 * 
	 * @param metric		true:	metric
	 * 					false:	imperial
	 */
	public void setMetric(boolean metric) {
		this.metric = metric;
	}
	
	
	/**
	 * return true for yards
	 */
	public boolean isNonMetricYards() {
		return nonMetricYards;
	}

	
	/** 	
	 * set nonMetricYards to true if user has selected yards for his imperial measurement.
	 * 
	 * @param nonMetricYards		true:	yards
	 * 					false:	feet
	 */
	public void setNonMetricYards(boolean nonMetricYards) {
		// Independent of metric: this setter neither reads nor changes the metric flag, so yards
		// or feet still record a choice while metric is true.
		this.nonMetricYards = nonMetricYards;
	}

	/**
	 * set whether the user wants sliding vector mode
	 */
	public void setSlidingVecMapMode(boolean slidingVecMapMode) {
    	this.slidingVecMapMode = slidingVecMapMode;
    }
    
	 /**
     * return true if the user wants sliding vector mode
     */
    public boolean isSlidingVecMapMode() {
    	return slidingVecMapMode;
    }
    
	/**
	 * return the camera settings
	 */
    public CameraProjectionParameters getCameraProjectionParameters() {
		return cameraProjectionParameters;
	}
    
    /**
     * Updates two places: the general field and the ENHANCED_CONTENT_PORTRAIT slot of the per-type
     * table, so getCameraProjectionParameters(CAMERA_PROJECTION_ENHANCED_CONTENT_PORTRAIT) returns
     * cp afterwards. The typed setter below updates only the table, never this field.
     */
    public void setCameraProjectionParameters(CameraProjectionParameters cp) {
    	this.cameraProjectionParameters=cp;
    	cameraProjectionsByType[CAMERA_PROJECTION_ENHANCED_CONTENT_PORTRAIT]=cp;        
    }
    
    /**
     * Returns camera setting for given camera projection parameters.
     * Null is returned if given type is not supported or default settings are null.
     * 
     * @param type must be one of the constant defined above.
     * @return camera settings
     */
    public CameraProjectionParameters getCameraProjectionParameters(byte type){
    	// The byte is signed, so both ends need a check. For example, type 6 or -1 returns null
    	// instead of throwing ArrayIndexOutOfBoundsException. An in-range slot that was never
    	// filled also returns null.
    	if(type < 0 || type >= DEFAULT_NUM_CAMERA_PROJECTIONS){
    		return null;
    	}    	
    	return this.cameraProjectionsByType[type];
    }

    /**
     * Sets camera parameters for a given type
     * 
     * @param type must be one of the constant defined above.
     * @param cp parameters to be set
     */
    public void setCameraProjectionParameters(byte type, CameraProjectionParameters cp){
    	// An out-of-range type is ignored without notice, so the caller cannot tell that the value
    	// was dropped.
    	if(type < 0 || type >= DEFAULT_NUM_CAMERA_PROJECTIONS){
    		return;
    	}    	
    	this.cameraProjectionsByType[type] = cp;    	
    }
    
    /**
     * Gets default settings for a given camera projection type.
     * 
     * @param type must be one of the constant defined above.
     * @return default camera projection parameters for a given type.
     */
    public CameraProjectionParameters getDefaultCameraSetting(byte type) { 
    	// Out-of-range types return null before anything is built or cached.
    	if(type < 0 || type >= DEFAULT_NUM_CAMERA_PROJECTIONS){
    		return null;
    	}
    	int cameraHeight = 0;
    	// The six in-range types are all covered, so the zero initial height is never used. For
    	// example, CAMERA_PROJECTION_VECTOR_2D_STATIC (3) takes cameraHeight2D, 400 by default;
    	// with the default view distance 1500 and field of view 45, the call builds parameters
    	// (400, 1500, 45).
    	switch(type){
    	case CAMERA_PROJECTION_VECTOR_3D_SLIDING:
        case CAMERA_PROJECTION_VECTOR_3D_STATIC:
        case CAMERA_PROJECTION_ENHANCED_CONTENT_PORTRAIT:
        case CAMERA_PROJECTION_ENHANCED_CONTENT_LANDSCAPE:
        	cameraHeight = this.cameraHeight3D;
        	break;
        case CAMERA_PROJECTION_VECTOR_2D_SLIDING:
        case CAMERA_PROJECTION_VECTOR_2D_STATIC:
        	cameraHeight = this.cameraHeight2D;
        	break;
    	}
		CameraProjectionParameters cp = null;
		// If the constructor rejects the values, the exception is swallowed and cp stays null, so
		// this method returns null and caches nothing.
		try{
			// this may throw IllegalArgumentException if projection parameters have invalid values
			cp = new CameraProjectionParameters(cameraHeight, slidingModeMaxViewDist, (int)slidingModeFov);
		}catch (IllegalArgumentException e){}

		// store projection parameters if they are null and camera parameters are not.
		if(cameraProjectionsByType[type] == null && cp != null){
			// Caches only into an empty slot. A slot already set keeps its object, and the freshly
			// built cp is still returned, so the result can differ from what
			// getCameraProjectionParameters(type) gives.
			cameraProjectionsByType[type] = cp;
		}        
		return cp;
    }

   
    /**
     * set the map projection preference. 
     */
    public void setTurnMapPerspective(boolean turnMapPerspective) {
    	this.turnMapPerspective = turnMapPerspective;
    }
    
    public boolean isTurnMapPerspective() {
    	return turnMapPerspective;
    }

    
    public int getVectorMapWidth() {
    	return vectorMapWidth;
    }
    
    
    public void setVectorMapWidth(int vectorMapWidth) {
    	this.vectorMapWidth = vectorMapWidth;
    }

    public int getDefaultView(){
    	return this.defaultView;
    }
    
    
    public void setDefaultView(int defaultView){
    	this.defaultView=defaultView;
    }
    
    
    /**
     * Compares against the stored default view only; any other int set through setDefaultView
     * makes both of these checks false.
     */
    public boolean isDashboardView(){
    	return defaultView==DASHBOARD_VIEW;
    }
    
    public boolean is3DPerspective(){
    	return defaultView==PERSPECTIVE_3D_VIEW;
    }


    public int getVectorMapHeight() {
    	return vectorMapHeight;
    }
    
    
    public void setVectorMapHeight(int vectorMapHeight) {
    	this.vectorMapHeight = vectorMapHeight;
    }

    /**
     * Height divided by width. A zero width returns 1.0 instead of the Infinity or NaN that
     * dividing doubles by zero would give. For example, 320 wide by 480 high gives 1.5, and a zero
     * height with nonzero width gives 0.0.
     */
    public double getAspectRatio() {
        if (vectorMapWidth==0)
            return 1.0;
        
        return (double)vectorMapHeight/(double)vectorMapWidth;
    }
    
    /**
     * gets number of overhead signs to preload
     */
    public int getPrefetchSizeOverheadSigns() {
		return prefetchSizeOverheadSigns;
	}    
	
    /**
     * Set the number of overhead signs to prefetch.
     */
    public void setPrefetchSizeOverheadSigns(int i) {
		this.prefetchSizeOverheadSigns = i;
	}
    

    /**
     * Gets amount of time, in milliseconds, to wait for
     * ECM server to respond. Default value is 15000.
     */
    public int getShowECMWaitTime() {
    	return showECMWaitTime;
    }

    /**
     * Sets amount of time, in milliseconds, to wait for 
     * ECM server to respond.
     */
    public void setShowECMWaitTime(int t){
        // Negative times are clamped to 0 rather than rejected; for example, -500 stores 0.
        if(t < 0)
        	t = 0;
    	showECMWaitTime = t;    	
    }
    
    /**
     * Sets screen dimensions
     */
    public void setScreenDimensions(int width, int height) 
    {
        // Both sides must be positive. A valid pair is logged and stored together. Otherwise a
        // warning is logged and IllegalArgumentException is thrown, leaving the previous
        // dimensions untouched, so a failed call never records one side alone.
        if (width > 0 && height > 0) {             
            DebugLog.logObjectErrorBit10("Screen dimensions updated. width=" + width
                    + " height=" + height);
            this.screenWidth = width;
            this.screenHeight = height;
        } else {
        	String msg = "Wrong screen dimensions set. ScreenWidth=" + width + " ScreenHeight=" + height;
			DebugLog.logObjectWarnBit10(msg);
			throw new IllegalArgumentException(msg);
        }
        
    }
    
    public boolean isLandscapeMode(){
        // Unset dimensions report portrait. With both set, landscape needs strictly wider than
        // tall, so a 480 by 480 screen is not landscape.
        if(screenWidth > 0 && screenHeight > 0)
            return screenWidth > screenHeight;
        
    	return false;
    }

    public void setMaxMJOViewDist(int t){
    	maxMJOViewDist = t;    	
    }
    public int getMaxMJOViewDist(){
    	return maxMJOViewDist;    	
    }
    
    public void setMaxECMViewDist(int t){
        maxECMViewDist = t;     
    }
    public int getMaxECMViewDist(){
        return maxECMViewDist;      
    }
    
    public boolean isTakeAccIntoAccount() {
		return takeAccIntoAccount;
	}
	
    public void setTakeAccIntoAccount(boolean t) {
		this.takeAccIntoAccount=t;
	}
	
	public int getFramePerSec() {
		return framePerSec;
	}
	
	
	public void setFramePerSec(int a) {
		this.framePerSec=a;
	}

	
	public long getMaxPredictTime() {
		return maxPredictTime;
	}
	
    public void setMaxPredictTime(long t) {
		this.maxPredictTime=t;
	}
    public long getGpsLagTime() {
		return gpsLagTime;
	}
    public void setGpsLagTime(long t) {
		this.gpsLagTime=t;
	}
    
	public double getMinSpeedExtrapolationThreshold() {
		return minSpeedExtrapolationThreshold;
	}
	
	   public void setMinSpeedExtrapolationThreshold(double a) {
			this.minSpeedExtrapolationThreshold=a;
		}
		
	public double getPrefetchWindow() {
		return this.prefetchWindow;
	}
	
	public int getToleratedBackwardTimes() {
		return toleratedBackwardTimes;
	}
	
	public void setToleratedBackwardTimes(int t) {
		this.toleratedBackwardTimes=t;
	}
	 public void setPrefetchWindow(double a) {
			this.prefetchWindow=a;
	}
	 public double getMinPrefetchWindow() {
		 return this.minPrefetchWindow;
	 }
	 
	 public void setMinPrefetchWindow(double d) {
		 this.minPrefetchWindow=d;
	 }
	 
	 public double getIniPrefetchExtent() {
		 return this.iniPrefetchExtent;
	 }
	 
	 public void setIniPrefetchExtent(double d) {
		 this.iniPrefetchExtent=d;
	 }
	 
	 
	 public boolean isUnifiedMap() {
		 return unifiedMap;
	 }

	 
	 public void setUnifiedMap(boolean flag) {
		 unifiedMap=flag;
	 }
	 
	 public boolean getUseSingleSearch() {
		 return useSingleSearch;
	 }

	 
	 public void setUseSingleSearch(boolean flag) {
		 useSingleSearch=flag;
	 }
	 
	 public void setExtrapolationEnabled(boolean extrapolation){
		 this.extrapolationEnabled=extrapolation;
	 }
	 
	 public boolean isExtrapolationEnabled(){
		 return this.extrapolationEnabled;
	 }	
	 

		
		public boolean isSpeedDisplayEnable() {
			return speedDisplayEnable;
		}
		
		public void setSpeedDisplayEnable(boolean speedDisplayEnable) {
			this.speedDisplayEnable = speedDisplayEnable;
		}
		
		public boolean isSpeedAlertEnable() {
			return speedAlertEnable;
		}
		
		public void setSpeedAlertEnable(boolean speedAlertEnable) {
			this.speedAlertEnable = speedAlertEnable;
		}
		
		public float getSpeedingWarningLevel() {
			return speedingWarningLevel;
		}
		
        public void setSpeedingWarningLevel(float level) {
            // Negative levels throw IllegalArgumentException and keep the old value; zero is
            // accepted.
            if (level < 0)
                throw new IllegalArgumentException("Speeding warning level less zero.");
        	this.speedingWarningLevel = level;
        }

        public int getSpeedingWarningType() {
			return speedingWarningType;
		}
        
        public void setSpeedingWarningType(int type) {
        	this.speedingWarningType = type;
        }

        
		
		public boolean isZoneAlertEnable(){
			return zoneAlertEnable;
		}
		
		public void setZoneAlertEnable(boolean zoneAlertEnable){
			this.zoneAlertEnable = zoneAlertEnable;
		}

		public int getZoneAlertType() {
			return zoneAlertType;
		}

		public void setZoneAlertType(int zoneAlertType) {
			this.zoneAlertType = zoneAlertType;
		}
		
		/**
		 * Set speed limit offset. Debug only.
		 * @param offset - speed limit offset
		 */
		public void setSpeedLimitOffset4Debug(float offset) {
			this.speedLimitOffset4Debug = offset;
		}

		public float getSpeedLimitOffset4Debug() {
			return speedLimitOffset4Debug;
		}

		
		
		public int getNumGoodGps() {
			return numGoodGps;
		}		

		public void setNumGoodGps(int n) {
			this.numGoodGps=n;
		}
		
		public double getBadGpsThreshold() {
			return badGpsThreshold;
		}
		
		public void setBadGpsThreshold(double t) {
			this.badGpsThreshold=t;
		}

		
		public boolean isWantPlayTime() {
			return wantPlayTime;
		}
		
		public void setWantPlayTime(boolean t) {
			this.wantPlayTime=t;
		}
	
	/**
	 * gets a hashtable that maps command code to command type
	 * @return
	 */
	public Hashtable getCommandTypeIndex() { 
		// Returns the live static table, not a copy; puts or removes made through it change the
		// mapping for every caller.
		return commandTypeIndex;
	}
	
	/**
	 * set a hashtable that maps command code to command type
	 * @param commandTypeIndex
	 */
	public void setCommandTypeIndex(Hashtable commandTypeIndex) {
		// An instance method that replaces the static table for all users. A null argument is
		// stored as is, after which getCommandTypeIndex returns null.
		Preferences.commandTypeIndex=commandTypeIndex;
	}
	
	public double getMinimumManeuverSpeed () {
		return minimumManeuverSpeed;
	}
	
	public void setMinimumManeuverSpeed (double minimumManeuverSpeed ) {
		this.minimumManeuverSpeed = minimumManeuverSpeed;
	}
		
	
	/**
	 * Gets deviation detection settings
	 * 
	 * @return off route threshold settings as {@link OffRouteThreshold}
	 */
	public OffRouteThreshold getOffRouteThreshold() {
		// Builds the default thresholds only on first read, so an earlier setOffRouteThreshold
		// call is kept. Later reads get this same object until setOffRouteThreshold replaces it.
		if(offRouteThreshold == null) {
			offRouteThreshold = createDefaultOffRouteThreshold();
		}
		return offRouteThreshold;
	}
	
	/**
	 * 
	 * @param level - OFF_ROUTE_DETECTION_LEVEL_TIGHT for tight thresholds; any other level gives the default thresholds.
	 */
	public void setOffRouteThreshold(int level) {
		// The tight level uses a max radius of 55, a min of 15 and a single relaxation with
		// heading margin 7.5 and distance 25. Any other level, including
		// OFF_ROUTE_DETECTION_LEVEL_RELAXED, rebuilds the default set. Either way a new object
		// replaces the field, so references taken earlier from getOffRouteThreshold keep the old
		// thresholds.
		if(level == OFF_ROUTE_DETECTION_LEVEL_TIGHT) {
	        offRouteThreshold = new OffRouteThreshold();
	        offRouteThreshold.maxErrorRadius = 55;    
	        offRouteThreshold.minErrorRadius = 15;
	        offRouteThreshold.addRelaxation(7.5, 25);
		} else {
			offRouteThreshold = createDefaultOffRouteThreshold();
		}
	}
	
	/**
	 * Deviation threshold definitions. 
	 *
	 */
	public static class OffRouteThreshold {
		
		/**
		 * The fields are private, but Preferences writes them directly, which Java permits for a
		 * nested class; outside code can only read them. A plain new OffRouteThreshold() carries
		 * the default radii and no relaxations.
		 */
		private double maxErrorRadius = DEFAULT_MAX_ERROR_RADIUS;
		private double minErrorRadius = DEFAULT_MIN_ERROR_RADIUS; 
		/**
		 * Holds DistanceThreshold objects in the order addRelaxation added them.
		 */
		private Vector relaxations;
		
		@Override
		public String toString() {
			// The Vector prints each element through DistanceThreshold.toString; the label says
			// distanceThresholds although the field is relaxations.
			return "OffRouteThreshold [maxErrorRadius=" + maxErrorRadius
					+ ", minErrorRadius=" + minErrorRadius
					+ ", distanceThresholds=" + relaxations + "]";
		}

		
		public double getMaxErrorRadius() {
			return maxErrorRadius;
		}
		
		public double getMinErrorRadius() {
			return minErrorRadius;
		}
		
		/**
		 * Returns the live Vector, so edits made through it change these thresholds for every
		 * holder of this object.
		 */
		public Vector getRelaxations() {
			return relaxations;
		}
		
		/**
		 * Creates an instance of deviation thresholds container. 
		 */
		public OffRouteThreshold() {
			// Creating the Vector here means getRelaxations never returns null for a built
			// instance, even when no relaxation has been added.
			relaxations = new Vector();
		}
		
		/**
		 * The argument order is heading margin first, then distance, matching the
		 * DistanceThreshold constructor; swapping them silently builds a different threshold.
		 */
		public void addRelaxation(double headingMargin, double distance) {
			relaxations.addElement(new DistanceThreshold(headingMargin, distance));
		}
		
		public static class DistanceThreshold {
			private double distance; 				// accepted (road distance)
			private double headingMargin; 	// margin 
			
			
			@Override
			public String toString() {
				return "DistanceThreshold [distance=" + distance
						+ ", headingMargin=" + headingMargin + "]";
			}
			
			/**
			 * Takes the margin before the distance, the reverse of the field order above; for
			 * example, new DistanceThreshold(5, 95) yields heading margin 5 and distance 95.
			 */
			public DistanceThreshold(double margin, double distance) {
				this.distance = distance;
				this.headingMargin = margin;
			}
			
			public double getDistance() {
				return distance;
			}
			public double getHeadingMargin() {
				return headingMargin;
			}
			
		}
	}
}
