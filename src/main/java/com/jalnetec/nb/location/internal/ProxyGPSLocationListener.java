/*
 * Wraps another GPS location listener and defers every callback: each of the four methods posts a
 * Task through NBInternal.postTask, and that task calls the same method on the delegate with the
 * same argument. The delegate is called when the posted task runs, not inside the original
 * callback.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.pal.gps.IGPSLocationListener;
import com.jalnetec.pal.location.NBLocation;

import sdk.NBInternal;
import sdk.Task;

public class ProxyGPSLocationListener implements IGPSLocationListener {
    
    IGPSLocationListener delegate = null;
    
    public ProxyGPSLocationListener(IGPSLocationListener delegate){
        this.delegate = delegate;
    }
    
    public void locationUpdated(final NBLocation location) {
        
        // location is final so the anonymous Task can capture it; the delegate receives the same
        // object reference.
        NBInternal.postTask(new Task(){
            public void run() {
                delegate.locationUpdated(location);
            }
        });
        
    }

    public void onLocationCriticalError(final int error) {
        NBInternal.postTask(new Task(){
            public void run() {
                delegate.onLocationCriticalError(error);
            }
        });
    }

    public void onLocationError(final int error) {
        NBInternal.postTask(new Task(){
            public void run() {
                delegate.onLocationError(error);
            }
        });
    }

    public void providerStateChanged(final int state) {
        NBInternal.postTask(new Task(){
            public void run() {
                delegate.providerStateChanged(state);
            }
        });
    }
}
