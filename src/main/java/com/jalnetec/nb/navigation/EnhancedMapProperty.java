/*
 * Extends MapProperty with settings read from Preferences and with two camera projection setups.
 * init fills cameraParams slot 0 from camera type 4 and slot 1 from type 5, falling back to the
 * default setting for that type, and derives prefetch extents from them. process then picks slot 1
 * for the alternate view and slot 0 otherwise. getCurrentCameraParameters returns null until
 * process has run.
 */
package com.jalnetec.nb.navigation;

import sdk.DebugLog;

public class EnhancedMapProperty extends MapProperty {

	private double prefetchWindow;

	private int showECMWaitTime;

	private int maxMJOViewDist;

	private int maxECMViewDist;

	private int distanceTolerance;

	private CameraProjectionParameters currentCameraParameters;

	public EnhancedMapProperty(Preferences pref) {
		super(pref);
		loadSettings(pref);
	}

	public void process(boolean alternateView) {
		currentCameraParameters = cameraParams[alternateView ? 1 : 0];
	}

	public double getPrefetchWindow() {
		return prefetchWindow;
	}

	public CameraProjectionParameters getCurrentCameraParameters() {
		return currentCameraParameters;
	}

	/**
	 * Stored as an int and widened to double on return.
	 */
	public double getShowECMWaitTime() {
		return showECMWaitTime;
	}

	public int getMaxMJOViewDist() {
		return maxMJOViewDist;
	}

	public int getMaxECMViewDist() {
		return maxECMViewDist;
	}

	public int getDistanceTolerance() {
		return distanceTolerance;
	}
	
    @Override
    protected void init(Preferences pref)
    {
         loadCameraParameters(pref, (byte) 0, (byte) 4);
         loadCameraParameters(pref, (byte) 1, (byte) 5);
         prefetchTolerance = pref.getPrefetchTolerance();
         // Prefetch extension uses the normal view's ground distance beyond the avatar times the
         // tolerance; for example, 400 m × 1.5 gives 600 m.
         segPrefetchExtLength = cameraParams[0].getAvatarToHorizonHorizontalMeters() * prefetchTolerance;
         CameraProjectionParameters params = cameraParams[1];
         // Prefetch width uses the alternate view: tan of half its field of view, times its
         // horizon distance, times the tolerance; for example, 0.5 × 800 × 1.5 gives 600.
         segPrefetchWindowWidth = params.getTanhhfov() * params.getCameraToHorizonDistance() * prefetchTolerance;
    }

    private void loadCameraParameters(Preferences preferences, byte index, byte cameraType)
    {
        cameraParams[index] = preferences.getCameraProjectionParameters(cameraType);
        // A missing setting is replaced by the default for the same camera type, and a log entry
        // is written.
        if(cameraParams[index] == null)
        {
            cameraParams[index] = preferences.getDefaultCameraSetting(cameraType);
            DebugLog.logObjectErrorBit10((new StringBuilder()).append("Camera projection parameters not set for type:").append(index).append(". Using default parameters").toString());
        }
    }


	private void loadSettings(Preferences pref) {
		showECMWaitTime = pref.getShowECMWaitTime();
		maxMJOViewDist = pref.getMaxMJOViewDist();
		maxECMViewDist = pref.getMaxECMViewDist();
		prefetchWindow = pref.getPrefetchWindow();
		// Fixed at 1; no preference is read for it.
		distanceTolerance = 1;
	}
	
}
