/*
 * Weather search result filled in by WeatherSearchSession. It holds one WeatherPOI and gives
 * package-private setters for the inherited result state and exhausted flag.
 */
package sdk;

import com.jalnetec.nb.data.WeatherPOI;
import com.jalnetec.nb.search.weather.WeatherSearchInformation;

public class WeatherSearchResult extends WeatherSearchInformation
{
    private WeatherPOI weatherPOI;

    @Override
    public WeatherPOI getWeatherPOI()
    {
        return weatherPOI;
    }

    public void setWeatherPOI(WeatherPOI weatherPOI)
    {
        this.weatherPOI = weatherPOI;
    }

    void setResultState(Object resultState)
    {
        this.resultState = resultState;
    }

    void setExhausted(boolean exhausted)
    {
        this.exhausted = exhausted;
    }
}
