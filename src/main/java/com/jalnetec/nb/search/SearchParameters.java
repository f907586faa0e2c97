package com.jalnetec.nb.search;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.gps.Point;
import com.jalnetec.pal.gps.Position;

import java.util.Vector;

/**
 * <code>SearchParameters</code> represents parameters such as point or position, search style, number of desired results, 
 * boundary, number of desired result, language, search filter, search source, search event cookie, distance, width ,and 
 * so on.
 */
public abstract class SearchParameters {
	
	/**
	 * Constant for search operation. Before start search, stateless.
	 */
	public static final byte SEARCH_START = 1;

	
	public static final byte SEARCH_NEXT = 2;
	public static final byte SEARCH_PREV = 3;

    /**
     * Constant for the relevance sort oreder
     */
    public static final String SORT_RELEVANCE = "r";
    
    /**
     * Constant for the distance sort order
     */
    public static final String SORT_DISTANCE = "d";
   
    /**
     * Different input methods 
     */
    public static final String INPUT_SCREEN = "screen";
    public static final String INPUT_VOICE = "voice";
    public static final String INPUT_SUGGESTION = "suggestion";
    public static final String INPUT_SORT = "sort";
    public static final String INPUT_MORE = "more";
    
	/**
	 * Constants for the search source
	 */
	public static final byte SOURCE_USER=0;
	public static final byte SOURCE_CAROUSEL=1;
	public static final byte SOURCE_NAV=2;
	
	/** 
	 * Constant for Lite Carousel result style format.
	 */
	public static final String RESULT_STYLE_CAROUSEL_LITE = "carousel-lite";
	
	/**
	 * Used as the initial value of resultCountRequested.
	 */
	private static final int DEFAULT_RESULT_COUNT = 10; 
	/**
	 * Shared zero-length marker for "no iteration state". Every instance uses the same object, so
	 * state is never null after the setters below.
	 */
	private static final Object EMPTY_STATE = new byte[0]; 

    protected byte[] routeID;
    /**
     * -1 until a maneuver number is set.
     */
    protected int maneuverNumber = -1;

	/**
	 * The language in which the results should be returned.
	 */
	protected String language = "en-US";

	/**
	 * Number of desired results. Default is 10.
	 */
	protected int resultCountRequested = DEFAULT_RESULT_COUNT;

	/**
	 * Point or position in the map.
	 */
	protected Position position;

	/**
	 * Search scheme. This should only be overridden under very special case.
	 */
	protected String scheme;

	/**
	 * Search state. Should be empty unless using this structure to go to next,
	 * previous page.
	 */
	protected Object state = EMPTY_STATE;

	/**
	 * Use which search style by the state. Support Prev and Next.
	 */
	protected byte searchStyle = 1;

	/**
	 * Search filter.
	 */
	protected SearchFilter searchFilter;

	/**
	 * Bounding Point on top left.
	 */
	protected Point boundingPointTop = null;

	/**
	 * Bounding Point on bottom right.
	 */
	protected Point boundingPointBottom = null;

	/**
	 * Whether use premium data or not.
	 */
	protected boolean wantPremium;

	/**
	 * Whether use enhance data or not.
	 */
	protected boolean wantEnhanced;

	/**
	 * Whether use formatted text or not.
	 */
	protected boolean wantFormatted;

	/**
	 * Whether free POI is desired.
	 */
	public boolean wantNonProximityPOIs = true;

	protected int distance;

	protected int width;

	/**
	 * Search source.
	 */
	protected byte searchSource = SOURCE_USER;

	/**
	 * Int pair for ads.
	 */
	protected Vector adPair;

	protected int imageWidth;

	protected int imageHeight;

	protected String imageFormat;
	
	protected boolean enforceSliceSize;
	
	/**
	 * Indicating whether ({@code true}) spelling suggestion is wanted.
	 */
	private boolean spellingSuggestionWanted;

	private Cookie searchEventCookie;
	
	/**
	 * The Input Method Value - can be any of the
	 * below:
	 * screen, voice, suggestions, sort or more.
	 */
	private String inputMethod = INPUT_SCREEN;
	
	/**
	 * Default value set here as an empty string
	 */
	private String provSessionId = "";		
	
