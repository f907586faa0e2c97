/*
 * Fills camera parameter slots 0 and 2 from stored preferences, falling back to default camera
 * settings. It then sizes the segment prefetch window from slot 0's far clip and field of view.
 */
package com.jalnetec.nb.navigation;

public class SlidingMapProperty extends MapProperty {
    public SlidingMapProperty(Preferences prefs) {
		super(prefs);
		applyPreferences(prefs);
	}

	@Override
	protected void init(Preferences prefs) {
        cameraParams[0]
                     = prefs.getCameraProjectionParameters((byte) 0);
        cameraParams[2]
                     = prefs.getCameraProjectionParameters((byte) 1);

        // Fall back to the default camera settings when none are stored.
        if (cameraParams[0] == null) {
	        cameraParams[0] = prefs.getDefaultCameraSetting((byte) 0);
	    }
	    if (cameraParams[2] == null) {
	        cameraParams[2] = prefs.getDefaultCameraSetting((byte) 1);
	    }
	    
	    CameraProjectionParameters cp = cameraParams[0];
	    
        prefetchTolerance = prefs.getPrefetchTolerance();
        // For example, maxZClip 1000 and tolerance 1.5 give an extension length of 1500, and
        // tanhhfov 0.5 then gives a window width of 750.
        segPrefetchExtLength = cp.getMaxZClip() * prefetchTolerance;
        segPrefetchWindowWidth = cp.getTanhhfov() * cp.getMaxZClip() * prefetchTolerance;
	}
	
	private void applyPreferences(Preferences prefs) {
	}

}
