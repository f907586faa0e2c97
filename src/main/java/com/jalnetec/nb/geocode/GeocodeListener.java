/*
 * Callback receiving geocode results together with a GeocodeHandler.
 */
package com.jalnetec.nb.geocode;

import com.jalnetec.nb.NBHandlerListener;

public interface GeocodeListener extends NBHandlerListener {
     public void onGeocode(GeocodeInformation geocodeInformation, GeocodeHandler handler);
}
