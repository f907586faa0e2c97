/*
 * Reads weather elements into plain data objects: parseCurrentConditions fills a WeatherCondition,
 * and parseForecast fills a WeatherForecast for one day. Each field is assigned only when its
 * attribute is present, so a missing attribute leaves the field at whatever the new object starts
 * with. Measurements such as temperature and speed are read as floats, codes and counts as
 * variable-length longs, and text as strings. The two methods are static and share no state.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.WeatherCondition;
import com.jalnetec.nb.data.WeatherForecast;

import sdk.FloatAttributes;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * This class parses current weather conditions and forecasts from elements. <br>
 */
public class WeatherParser {
	/**
	 * Parse the element and create a WeatherCondition instance
	 * 
	 * @param element Input element
	 * @return Weather conditions
	 * 
	 */
	public static WeatherCondition parseCurrentConditions(TreeNode element) {
		// A new object is built for each call, so results from earlier calls are never modified.
		WeatherCondition condition = new WeatherCondition();
        // Checking hasAttribute first keeps an absent attribute from being read at all; the same
        // guard repeats for every field below.
        if(element.hasAttribute("temperature"))
    		condition.temperature = FloatAttributes.getFloat(element, "temperature");
        
        if(element.hasAttribute("dew-point"))
        	condition.dewPoint = FloatAttributes.getFloat(element, "dew-point");
        
        // Relative humidity is read from "rel-humidity" here, while parseForecast reads
        // "relative-humidity", so the two elements use different names for it.
        if(element.hasAttribute("rel-humidity"))
        	condition.relativeHumidity = VarLongAttributes.getVarLong(element, "rel-humidity");
        
        if(element.hasAttribute("wind-speed"))
        	condition.windSpeed = FloatAttributes.getFloat(element, "wind-speed");
        
        // Wind direction comes as a variable-length long, unlike the float wind speed and gust
        // around it.
        if(element.hasAttribute("wind-direction"))
        	condition.windDirection = VarLongAttributes.getVarLong(element, "wind-direction");
        
        if(element.hasAttribute("wind-gust"))
        	condition.windGust = FloatAttributes.getFloat(element, "wind-gust");
        
        if(element.hasAttribute("pressure"))
        	condition.pressure = FloatAttributes.getFloat(element, "pressure");
        
        // The condition text and its numeric code are read separately, and each may appear without
        // the other.
        if(element.hasAttribute("condition"))
        	condition.condition = StringAttributes.getString(element, "condition");
        
        if(element.hasAttribute("condition-code"))
        	condition.conditionCode = VarLongAttributes.getVarLong(element, "condition-code");
        
        // Sky coverage is kept as text and is not parsed.
        if(element.hasAttribute("sky"))
        	condition.skyCoverage = StringAttributes.getString(element, "sky");
        
        if(element.hasAttribute("ceiling"))
        	condition.ceiling = FloatAttributes.getFloat(element, "ceiling");
        
        // Visibility is read as a variable-length long, unlike the float ceiling above it.
        if(element.hasAttribute("visibility"))
        	condition.visibility = VarLongAttributes.getVarLong(element, "visibility");
        
        if(element.hasAttribute("heat-index"))
        	condition.heatIndex = FloatAttributes.getFloat(element, "heat-index");
        
        if(element.hasAttribute("wind-chill"))
        	condition.windChill = FloatAttributes.getFloat(element, "wind-chill");
        
        if(element.hasAttribute("snow-depth"))
        	condition.snowDepth = FloatAttributes.getFloat(element, "snow-depth");
        
        // The four temperature extremes cover 6-hour and 24-hour windows, and each is a separate
        // optional float.
        if(element.hasAttribute("max-temp-6hr"))
        	condition.maxTempIn6Hours = FloatAttributes.getFloat(element, "max-temp-6hr");
        
        if(element.hasAttribute("max-temp-24hr"))
        	condition.maxTempIn24Hours  = FloatAttributes.getFloat(element, "max-temp-24hr");
        
        if(element.hasAttribute("min-temp-6hr"))
        	condition.minTempIn6Hours = FloatAttributes.getFloat(element, "min-temp-6hr");

        if(element.hasAttribute("min-temp-24hr"))
        	condition.minTempIn24Hours = FloatAttributes.getFloat(element, "min-temp-24hr");
        
        // Precipitation totals over 3, 6 and 24 hours are likewise independent, and any subset may
        // be present.
        if(element.hasAttribute("precipitation-3hr"))
        	condition.precipitationOver3Hours = FloatAttributes.getFloat(element, "precipitation-3hr");
        
        if(element.hasAttribute("precipitation-6hr"))
        	condition.precipitationOver6Hours = FloatAttributes.getFloat(element, "precipitation-6hr");
        
        if(element.hasAttribute("precipitation-24hr"))
        	condition.precipitationOver24Hours = FloatAttributes.getFloat(element, "precipitation-24hr");
        
        // Update time is stored as the raw long value without conversion.
        if(element.hasAttribute("update-time"))
        	condition.updateTime = VarLongAttributes.getVarLong(element, "update-time");
        
        // The UTC offset arrives as a string and goes through Integer.parseInt, so text that is
        // not a plain integer, such as "5.5", throws NumberFormatException out of this method.
        if(element.hasAttribute("utc-offset"))
        	condition.utcOffset = Integer.parseInt(StringAttributes.getString(element, "utc-offset"));
        
        return condition;
	}