	/**
	 * Wants <code>POIDetailsData</code> or not.
	 * 
	 * @see #wantDetailsData()
	 */
	protected boolean wantDetailsData;
	
	/**
	 * Wants extended POI details or not.
	 */
	protected boolean wantExtendedDetails;
	
	/**
	 * Constructs a <code>Search</code> object, denoting a position and creating the internal searchFilter objects.
	 * 
	 * @param position
	 *            Center position where the request is made.
	 */ 
	protected SearchParameters(Position position) {
		// Only GPSPosition and Point are accepted. Null or any other type throws
		// IllegalArgumentException, so no instance exists with a bad position.
		this.position = position;

		if (position != null
				&& (position instanceof GPSPosition || position instanceof Point)) {
			// supported position type
		} else {
			throw new IllegalArgumentException("Unknown position type");
		}
	}

    public byte[] getRouteID() {
        return routeID;
    }

    public void setRouteID(byte[] routeID) {
        // The array is stored by reference. Later changes by the caller show through.
        this.routeID = routeID;
    }
    
    public int getManeuverNumber() {
		return maneuverNumber;
	}

	public void setManeuverNumber(int maneuverNumber) {
		this.maneuverNumber = maneuverNumber;
	}
	
	

    public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getDesiredResultCount() {
		return resultCountRequested;
	}
	
	/**
	 * Returns the ProvisioningSession Id value.
	 */
	public String getProvSessionId() {
		return this.provSessionId;
	}

	/**
	 * Special Set function to set the ProvisioningSession Id value - returns
	 * nothing.
	 * 
	 * @param id
	 */
	public void setProvSessionId(String id) {
		// Accepts null, which replaces the empty-string default.
		this.provSessionId = id;
	}
	
	/**
	 * set the desired result count. The default is 10.
	 * 
	 * @param count
	 *            The maximum result count the nb is requesting in a response. 
	 */
	public void setDesiredResultCount(int count) {
		// No range check. Zero or negative counts are stored as given.
		resultCountRequested = count;
	}

	public Position getPosition() {
		return this.position;
	}

	public void setPosition(Position position) {
		// Unlike the constructor, this setter checks nothing, so any Position or null is stored.
		this.position = position;
	}

	public String getScheme() {
		return scheme;
	}

	/**
	 * Sets search style (start/prev/next) and a search state for the search.
	 * 
	 * @param style
	 *            SEARCH_START, SEARCH_PREV or SEARCH_NEXT
	 * @param info
	 *            search information of the previous response.
	 * 
	 * @exception IllegalArgumentException
	 *                thrown if an illegal searchType is passed as an argument
	 */
	public void setIterationCommand(byte style, SearchInformation info) {
		// Only the three SEARCH_ constants are valid. Other values throw before any field changes.
		if (style != SearchParameters.SEARCH_START
				&& style != SearchParameters.SEARCH_PREV
				&& style != SearchParameters.SEARCH_NEXT) {
			throw new IllegalArgumentException("Unknown search style");
		}
		this.searchStyle = style;
		
		if (style == SearchParameters.SEARCH_PREV
				|| style == SearchParameters.SEARCH_NEXT) {
			// Paging needs the previous response, because the state to continue from comes from
			// it.
			if (info == null) {
				throw new IllegalArgumentException(
						"ProxPOIInformation cannot be null.");
			}
			// A null result state becomes EMPTY_STATE, so getIterationState never returns null.
			this.state = info.getResultState();
			if(this.state == null){
				this.state = EMPTY_STATE;
			}
			// Paging marks the input as "more". SEARCH_START leaves inputMethod unchanged.
			this.inputMethod = INPUT_MORE;
		} else {
			this.state = EMPTY_STATE;
		}
	}

	/**
	 * Retrieves the current search style for this request.
	 */
	public byte getIterationCommand() {
		return this.searchStyle;
	}


	
	/**
	 * Get the current state of iterations
	 */
	public Object getIterationState() {
		return this.state;
	}

	
	/**
	 * Subclasses must assign searchFilter. The delegating methods below dereference it without a
	 * null check.
	 */
	public SearchFilter getSearchFilter() {
		return this.searchFilter;
	}

