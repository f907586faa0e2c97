package com.jalnetec.nb.data;

/**
 * Plain holder with public fields and no checks; whoever fills it decides the units. Only ceiling
 * and the three precipitation totals start at -1; every other number starts at 0 and every string
 * at null. A stored 0 in those four fields can therefore be told apart from one never filled.
 */
public class WeatherCondition {

    /**
     * Current Temperature
     *
     */
    public float temperature;
    /**
     * Dew Point
     *
     */
    public float dewPoint;
    /**
     * Relative Humidity
     *
     */
    public long relativeHumidity;
    /**
     * Wind Speed
     *
     */
    public float windSpeed;
    /**
     * Wind Gust
     *
     */
    public float windGust;
    /**
     * Direction the wind is blowing
     *
     */
    public long windDirection;
    /**
     * Barometric Pressure
     *
     */
    public float pressure;
    /**
     * Weather Condition (Raining, Clear, etc.)
     *
     */
    public String condition;
    /**
     * Condition Code
     *
     */
    public long conditionCode;
    /**
     * Sky Coverage
     *
     */
    public String skyCoverage;
    /**
     * Cloud Ceiling
     *
     */
    public float ceiling = -1;
    /**
     * Visibility
     *
     */
    public long visibility;
    /**
     * Heat Index
     *
     */
    public float heatIndex;
    /**
     * Wind Chill
     *
     */
    public float windChill;

    /**
     * Snow Depth
     *
     */
    public float snowDepth;
    /**
     * Maximum Temperature Over 6 Hours
     *
     */
    public float maxTempIn6Hours;
    /**
     * Maximum Temperature Over 24 Hours
     *
     */
    public float maxTempIn24Hours;
    /**
     * Minimum Temperature Over 6 Hours
     *
     */
    public float minTempIn6Hours;
    /**
     * Minimum Temperature Over 24 Hours
     *
     */
    public float minTempIn24Hours;
    /**
     * Precipitation Over 3 Hours
     *
     */
    public float precipitationOver3Hours = -1;
    /**
     * Precipitation Over 6 Hours
     *
     */
    public float precipitationOver6Hours = -1;
    /**
     * Precipitation Over 24 Hours
     *
     */
    public float precipitationOver24Hours = -1;
    /**
     * Time the weather information is read
     *
     */
    public long updateTime;
    /**
     * UTC Offset
     *
     */
    public int utcOffset;

}
