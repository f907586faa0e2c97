package com.jalnetec.nb.search.singlesearch;

import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.nb.search.poi.POISearchParameters;
import com.jalnetec.pal.gps.Position;

/**
 * SingleSearchParameters represents the parameters that drive searches
 * performed by the SingleSearchHandler.
 * @see SingleSearchHandler
 */
public class SingleSearchParameters extends POISearchParameters{

	/**
	 * search source, main screen
	 */
	public static final byte SINGLE_SEARCH_SOURCE_MAIN_SCREEN = 11;

	/**
	 * search source, place screen
	 */
	public static final byte SINGLE_SEARCH_SOURCE_PLACE_SCREEN = 12;

	/**
	 * search source, address screen
	 */
	public static final byte SINGLE_SEARCH_SOURCE_ADDRESS_SCREEN = 13;

	/**
	 * search source, airport screen
	 */
	public static final byte SINGLE_SEARCH_SOURCE_AIRPORT_SCREEN = 14;

	/**
	 * search source, default location screen
	 */
	public static final byte SINGLE_SEARCH_SOURCE_DEFAULTLOCATION_SCREEN = 15;

	/**
	 * search source, home screen
	 */
	public static final byte SINGLE_SEARCH_SOURCE_HOME_SCREEN = 16;

	/**
	 * result style type, normal single search
	 */
	public static final int RESULT_STYLE_TYPE_SINGLE_SEARCH = 1;

	/**
	 * result style type, suggest search
	 */
	public static final int RESULT_STYLE_TYPE_SUGGEST = 2;

	/**
	 * result style type, geocode search
	 */
	public static final int RESULT_STYLE_TYPE_GEOCODE = 3;

	/**
	 * result style type, airport search
	 */
	public static final int RESULT_STYLE_TYPE_AIRPORT = 4;

	/**
	 * result style type, default-location search
	 */
	public static final int RESULT_STYLE_TYPE_DEFAULT_LOCATION = 5;

	/**
	 * result style type, interest search
	 */
	public static final int RESULT_STYLE_TYPE_INTEREST = 6;

	/**
	 * result style type, filtered interest search
	 */
	public static final int RESULT_STYLE_TYPE_FILTERED_INTEREST = 7;

	/**
	 * keyword str
	 */
	private String keyword;

	/**
	 * Constructor of SingleSearchParameters instance
	 * 
	 * @param gpsPoint gps location
	 * @param keyword the keyword string
	 * @param resultStyleType the type of result style
	 * <br>
	 * <pre>
	 * RESULT_STYLE_TYPE_SINGLE_SEARCH normal single search 
	 * RESULT_STYLE_TYPE_SUGGEST suggest search 
	 * RESULT_STYLE_TYPE_GEOCODE geocode search 
	 * RESULT_STYLE_TYPE_AIRPORT airport search 
	 * RESULT_STYLE_TYPE_DEFAULT_LOCATION default location search 
	 * RESULT_STYLE_TYPE_INTEREST interest search 
	 * RESULT_STYLE_TYPE_FILTERED_INTEREST filtered interest search
	 * </pre>
	 */
	public SingleSearchParameters(Position gpsPoint, String keyword, int resultStyleType) {
		// A null position is replaced by a point with both coordinates at -999.0, outside any
		// valid latitude or longitude. The null check sits inline because super() must be the
		// first statement.
		super((gpsPoint == null) ? new GPSPoint(-999.0, -999.0) : gpsPoint, keyword);

		// Each style type from 1 to 7 gets a new filter carrying the matching RESULT_STYLE_*
		// string. Any other int throws, leaving no object.
		switch (resultStyleType) {
	        case RESULT_STYLE_TYPE_SINGLE_SEARCH:
		        this.searchFilter = new SingleSearchFilter(SingleSearchFilter.RESULT_STYLE_SINGLE_SEARCH);
		        break;
            
            case RESULT_STYLE_TYPE_SUGGEST:
		        this.searchFilter = new SingleSearchFilter(SingleSearchFilter.RESULT_STYLE_SUGGEST);
		        break;

            case RESULT_STYLE_TYPE_GEOCODE:
		        this.searchFilter = new SingleSearchFilter(SingleSearchFilter.RESULT_STYLE_GEOCODE);
		        break;

            case RESULT_STYLE_TYPE_AIRPORT:
                this.searchFilter = new SingleSearchFilter(SingleSearchFilter.RESULT_STYLE_AIRPORT);
		        break;

            case RESULT_STYLE_TYPE_DEFAULT_LOCATION:
 		        this.searchFilter = new SingleSearchFilter(SingleSearchFilter.RESULT_STYLE_DEFAULT_LOCATION);
		        break;

            case RESULT_STYLE_TYPE_INTEREST:
		        this.searchFilter = new SingleSearchFilter(SingleSearchFilter.RESULT_STYLE_INTEREST);
		        break;

            case RESULT_STYLE_TYPE_FILTERED_INTEREST:
		        this.searchFilter = new SingleSearchFilter(SingleSearchFilter.RESULT_STYLE_FILTERED_INTEREST);
		        break;

			default:
				throw new IllegalArgumentException("result style type parameter is invalid");
			
		}

	}
                                    
    /**
     * Constructs a SingleSearchParameters instance.
     * @param searchLocation search location
     * @param searchName search name
     * @param filter the {@link SingleSearchFilter} object
     */
    public SingleSearchParameters(Position searchLocation, String searchName, SearchFilter filter) {
         // use a placeholder position when no location is given
	     super((searchLocation == null) ? new GPSPoint(-999.0, -999.0) : searchLocation, searchName);
	     // The filter is neither null-checked nor required to be a SingleSearchFilter; any
	     // SearchFilter is stored as given.
	     this.searchFilter=filter;  

    } 
    
	/**
	 * set search name
	 */
	@Override
	public void setSearchName(String name) {
		// the name is also cached so it can be returned by getKeyword()
		super.setSearchName(name);
		// The keyword passed to a constructor goes to super and is not stored in this field here.
		keyword = name;
	}

	/**
	 * Returns the keyword last set as search name
	 * 
	 * @return a String representing the originating keyword in SingleSearch request
	 */
	public String getKeyword() {
		return keyword;
	}
	
}
