/*
 * Declares the math functions a platform supplies, covering inverse trigonometry, exponentials,
 * hyperbolic sine, logarithms and powers.
 */
package com.jalnetec.pal.utils;

public interface IMathUtilities {

    public double acos(double value);

    public double atan(double value);

    public double atan2(double x, double y);

    public double asin(double value);

    public double exp(double value);

    public double sinh(double value);

    public double log(double value);

    public double log10(double value);

    public double pow(double x, double y);
}
