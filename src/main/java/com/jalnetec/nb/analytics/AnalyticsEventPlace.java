/*
 * Describes a place tied to an analytics event: flags for GPS basis, premium placement and
 * enhanced POI, an ID, the search query event ID, an index, an origin and two optional provider
 * cookies. AnalyticsEvent encodes these fields and writes origin, index and the event cookie only
 * under the larger connection limit.
 */
package com.jalnetec.nb.analytics;

import com.jalnetec.nb.search.Cookie;

public class AnalyticsEventPlace {

    public AnalyticsEventPlace() {

    }

    public boolean isGpsBased() {
        return gpsBased;
    }

    public void setGpsBased(boolean gpsBased) {
        this.gpsBased = gpsBased;
    }

    public Cookie getGoldenCookie() {
        return goldenCookie;
    }

    public void setGoldenCookie(Cookie goldenCookie) {
        this.goldenCookie = goldenCookie;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

	public boolean isPremiumPlacement() {
		return premiumPlacement;
	}

	public void setPremiumPlacement(boolean premiumPlacement) {
		this.premiumPlacement = premiumPlacement;
	}

	public boolean isEnhancedPOI() {
		return enhancedPOI;
	}

	public void setEnhancedPOI(boolean enhancedPOI) {
		this.enhancedPOI = enhancedPOI;
	}

	public int getSearchQueryEventId() {
		return searchQueryEventId;
	}

	public void setSearchQueryEventId(int searchQueryEventId) {
		this.searchQueryEventId = searchQueryEventId;
	}

	public Cookie getPlaceEventCookie() {
		return placeEventCookie;
	}

	public void setPlaceEventCookie(Cookie placeEventCookie) {
		this.placeEventCookie = placeEventCookie;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * Defaults to true, so a place that never calls setGpsBased, such as one rebuilt before its
	 * flags are read, reports GPS-based.
	 */
	private boolean gpsBased = true;

    private boolean premiumPlacement;

    private boolean enhancedPOI;

    private Cookie goldenCookie;
    
    private Cookie placeEventCookie;

    private String id;
    
    private int index;
    
    private int searchQueryEventId;
    private String origin;
}
