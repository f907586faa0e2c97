/*
 * Contract for converting latitude/longitude to northing/easting and back; results come back
 * through the double[] parameters, plus a validity check per coordinate kind.
 */
package com.jalnetec.util.transversemercator;

public interface ICoordinateTransform
{
    public void forwardTransform(double latitude, double longitude, double[] northing, double[] easting);
    public void reverseTransform(double northing, double easting, double[] latitude, double[] longitude);
    public boolean validateLatitudeLongitude(double latitude, double longitude);
    public boolean validateNorthingEasting(double northing, double easting);
}
