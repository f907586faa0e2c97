/*
 * Chooses the network location provider: when configuration switch 42 is enabled it asks
 * NBInternal's platform layer and returns null if none is set; otherwise it creates a new
 * NBNetworkLocationProvider on each call.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.location.INetworkLocationProvider;

import sdk.NBInternal;

public class NetworkLocationProviderHelper {
    public static INetworkLocationProvider getLocationProvider(){
        INetworkLocationProvider nlp = null;
        if (NBInternal.getInstance().getConfig().isEnabled(42)) {
            IPAL pal = NBInternal.getInstance().getPal();
            nlp = (null != pal) ? pal.getNetworkLocationProvider() : null;
        } else {
            nlp = new NBNetworkLocationProvider();
        }
        return nlp;
    }
}
