/*
 * Plain holder for one fuel entry: a Price, a FuelType, a unit code set from a string, and two
 * flags, average and low, each with its own getter and setter.
 */
package com.jalnetec.nb.data;

public class Fuel {
	private Price fuelPrice;
	private FuelType fuelType;	
	/**
	 * Stays 0, matching neither unit constant, until setFuelUnit is called.
	 */
	private short fuelUnit;
	private boolean average;
	private boolean low;
	
	public static final short UNIT_GALLON= 1;
	public static final short UNIT_LITRES = 2;
	
	public Price getFuelPrice() {
		return fuelPrice;
	}
	
	public void setFuelPrice(Price fuelPrice) {
		this.fuelPrice = fuelPrice;
	}
	
	public FuelType getFuelType() {
		return fuelType;
	}
	
	public void setFuelType(FuelType fuelType) {
		this.fuelType = fuelType;
	}
	
	public short getFuelUnit() {
		return fuelUnit;
	}
	
	/**
	 * Only "g" in any case gives UNIT_GALLON; any other string, empty included, gives UNIT_LITRES,
	 * and null throws NullPointerException.
	 */
	public void setFuelUnit(String unit) {
		if(unit.equalsIgnoreCase("g"))
			this.fuelUnit = UNIT_GALLON;
		else
			this.fuelUnit = UNIT_LITRES;
	}
	
	public boolean isAverage() {
		return average;
	}
	
	public void setAverage(boolean average) {
		this.average = average;
	}
	
	public boolean isLow() {
		return low;
	}
	
	public void setLow(boolean low) {
		this.low = low;
	}
}
