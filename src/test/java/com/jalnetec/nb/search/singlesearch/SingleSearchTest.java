/*
 * Checks SingleSearchHandler in its two result styles around one point. A single search for a name
 * answers onSingleSearch with places, and a suggest search answers onSuggestionSearch with
 * completions of the typed text. The parameters helper builds either style and sets the search
 * name only when one is given, which the last test relies on to send a search with no name.
 */
package com.jalnetec.nb.search.singlesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.search.poi.POISearchInformation;

import org.junit.Test;

public class SingleSearchTest extends StandInTest {

	private SingleSearchParameters parameters(int style, String name) {
		SingleSearchParameters parameters = new SingleSearchParameters(new GPSPoint(48.85, 2.35), "atlasbook-standard",
				style);
		// A null name leaves the search name unset rather than setting it to null.
		if (name != null)
			parameters.setSearchName(name);
		return parameters;
	}

	@Test
	public void singleSearchFindsNamedPlacesAroundThePoint() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		SingleSearchHandler handler = SingleSearchHandler.getHandler(
				(SingleSearchListener) recorder.listener(SingleSearchListener.class), context);
		handler.startRequest(parameters(SingleSearchParameters.RESULT_STYLE_TYPE_SINGLE_SEARCH, "pizza"));
		POISearchInformation result = (POISearchInformation) recorder.await("onSingleSearch")[0];
		// No result count is set here, and ten places come back.
		assertEquals(10, result.getResultCount());
		assertEquals("pizza 1", result.getPOI(0).getPlace().getName());
		assertEquals(48.85, result.getPOI(0).getPlace().getLocation().getLatitude(), 0.01);
	}

	@Test
	public void suggestionsCompleteTheTypedText() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		SingleSearchHandler handler = SingleSearchHandler.getHandler(
				(SuggestionSearchListener) recorder.listener(SuggestionSearchListener.class), context);
		SingleSearchParameters parameters = parameters(SingleSearchParameters.RESULT_STYLE_TYPE_SUGGEST, "piz");
		// Three suggestions are asked for and exactly three come back, each completing piz; the
		// first is a POI whose search filter names it.
		parameters.setDesiredResultCount(3);
		handler.startRequest(parameters);
		SuggestionSearchInformation result = (SuggestionSearchInformation) recorder.await("onSuggestionSearch")[0];
		assertEquals("piz", result.getKeyword());
		assertEquals(3, result.getResultCount());
		SuggestMatch first = result.getSuggestMatch(0);
		assertEquals("piz Cafe", first.getLine1());
		assertEquals(SuggestMatch.MATCH_TYPE_POI, first.getMatchType());
		assertEquals("piz Cafe", first.getSearchFilter().getValue("name"));
	}

	/** Without a search name there is no keyword, and the reply reaches the listener as nothing. */
	@Test
	public void suggestionSearchWithoutANameGivesNothing() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		SuggestionSearchListener listener = (SuggestionSearchListener) recorder.listener(SuggestionSearchListener.class);
		SingleSearchHandler unnamed = SingleSearchHandler.getHandler(listener, context);
		// Both handlers share one listener, so both replies arrive through the same callback and
		// only the handler argument tells them apart.
		SingleSearchHandler named = SingleSearchHandler.getHandler(listener, context);
		unnamed.startRequest(parameters(SingleSearchParameters.RESULT_STYLE_TYPE_SUGGEST, null));
		named.startRequest(parameters(SingleSearchParameters.RESULT_STYLE_TYPE_SUGGEST, "piz"));
		// the replies come back in order, so the first result a listener sees is the named search's
		Object[] first = recorder.await("onSuggestionSearch");
		// The second argument of onSuggestionSearch is the handler that made the request.
		assertSame(named, first[1]);
	}
}
