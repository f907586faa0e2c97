/*
 * Callback receiving a reverse geocode result together with a ReverseGeocodeHandler.
 */
package com.jalnetec.nb.geocode;

import com.jalnetec.nb.NBHandlerListener;

public interface ReverseGeocodeListener extends NBHandlerListener {
    public void onReverseGeocode(ReverseGeocodeInformation reverseGeocodeInformation, ReverseGeocodeHandler handler);
}
