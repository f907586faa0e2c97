package com.jalnetec.pal.location;

/**
 * The <code>ILocationProvider</code> is the base interface for location providers such as IGPSLocationProvider and
 * INetworkLocationProvider.
 */
public interface ILocationProvider {

}
