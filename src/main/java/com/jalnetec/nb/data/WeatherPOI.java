package com.jalnetec.nb.data;

public class WeatherPOI extends POI {
	
    protected WeatherPlace weatherPlace;

    public WeatherPOI(WeatherPlace place, double distance) {
        super(place, distance);
        // The same place goes through setWeatherPlace so the typed field is filled as well as the
        // base place.
        setWeatherPlace(place);
    }

    
    public Place getPlace(){
        return super.getPlace();
    }
    
    /**
     * Retrieve the weather place object associated with this POI
     * 
     * @return The place associated with this POI
     */
    public WeatherPlace getWeatherPlace(){
        return this.weatherPlace;
    }
    
    /**
     * Set the place for this POI
     * 
     * @param weatherPlace
     */
    public void setWeatherPlace(WeatherPlace weatherPlace){
        this.weatherPlace = weatherPlace;
        // Both are stored so getPlace and getWeatherPlace return the same object.
        super.setPlace(weatherPlace);
    }

}
