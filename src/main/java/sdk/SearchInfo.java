package sdk;

/**
 * Where a POI came from: the search request and the POI's index in its reply;
 * also which analytics events were already logged for the POI.
 */
public class SearchInfo {

	private SearchRequest request;
	private int index;
	private int tracked;

	public void setRequest(SearchRequest request) {
		this.request = request;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/** @return the id of the search's analytics query event */
	public int getSearchQueryEventId() {
		return request.analyticsEvent;
	}

	public boolean isTracked(byte eventType) {
		return (tracked & (1 << eventType)) != 0;
	}

	public void setTracked(byte eventType) {
		tracked |= 1 << eventType;
	}
}
