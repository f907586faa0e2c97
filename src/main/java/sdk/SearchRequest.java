package sdk;

import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.data.PositionSerializer;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.SearchParameters;

/**
 * The search query base: a "proxpoi" query written from the search parameters
 * (the vocabulary of SearchRequest2); the reply goes to the listener.
 */
public abstract class SearchRequest extends Request {

	// the iter-command values, at the index of SearchParameters.SEARCH_START/NEXT/PREV
	private static final String[] COMMANDS = { "", "start", "next", "prev" };

	protected SearchParameters parameters;

	/** The id of the search's analytics query event (Analytics.startSearch). */
	protected int analyticsEvent;

	protected SearchRequest(SearchParameters parameters, SessionListener listener) {
		super(listener);
		this.parameters = parameters;
	}

	protected String getName() {
		return "proxpoi";
	}

	public void writeBody(TemplateElement body) {
		body.addChild(PositionSerializer.serialize(parameters.getPosition()));
		if (parameters.getTopLeftBoundaryPoint() != null && parameters.getBottomRightBoundaryPoint() != null) {
			TemplateElement box = new TemplateElement("box", body);
			box.addChild(DataPoint.createTPS(parameters.getTopLeftBoundaryPoint()));
			box.addChild(DataPoint.createTPS(parameters.getBottomRightBoundaryPoint()));
		}
		TemplateElement ic = new TemplateElement("iter-command", body);
		ic.setAttribute("state", (byte[]) parameters.getIterationState());
		StringAttributes.putString(ic, "command", COMMANDS[parameters.getIterationCommand()]);
		IntAttributes.putInt(ic, "number", parameters.getDesiredResultCount());
		body.addChild(SearchSerializer.filterToElement(parameters.getSearchFilter()));
		StringAttributes.putString(body, "scheme", parameters.getScheme());
		StringAttributes.putString(body, "language", parameters.getLanguage());
		if (parameters.getRouteID() != null) {
			TemplateElement corridor = new TemplateElement("route-corridor", body);
			corridor.setAttribute("route-id", parameters.getRouteID());
			VarLongAttributes.putVarLong(corridor, "distance", parameters.getDistance());
			VarLongAttributes.putVarLong(corridor, "width", parameters.getWidth());
		}
		if (parameters.wantPremium()) {
			new TemplateElement("want-premium-placement", body);
		}
		if (parameters.wantSpellingSuggestion()) {
			new TemplateElement("want-spelling-suggestion", body);
		}
		if (parameters.wantExtendedDetails()) {
			new TemplateElement("want-extended-details", body);
		}
	}

	/** Logs the search query for analytics (as SearchRequest2 does), then hands the reply on. */
	public void onReply(Request request, TreeNode node) {
		if (NBInternal.getInstance().getConfig().isEnabled(14)) {
			parameters.setSearchEventCookie(PoiParser.parseCookie(node, "search-event-cookie"));
			analyticsEvent = Analytics.startSearch(parameters);
		}
		super.onReply(request, node);
	}

	/** @return this request, for the SearchInfo of the POIs of its reply */
	public SearchRequest getRequest() {
		return this;
	}
}
