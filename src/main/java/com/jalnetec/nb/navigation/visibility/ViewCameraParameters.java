package com.jalnetec.nb.navigation.visibility;

/**
 * Positions are two-element arrays: index 0 is x, index 1 is y.
 */
public interface ViewCameraParameters {
    /** Camera or Eye position in horizontal plane in Mercator (x,y) */
    public double[] getCameraPosition();
    /** Screen Center position in horizontal plane in Mercator (x,y) */
    public double[] getScreenCenterPosition();
    /** Vertical field of view */
    public double getVerticalFov();
    /** Far distance, in the same scaled units as the camera height */
    public double getzFar();
    /** Height of the visible sky, zero if none is visible */
    public double getSkyHeight();
}