	/**
	 * <p>
	 * Sets the search name attribute. In order to specify other search
	 * conditions, SearchFilter#addSearchPair needs to be used.
	 * </p>
	 * 
	 * @param searchName
	 *            the name attribute
	 */
	public void setSearchName(String searchName) {
		this.getSearchFilter().setSearchName(searchName);
	}

	/**
	 * Allow for multiple categories.
	 * 
	 * @param value
	 */
	public void addSearchCategory(String value) {
		this.getSearchFilter().addSearchCategory(value);
	}

	/**
	 * clear all customized categories from the search
	 */
	public void clearSearchCategories() {
		this.getSearchFilter().clearSearchCategories();
	}

	/**
	 * Allow for multiple brands.
	 * 
	 * @param value
	 */
	public void addSearchBrand(String value) {
		this.getSearchFilter().addSearchBrand(value);
	}

	/**
	 * clear all customized brands from the search
	 */
	public void clearSearchBrands() {
		this.getSearchFilter().clearSearchBrands();
	}

	/**
	 * Restrict the search area to a rectangle bounded by the two specified points.
	 * By default, there is no restriction for the search area.
	 * 
	 * @param topLeftPoint
	 *            the top left point of the box
	 * @param bottomRightPoint
	 *            the bottom right point of the box
	 * 
	 */
	public void setBoundary(Point topLeftPoint, Point bottomRightPoint) {
		// The points are stored as given, with no ordering check. Both default to null, which
		// means no area restriction.
		this.boundingPointTop = topLeftPoint;
		this.boundingPointBottom = bottomRightPoint;
	}

	/**
	 * Returns the top left point of the bounding box.
	 */
	public Point getTopLeftBoundaryPoint() {
		return this.boundingPointTop;
	}

	/**
	 * Returns the bottom right point of the bounding box.
	 */
	public Point getBottomRightBoundaryPoint() {
		return this.boundingPointBottom;
	}

	/**
	 * Enable the premium POI search capability.
	 * 
	 */
	public void enableExtendedPOI(boolean wantPremium,
			boolean wantEnhanced, boolean wantFormatted) {
		this.wantPremium = wantPremium;
		this.wantEnhanced = wantEnhanced;
		this.wantFormatted = wantFormatted;
	}
	
    /**
     * Indicates wanting premium POI content or not.
     *
     * @return Indicates wanting premium POI content or not.
     */
	public boolean wantPremium() {
		return this.wantPremium;
	}

    /**
     * Indicates wanting enhanced POI content or not.
     *
     * @return Indicates wanting enhanced POI content or not.
     */
	public boolean wantEnhanced() {
		return this.wantEnhanced;
	}

    /**
     * Indicates wanting formatted POI content or not.
     *
     * @return Indicates wanting formatted POI content or not.
     */
	public boolean wantFormatted() {
		return this.wantFormatted;
	}

	/**
	 * <p>
	 * Adds a search filter to the existing search conditions. When multiple
	 * search specifications are made using AddSearchFilter, the server will
	 * narrow the search to include all specified attributes.
	 * </p>
	 * 
	 * @param sf
	 *            <code>SearchFilter</code>
	 */
	public void addFilter(SearchFilter sf) {
		// Pairs are appended, not merged, so keys already present end up duplicated.
		this.getSearchFilter().addAll(sf);
	}

