/*
 * Drives POISearchHandler through a listener Recorder. One test asks for named places and pages on
 * to the next slice; the other runs a fuel category search with a rating filter and checks fuel
 * prices and summaries. The search helper starts a request and blocks on the onLocalSearch
 * callback, so each call returns that request's result before the next one begins.
 */
package com.jalnetec.nb.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.Fuel;
import com.jalnetec.nb.data.FuelPOI;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.search.SearchParameters;

import java.util.Vector;

import org.junit.Test;

import sdk.FuelSearchFilter;
import sdk.RatingSearchFilter;
import sdk.SearchResult;

public class POISearchTest extends StandInTest {

	/**
	 * Starting the request and awaiting its callback in one step keeps each request paired with
	 * its result, even when a later call reuses the same handler and parameters.
	 */
	private POISearchInformation search(POISearchHandler handler, Recorder recorder, POISearchParameters parameters)
			throws Exception {
		handler.startRequest(parameters);
		return (POISearchInformation) recorder.await("onLocalSearch")[0];
	}

	@Test
	public void findsPlacesAroundThePointAndPagesOn() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		POISearchHandler handler = POISearchHandler.getHandler(
				(POISearchListener) recorder.listener(POISearchListener.class), context);
		POISearchParameters parameters = new POISearchParameters(new GPSPoint(40.0, -75.0), "atlasbook-standard");
		parameters.setSearchName("coffee");
		// Fifteen desired gives a first page of 15, with more results still to come.
		parameters.setDesiredResultCount(15);

		POISearchInformation first = search(handler, recorder, parameters);
		assertEquals(15, first.getResultCount());
		POI nearest = first.getPOI(0);
		assertEquals("coffee 1", nearest.getPlace().getName());
		assertEquals(40.0, nearest.getPlace().getLocation().getLatitude(), 0.01);
		assertEquals(-75.0, nearest.getPlace().getLocation().getLongitude(), 0.01);
		assertTrue(first.hasMoreResults());

		// SEARCH_NEXT with the earlier result asks for the slice after it: the next page starts at
		// coffee 16, and its 10 places end the results, 25 in all.
		parameters.setIterationCommand(SearchParameters.SEARCH_NEXT, first);
		POISearchInformation next = search(handler, recorder, parameters);
		assertEquals(10, next.getResultCount());
		assertEquals("coffee 16", next.getPOI(0).getPlace().getName());
		assertFalse(next.hasMoreResults());
	}

	@Test
	public void fuelSearchWithRatingsGivesPricesAndSummaries() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		POISearchHandler handler = POISearchHandler.getHandler(
				(POISearchListener) recorder.listener(POISearchListener.class), context);
		POISearchParameters parameters = new POISearchParameters(new GPSPoint(51.5, -0.1), "atlasbook-standard");
		parameters.addSearchCategory("gas-station");
		// The fuel filter names the premium grade, which each station's first fuel then carries.
		parameters.addFilter(new FuelSearchFilter("premium"));
		RatingSearchFilter rating = new RatingSearchFilter();
		rating.setRatingFilter(true);
		parameters.addFilter(rating);

		POISearchInformation result = search(handler, recorder, parameters);
		assertEquals(10, result.getResultCount());
		FuelPOI station = (FuelPOI) result.getPOI(0);
		assertEquals("gas-station", station.getPlace().getCategory(0).getCode());
		Fuel fuel = station.getFuelPlace().getFuel(0);
		assertEquals("premium", fuel.getFuelType().getTypeCode());
		assertEquals(Fuel.UNIT_GALLON, fuel.getFuelUnit());
		assertTrue(station.getEnhancedData().hasRating());

		// The fuel summaries come from the same result object seen as a SearchResult; element 0 is
		// the average and element 1 the low price.
		Vector summaries = ((SearchResult) result).getFuelSummaries();
		Fuel low = (Fuel) summaries.elementAt(1);
		assertTrue(((Fuel) summaries.elementAt(0)).isAverage() && low.isLow());
		// The low summary acts as a floor: no station's first fuel price may be below it.
		for (int i = 0; i < result.getResultCount(); i++)
			assertTrue(low.getFuelPrice().getValue() <= ((FuelPOI) result.getPOI(i)).getFuelPlace().getFuel(0)
					.getFuelPrice().getValue());
	}
}