	/**
	 * Parse the element and create a WeatherForecast instance for a single day. <br>
	 */
	public static WeatherForecast parseForecast(TreeNode element) {
		WeatherForecast forecast = new WeatherForecast();
		// The forecast date is read as a variable-length long and stored unchanged.
		if(element.hasAttribute("date"))
			forecast.date = VarLongAttributes.getVarLong(element, "date");
		
		if(element.hasAttribute("high-temperature"))
			forecast.highTemperature = FloatAttributes.getFloat(element, "high-temperature");
		
		if(element.hasAttribute("low-temperature"))
			forecast.lowTemperature = FloatAttributes.getFloat(element, "low-temperature");
		
		if(element.hasAttribute("relative-humidity"))
			forecast.relativeHumidity = VarLongAttributes.getVarLong(element, "relative-humidity");

        if(element.hasAttribute("wind-speed"))
        	forecast.windSpeed = FloatAttributes.getFloat(element, "wind-speed");
        
        if(element.hasAttribute("wind-direction"))
        	forecast.windDirection = VarLongAttributes.getVarLong(element, "wind-direction");
        
        // Precipitation probability is a variable-length long, like the condition code and UV
        // index below.
        if(element.hasAttribute("precipitation-probability"))
        	forecast.precipitationProbability = VarLongAttributes.getVarLong(element, "precipitation-probability");
        
        if(element.hasAttribute("condition"))
        	forecast.condition = StringAttributes.getString(element, "condition");
        
        if(element.hasAttribute("condition-code"))
        	forecast.conditionCode = VarLongAttributes.getVarLong(element, "condition-code");
        
        if(element.hasAttribute("uv-index"))
        	forecast.uvIndex = VarLongAttributes.getVarLong(element, "uv-index");
        
        // The UV description is text kept alongside the numeric index.
        if(element.hasAttribute("uv-description"))
        	forecast.uvDescription = StringAttributes.getString(element, "uv-description");

        // Sunrise, sunset, moonrise and moonset are kept as strings and are not converted to
        // times.
        if(element.hasAttribute("sunrise"))
        	forecast.sunRiseTime = StringAttributes.getString(element, "sunrise");
        
        if(element.hasAttribute("sunset"))
        	forecast.sunSetTime = StringAttributes.getString(element, "sunset");
        
        if(element.hasAttribute("moonrise"))
        	forecast.moonRiseTime = StringAttributes.getString(element, "moonrise");
        
        if(element.hasAttribute("moonset"))
        	forecast.moonSetTime = StringAttributes.getString(element, "moonset");
        
        // Moon phase, by contrast, is read as a variable-length long.
        if(element.hasAttribute("moon-phase"))
        	forecast.moonPhase = VarLongAttributes.getVarLong(element, "moon-phase");
        
        if(element.hasAttribute("update-time"))
        	forecast.updateTime = VarLongAttributes.getVarLong(element, "update-time");
        
        // An element with none of these attributes still yields a forecast object, never null.
        return forecast;
	}
}
