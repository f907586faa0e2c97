package com.jalnetec.nb.search.weather;

import com.jalnetec.nb.data.WeatherPOI;
import com.jalnetec.nb.search.SearchInformation;

/**
 * What a weather search found: the weather station with its conditions and forecast.
 */
public abstract class WeatherSearchInformation extends SearchInformation {

	public abstract WeatherPOI getWeatherPOI();
}
