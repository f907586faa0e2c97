/*
 * Runs a weather search at one point with no filter and checks the current conditions and a
 * seven-day forecast from the place in the result, then waits for onRequestComplete.
 */
package com.jalnetec.nb.search.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.WeatherForecast;
import com.jalnetec.nb.data.WeatherPlace;
import com.jalnetec.nb.search.SearchScheme;

import org.junit.Test;

public class WeatherSearchTest extends StandInTest {

	@Test
	public void givesTheConditionsAndAWeekOfForecastAtThePoint() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		WeatherSearchHandler.getHandler((WeatherSearchListener) recorder.listener(WeatherSearchListener.class),
				context).startRequest(new WeatherSearchParameters(new GPSPoint(40.0, -75.0),
						SearchScheme.ATLASBOOK_STANDARD, null));
		WeatherPlace place = ((WeatherSearchInformation) recorder.await("onWeatherSearch")[0]).getWeatherPOI()
				.getWeatherPlace();
		assertEquals(40.0, place.getLocation().getLatitude(), 0.001);
		assertEquals(10.0, place.getWeatherCondition().temperature, 0.001);
		// The offset is in seconds: five hours behind UTC is -18000.
		assertEquals(-5 * 3600, place.getWeatherCondition().utcOffset);
		assertEquals(7, place.getWeatherForecastCount());
		WeatherForecast tomorrow = place.getWeatherForecastFor(1);
		assertTrue(tomorrow.highTemperature > tomorrow.lowTemperature);
		// Forecast dates are in seconds, so consecutive days differ by 86400.
		assertEquals(place.getWeatherForecastFor(0).date + 86400, tomorrow.date);
		// Completion is awaited after the result, which the listener receives first.
		recorder.await("onRequestComplete");
	}
}
