package com.jalnetec.nb.data;

import java.util.Vector;

public class WeatherPlace extends Place {
	
	private WeatherCondition weatherCondition;
	/**
	 * Forecasts keep insertion order and are never removed, so index 0 is the first one added.
	 */
	private Vector weatherForecasts = new Vector(1);
	
	/**
	 * Get the Current Weather Condition for the place
	 * 
	 * @return WeatherCondition Object
	 */
	public WeatherCondition getWeatherCondition() {
		return weatherCondition;
	}
	
	/**
	 * Set the Current Weather Condition for the place
	 * 
	 * @param weatherCondition
	 */
	public void setWeatherCondition(WeatherCondition weatherCondition) {
		this.weatherCondition = weatherCondition;
	}
	
	/**
	 * Get the number of forecasts available
	 * 
	 * @return The total number of forecasts available
	 */
	public int getWeatherForecastCount() {
		return weatherForecasts.size();
	}
	
	/**
	 * Get the weather forecast object for the passed index
	 * 
	 * @param index Weather forecast object index 
	 * @return WeatherForecast object
	 * 
	 * @throws IndexOutOfBoundsException
	 */
	public WeatherForecast getWeatherForecastFor(int index) throws IndexOutOfBoundsException {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException, a subclass of the declared
		// exception, for a negative index or one at or past the count.
		return (WeatherForecast)weatherForecasts.elementAt(index);
    }
	
	/**
	 * Add forecasts for a place
	 * 
	 * @param weatherForecast WeatherForecast object
	 */
	public void addWeatherForecast(WeatherForecast weatherForecast) {
		// A null is accepted here and later returned as null by getWeatherForecastFor.
		weatherForecasts.addElement(weatherForecast);
    }	
}
