/*
 * A POI whose place is a FuelPlace, held in fuelPlace and also pushed into the base place through
 * setPlace.
 */
package com.jalnetec.nb.data;

public class FuelPOI extends POI {
	protected FuelPlace fuelPlace;
	
	public FuelPOI(FuelPlace place, double distance) {
		super(place, distance);
		setFuelPlace(place);
	}
	
	public Place getPlace() {
		return super.getPlace();
	}
  
    public FuelPlace getFuelPlace() {
  
        return fuelPlace;
    }
  
    public void setFuelPlace(FuelPlace fuelPlace) {
  
        this.fuelPlace = fuelPlace;
        setPlace(fuelPlace);
    }
 }
