package com.jalnetec.pal.gps;

/**
 * A <code>Point</code> represents a geographical point location defined by latitude and longitude in decimal degrees.
 * <code>POINT_TYPE</code>represents a geographical point.
 */
public interface Point extends Position {

}
