/*
 * Result of a reverse geocode, exposing a single Location.
 */
package com.jalnetec.nb.geocode;

import com.jalnetec.nb.data.Location;

public interface ReverseGeocodeInformation {
    public Location getLocation();
}
