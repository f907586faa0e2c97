/*
 * A Place with an ordered Vector of Fuel entries, read back by index in the order addFuel appended
 * them.
 */
package com.jalnetec.nb.data;

import java.util.Vector;

public class FuelPlace extends Place {
	protected Vector fuels = new Vector();
 
	public int getFuelCount() {
		return this.fuels.size();
	}

	public Fuel getFuel(int i) throws IndexOutOfBoundsException {
		return (Fuel)this.fuels.elementAt(i);
	}
    
    public void addFuel(Fuel f) {
    	this.fuels.addElement(f);
    }
}
