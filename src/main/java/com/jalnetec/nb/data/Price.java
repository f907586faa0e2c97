/*
 * Holds a price as a number, a currency string and an update time in a plain mutable bean; nothing
 * is checked, so unset fields stay 0 or null.
 */
package com.jalnetec.nb.data;

/**
 * this class represents price.
 */

public class Price {

	private double value;
	private String currency;
	private long updatedTime;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

}