	public int getDistance() {
		return this.distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public byte getSearchSource() {
		return this.searchSource;
	}

	/**
	 * Stores the byte only. The filter's "source" pair is set separately, through
	 * SearchFilter.setSearchSource.
	 */
	public void setSearchSource(byte source) {
		this.searchSource = source;
	}

	public void addAdPair(Pair pair) {
		// Created on first use. getAdPairs returns null until a pair has been added.
		if (this.adPair == null) {
			this.adPair = new Vector();
		}
		this.adPair.addElement(pair);
	}

	public Vector getAdPairs() {
		return this.adPair;
	}

	/**
	 * Arguments come as format, height, width. Keep height before width when calling.
	 */
	public void enableEnhancedImageResults(String format, int height, int width) {
		this.imageFormat = format;
		this.imageHeight = height;
		this.imageWidth = width;
	}

	public int getImageHeight() {
		return this.imageHeight;
	}

	public int getImageWidth() {
		return this.imageWidth;
	}

	public String getFormat() {
		return this.imageFormat;
	}

    /**
	 * A convenience method for the suppose use case where you are re-executing
	 * your search with a spelling suggestion. That is, if the previous response
	 * is not null and it contains a valid spelling suggestion, you should
	 * access such a suggestion by invoking
	 * {code SearchInformation.getSpellingSuggesion()}, and pass the suggestion
	 * in this method to reset the search name.
	 * 
	 * @param info
	 *            the most recent response containing the spelling suggestions
	 *            
	 * @see SearchInformation#getSpellingSuggesion()
	 */
    public void setSearchName(SearchInformation info) {
        // Restarts from the first page. info and its spelling suggestion must be non-null, or this
        // throws NullPointerException. A null suggestion name is stored as the "name" value.
        this.searchStyle = SEARCH_START;
        this.state = EMPTY_STATE;
        this.setSearchName(info.getSpellingSuggesion().getSuggestionName());
        this.setInputMethod(SearchParameters.INPUT_SUGGESTION);
    }

    public boolean wantSpellingSuggestion() {
        return spellingSuggestionWanted;
    }

    /**
     * <p>
     * To indicate that a spelling suggestion is wanted.
     * </p>
     * 
     * @param wantSpellingSuggestion
     *            {code true} means that a spelling suggestion is wanted;
     *            {code false} otherwise.
     */
    public void setWantSpellingSuggestion(boolean wantSpellingSuggestion) {
        this.spellingSuggestionWanted = wantSpellingSuggestion;
    }

    /**
	 * @param sortOrder
	 *            The search sort order: "r" for Relevance.
	 *            To sort by distance "d" SearchParameters.SORT_DISTANCE"
	 */
    public void setSortPreference(String sortOrder) {
        // updateSearchPair keeps a single "sort-by" pair. SORT_RELEVANCE and SORT_DISTANCE are the
        // defined values.
        Pair sortByOrder = new Pair("sort-by", sortOrder);
        this.getSearchFilter().updateSearchPair(sortByOrder);
    }

	/**
	 * @return Returns the searchEventCookie.
	 */
	public Cookie getSearchEventCookie() {
		return searchEventCookie;
	}

	/**
	 * @param searchEventCookie
	 *            The searchEventCookie to set.
	 */
	public void setSearchEventCookie(Cookie searchEventCookie) {
		this.searchEventCookie = searchEventCookie;
	}

	/**
	 * @return Returns the inputMethod.
	 */
	public String getInputMethod() {
		return inputMethod;
	}

	/**
	 * The input methods can be changed using this call
	 * 
	 * @param inputMethod
	 *            The inputMethod to set.
	 */
	public void setInputMethod(String inputMethod) {
		this.inputMethod = inputMethod;
	}
	
    /**
     * Indicates whether <code>POIDetailsData</code> is wanted.
     *
     * @return {code true} when wanting <code>POIDetailsData</code>; {code false} otherwise.
     */
    public boolean wantDetailsData() {
        return wantDetailsData;
    }
    
    /**
     * Indicates whether extended POI details (such as features, top tags, top details, friends, comments etc are needed
     * or not).
     *
     * @return {code true} when extended POI details are wanted; {code false} otherwise.
     */
	public boolean wantExtendedDetails() {
		return wantExtendedDetails;
	}
	
    /**
     * Specifies if extended POI details (such as features, top tags, top details, friends, comments etc) are required
     * or not.
     * 
     *Default is <code>false<code>.
     * 
     * @param wantExtendedDetails <code>true</code> - if extended POI details (such as features, top tags, top details, 
     * friends, comments etc are needed; otherwise <code>false</code>.
     */
	public void setWantExtendedDetails(boolean wantExtendedDetails) {
		this.wantExtendedDetails = wantExtendedDetails;
	}
    
    public boolean isEnforceSliceSize() {
        return enforceSliceSize;
    }

    public void setEnforceSliceSize(boolean enforceSliceSize) {
        this.enforceSliceSize = enforceSliceSize;
    }
}
