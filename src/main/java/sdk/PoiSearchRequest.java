/*
 * Search request built from POISearchParameters. For a details search it adds the POI's place
 * after the body that SearchRequest writes, so getPOI() must not be null then.
 */
package sdk;

import com.jalnetec.nb.internal.data.PlaceSerializer;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.poi.POISearchParameters;

class PoiSearchRequest extends SearchRequest {

	PoiSearchRequest(POISearchParameters param, SessionListener sl) {
		super(param, sl);
	}
	public POISearchParameters getSearchParameters() {
		return (POISearchParameters) parameters;
	}

	/** The query; a details search names its POI by the POI's place. */
	public void writeBody(TemplateElement body) {
		super.writeBody(body);
		if (parameters.wantDetailsData()) {
			body.addChild(PlaceSerializer.placeToElement(getSearchParameters().getPOI().getPlace()));
		}
	}
}
