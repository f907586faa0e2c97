package com.jalnetec.nb.data;

/**
 * Public fields set directly, with no checks. Only precipitationProbability starts at -1, so a
 * stored 0 percent differs from a value never filled. Sun and moon times are kept as text, not
 * parsed, and the other fields start at 0 or null.
 */
public class WeatherForecast {

    /**
     * Date of the forecast
     *
     */
    public long date;
    /**
     * High Temperature for the given day
     *
     */
    public float highTemperature;
    /**
     * Low Temperature for the given day
     *
     */
    public float lowTemperature;
    /**
     * Wind Speed for the given day
     *
     */
    public float windSpeed;
    /**
     * Direction of the wind for the given day
     *
     */
    public long windDirection;
    /**
     * Probability of Precipitation
     *
     */
    public long precipitationProbability = -1;
    /**
     * Average Relative Humidity during the given day
     *
     */
    public long relativeHumidity;
    /**
     * Weather Condition
     *
     */
    public String condition;
    /**
     * Weather Condition Code
     *
     */
    public long conditionCode;
    /**
     * Maximum UV Index
     *
     */
    public long uvIndex;
    /**
     * UV Index Description
     *
     */
    public String uvDescription;
    /**
     * Sun Rise Time
     *
     */
    public String sunRiseTime;
    /**
     * Sun Set Time
     *
     */
    public String sunSetTime;
    /**
     * Moon Rise Time
     *
     */
    public String moonRiseTime;
    /**
     * Moon Set Time
     *
     */
    public String moonSetTime;
    /**
     * Moon Phase
     *
     */
    public long moonPhase;
    /**
     * Time the weather information is read
     *
     */
    public long updateTime;
}
