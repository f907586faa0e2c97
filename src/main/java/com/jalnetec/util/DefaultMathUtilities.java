/*
 * Implements IMathUtilities by passing each call straight to the matching java.lang.Math function,
 * so results, NaN and infinity handling follow Math exactly.
 */
package com.jalnetec.util;

import com.jalnetec.pal.utils.IMathUtilities;

/**
 * The math functions of java.lang.Math, used while the platform gives none.
 */
class DefaultMathUtilities implements IMathUtilities {

	public double acos(double value) { return Math.acos(value); }

	public double atan(double value) { return Math.atan(value); }

	/**
	 * Arguments pass through in order, so the first one is Math.atan2's y (ordinate); the result
	 * lies between -pi and pi.
	 */
	public double atan2(double x, double y) { return Math.atan2(x, y); }

	public double asin(double value) { return Math.asin(value); }

	public double exp(double value) { return Math.exp(value); }

	public double sinh(double value) { return Math.sinh(value); }

	public double log(double value) { return Math.log(value); }

	public double log10(double value) { return Math.log10(value); }

	public double pow(double x, double y) { return Math.pow(x, y); }
}
