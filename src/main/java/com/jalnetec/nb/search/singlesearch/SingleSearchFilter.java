package com.jalnetec.nb.search.singlesearch;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.SearchFilter;

import java.util.Enumeration;

import sdk.StringAttributes;
import sdk.TreeNode;

/**
 * SingleSearchFilter is used to describe various search attributes and used to
 * pass search filter to a Single search request. Intended for adding POI
 * specific search filters as strings
 **/
public class SingleSearchFilter extends SearchFilter {

	/**
	 * The "source" values below are the strings written under SOURCE_KEY by setSearchSource.
	 */
	private static final String SOURCE_KEY = "source"; // key for source filter
	private static final String COUNTRY_CODE_KEY = "countrycode"; // key for country code filter
	private static final String MAIN_SCREEN_SOURCE = "main-screen"; // value for main-screen source
	private static final String PLACE_SCREEN_SOURCE = "place-screen"; // value for place-screen source
	private static final String ADDRESS_SCREEN_SOURCE = "address-screen"; // value for address-screen source
	private static final String AIRPORT_SCREEN_SOURCE = "airport-screen"; // value for airport-screen source
	private static final String NAVIGATION_SOURCE = "navigation"; // value for navigation source
	private static final String DEFAULT_LOCATION_SOURCE = "default-location"; // value for default-location source
	private static final String HOME_SCREEN_SOURCE = "home-screen"; // value for home-screen source

	/**
	 * Result style, "single-search". Indicates a normal search of search name.
	 */
	public static final String RESULT_STYLE_SINGLE_SEARCH = "single-search";

	/**
	 * Result style, "suggest". Used in search suggestion.
	 */
	public static final String RESULT_STYLE_SUGGEST = "suggest";

	/**
	 * Result style, "geocode".
	 */
	public static final String RESULT_STYLE_GEOCODE = "geocode";

	/**
	 * Result style, "airport".
	 */
	public static final String RESULT_STYLE_AIRPORT = "airport";

	/**
	 * Result style, "default-location".
	 */
	public static final String RESULT_STYLE_DEFAULT_LOCATION = "default-location";

	/**
	 * Result style, "interest".
	 */
	public static final String RESULT_STYLE_INTEREST = "interest";

	/**
	 * Result style, "filtered-interest".
	 */
	public static final String RESULT_STYLE_FILTERED_INTEREST = "filtered-interest";

	/**
	 * Construct and configure a SingleSearchFilter from a result style.
	 *
	 * @param style
	 *            Result style of the returned results. Valid values:
	 *            <ul>
	 *            <li>RESULT_STYLE_SINGLE_SEARCH
	 *            <li>RESULT_STYLE_SUGGEST
	 *            <li>RESULT_STYLE_GEOCODE
	 *            <li>RESULT_STYLE_AIRPORT
	 *            <li>RESULT_STYLE_DEFAULT_LOCATION
	 *            <li>RESULT_STYLE_INTEREST
	 *            <li>RESULT_STYLE_FILTERED_INTEREST
	 *            </ul>
	 */
	public SingleSearchFilter(String style) {
		super();

		// Only null is rejected. Any other string is stored as the result style, even if it is not
		// one of the RESULT_STYLE_* constants.
		if (null == style)
			throw new IllegalArgumentException("result style parameter is null");

		resultStyle = style;
	}

	/**
	 * Construct and configure a SingleSearchFilter from a TreeNode whose
	 * "pair" children hold key/value search pairs.
	 * 
	 * @param tn
	 *            a TreeNode to configure SingleSearchFilter.
	 */
	public SingleSearchFilter(TreeNode tn) {
		super();

		if (null == tn)
			throw new IllegalArgumentException("filter parameter is null");

		// This constructor does not set resultStyle. Pairs are added in tree order through
		// addSearchPair, with key and value taken as read; neither is checked for null here.
		for (Enumeration e = tn.getChildrenNamed("pair"); e.hasMoreElements();) {
			TreeNode tnPair = (TreeNode) e.nextElement();
			String key = StringAttributes.getString(tnPair, "key");
			String value = StringAttributes.getString(tnPair, "value");
			this.addSearchPair(new Pair(key, value));
		}
	}

	/**
	 * Sets search source.
	 *
	 * @param src
	 *            the search source: 2 (navigation) or one of the
	 *            SINGLE_SEARCH_SOURCE_* values of SingleSearchParameters
	 */
	@Override
	public void setSearchSource(byte src) {
		// The valid bytes are the literal 2 and the SingleSearchParameters source constants 11 to
		// 16. Any other value throws before any pair is written. Each case writes the same
		// "source" key through updateSearchPair.
		switch (src) {
		case SingleSearchParameters.SINGLE_SEARCH_SOURCE_MAIN_SCREEN:
			this.updateSearchPair(new Pair(SOURCE_KEY, MAIN_SCREEN_SOURCE));
			break;

		case SingleSearchParameters.SINGLE_SEARCH_SOURCE_PLACE_SCREEN:
			this.updateSearchPair(new Pair(SOURCE_KEY, PLACE_SCREEN_SOURCE));
			break;

		case SingleSearchParameters.SINGLE_SEARCH_SOURCE_ADDRESS_SCREEN:
			this.updateSearchPair(new Pair(SOURCE_KEY, ADDRESS_SCREEN_SOURCE));
			break;

		case SingleSearchParameters.SINGLE_SEARCH_SOURCE_AIRPORT_SCREEN:
			this.updateSearchPair(new Pair(SOURCE_KEY, AIRPORT_SCREEN_SOURCE));
			break;

		case 2:
			this.updateSearchPair(new Pair(SOURCE_KEY, NAVIGATION_SOURCE));
			break;

		case SingleSearchParameters.SINGLE_SEARCH_SOURCE_DEFAULTLOCATION_SCREEN:
			this.updateSearchPair(new Pair(SOURCE_KEY, DEFAULT_LOCATION_SOURCE));
			break;

		case SingleSearchParameters.SINGLE_SEARCH_SOURCE_HOME_SCREEN:
			this.updateSearchPair(new Pair(SOURCE_KEY, HOME_SCREEN_SOURCE));
			break;

		default:
			throw new IllegalArgumentException("search source parameter is invalid");
		}
	}

	/**
	 * Sets the country code of the POI.
	 *
	 * @param strCountryCode
	 *            the country code
	 */
	public void setCountryCode(String strCountryCode) {
		// The country code is not checked, so null is passed on to updateSearchPair as is.
		this.updateSearchPair(new Pair(COUNTRY_CODE_KEY, strCountryCode));
	}


	@Override
	public String toString() {
		// Each pair is printed followed by ", ", then the result style. For example, one source
		// pair gives "[source : main-screen], single-search". With no pairs only the style is
		// printed, and a null style appends "null".
		StringBuffer sb = new StringBuffer();
		int filterCount = this.getFilterCount();
		Pair pair = null;

		for (int i = 0; i < filterCount; i++) {
			pair = this.getSearchPair(i);
			sb.append("[" + pair.getKey() + " : " + pair.getValue() + "], ");
		}

		sb.append(resultStyle);

		return sb.toString();
	}
}
