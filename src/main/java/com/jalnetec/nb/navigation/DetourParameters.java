/*
 * Collects DetourAvoid entries in the order they are added. getDetourAvoids returns the live
 * Vector, so changes made through it alter this object.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.DetourAvoid;

import java.util.Vector;

public class DetourParameters {
	private Vector /* DetourAvoid */detourAvoids = new Vector();

	public void addDetourAvoid(DetourAvoid detourAvoid) {
		detourAvoids.addElement(detourAvoid);
	}

	/**
	 * @return Vector of detour Avoid objects
	 */
	public Vector getDetourAvoids() {
		return detourAvoids;
	}

}
