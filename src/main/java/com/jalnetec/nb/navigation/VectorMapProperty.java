/*
 * Holds the settings for vector tile map requests: pass count, the tz value, tile limits, and
 * prefetch timing and counts. The constructor fills each instance field from Preferences through
 * init. After that the setters can override single values, and the getters return what is held,
 * with no further checks or conversion.
 */
package com.jalnetec.nb.navigation;

public class VectorMapProperty {
	/**
	 * passes
	 *  
	 */
	private int passes;

	/**
	 * tz
	 */
	private int tz;

	/**
	 * maxreplytiles
	 */
	private int maxTiles;
	
	/**
	 * MaxPendingTiles
	 */
	private int maxPendingTiles;
	
	
	/**
	 * initialPrefetchDelay
	 * Default is 0
	 */
	private long initialPrefetchDelay = 0;
	
	/**
	 * slidingModePrefetchInterval
	 * Default is 0
	 */
	private long slidingModePrefetchInterval = 0;
	
	/**
	 * turnMapPrefetchInSliding
	 * Default is false
	 */
	private boolean turnMapPrefetchInSliding;
	
	/**
	 * prefetchDistance
	 * Default is 0
	 */
	private double prefetchDistance = 0;
	
	/**
	 * numPrefetchTilesSliding
	 * Default is 0
	 */
	private int numPrefetchTilesSliding = 0;
	
	/**
	 * numPrefetchTilesLc
	 * Default is 0
	 */
	private int numPrefetchTilesLc = 0;
	
	/**
	 * numPrefetchTurnmapManeuversDashboardView
	 * Default is 0
	 */
	private int numPrefetchTurnmapManeuversDashboardView = 0;
	
	/**
	 * numPrefetchTurnmapManeuversSlidingMode
	 * Default is 0
	 */
	private int numPrefetchTurnmapManeuversSlidingMode = 0;


	/**
	 * Class-wide and not final, so assigning one changes the value seen by every instance and
	 * every reader.
	 */
	public static int MAX_PRIORITY = 7;
	public static int MIN_PRIORITY = 1;
	public static double MIN_SCALE = 3;

	
	/**
	 * init runs inside the constructor, so an overriding init in a subclass executes before that
	 * subclass's own field initializers and constructor body.
	 */
	public VectorMapProperty(Preferences pref){
		init(pref);
	}
    /**
     * Get the maxTiles value.
     * @return Returns the MaxTiles.
     */
    public int getMaxTiles() {
        return maxTiles;
    }
    /**
     * Get the value of the passes field.
     * @return Returns the passes.
     */
    public int getPasses() {
        return passes;
    }
    /**
     * Get the tz value.
     * @return Returns the tz.
     */
    public int getTz() {
        return tz;
    }
    /**
     * Get the maxPendingTiles value
     * @return Returns the maxPendingTiles
     */
    public int getMaxPendingTiles() {
		return maxPendingTiles;
	}
    /**
     * Set the value of the maxPendingTiles field
     */
    public void setMaxPendingTiles(int maxPendingTiles) {
		this.maxPendingTiles = maxPendingTiles;
	}
    

   
    /**
     * Returns 1000 times the preference value as set by init, unless setInitial_prefetch_delay has
     * replaced it; that setter stores its argument unscaled.
     */
    public long getInitial_prefetch_delay()
    {
        return initialPrefetchDelay;
    }
    
    public long getSliding_mode_prefetch_interval()
    {
        return slidingModePrefetchInterval;
    }
    
    public boolean isTurn_map_prefetch_in_sliding()
    {
        return turnMapPrefetchInSliding;
    }
  
    public void setTurn_map_prefetch_in_sliding(boolean turnMapPrefetchInSliding)
    {
        this.turnMapPrefetchInSliding = turnMapPrefetchInSliding;
    }
    
    public double getPrefetch_distance()
    {
        return prefetchDistance;
    }
    /**
     * Replaces the value init read from the minimum prefetch distance preference.
     */
    public void setPrefetch_distance(double minPrefetchDistance)
    {
        this.prefetchDistance = minPrefetchDistance;
    } 
    
    public int getNum_prefetch_tiles_sliding()
    {
        return numPrefetchTilesSliding;
    }
    
    public void setNum_prefetch_tiles_sliding(int numPrefetchTilesSliding)
    {
        this.numPrefetchTilesSliding = numPrefetchTilesSliding;
    }
    
    public int getNum_prefetch_tiles_lc()
    {
        return numPrefetchTilesLc;
    }
    
    public void setNum_prefetch_tiles_lc(int numTilesLc)
    {
        this.numPrefetchTilesLc = numTilesLc;
    }
    
    public int getNum_prefetch_turnmap_maneuvers_dashboard_view()
    {
        return numPrefetchTurnmapManeuversDashboardView;
    }
    
    public void setNum_prefetch_turnmap_maneuvers_dashboard_view(int numPrefetchTurnmapManeuvers)
    {
        this.numPrefetchTurnmapManeuversDashboardView = numPrefetchTurnmapManeuvers;
    }

    public int getNum_prefetch_turnmap_maneuvers_sliding_mode()
    {
        return numPrefetchTurnmapManeuversSlidingMode;
    }
    
    public void setNum_prefetch_turnmap_maneuvers_sliding_mode(int numPrefetchTurnmapManeuvers)
    {
        this.numPrefetchTurnmapManeuversSlidingMode = numPrefetchTurnmapManeuvers;
    }
    
    public void setPasses(int passes)
    {
        this.passes = passes;
    }

    public void setTz(int tz)
    {
        this.tz = tz;
    }

    public void setMaxTiles(int maxTiles)
    {
        this.maxTiles = maxTiles;
    }

    public void setInitial_prefetch_delay(long cfg)
    {
        this.initialPrefetchDelay = cfg;
    }

    public void setSliding_mode_prefetch_interval(long cfg)
    {
        this.slidingModePrefetchInterval = cfg;
    }

    /**
     * Overwrites the defaults given by the field initializers. Because it is protected and called
     * from the constructor, a subclass can replace the whole loading step.
     */
    protected void init(Preferences pref){

		this.passes = pref.getrouteMapPasses();
		this.tz = pref.getrouteMapTz();
		this.maxTiles = pref.getmaxTileCache();
		// maxPendingTiles starts from the same preference as numPrefetchTilesSliding, so the two
		// are equal until a setter changes one.
		this.maxPendingTiles = pref.getNumPrefetchTilesSliding();
		this.turnMapPrefetchInSliding = pref.getTurnMapPrefetchSliding();
		this.prefetchDistance = pref.getMinPrefetch_distance();
		
		// Both prefetch timings are multiplied by 1000, so a preference value of 5 becomes 5000.
		initialPrefetchDelay = pref.getInitialPrefetchDelay() * 1000;
        slidingModePrefetchInterval = pref.getSlidingPrefetchDelay() * 1000;
		
		this.numPrefetchTilesSliding = pref.getNumPrefetchTilesSliding();
		this.numPrefetchTilesLc = pref.getNumPrefetchTilesLC();
		
		this.numPrefetchTurnmapManeuversDashboardView = pref.get_num_prefetch_turnmap_maneuvers_dashboard_view();
		this.numPrefetchTurnmapManeuversSlidingMode = pref.get_num_prefetch_turnmap_maneuvers_sliding_mode();
	}
}
