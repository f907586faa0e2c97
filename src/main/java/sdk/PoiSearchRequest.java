package sdk;

import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.poi.POISearchParameters;

class PoiSearchRequest extends SearchRequest {

	PoiSearchRequest(POISearchParameters param, SessionListener sl) {
		super(param, sl);
	}
	public POISearchParameters getSearchParameters() {
		return (POISearchParameters) parameters;
	}
}
