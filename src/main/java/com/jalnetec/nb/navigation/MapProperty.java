/*
 * An abstract holder of map prefetch tolerances and per-mode camera projection parameters, which a
 * subclass fills in through init, called once from the constructor.
 */
package com.jalnetec.nb.navigation;

public abstract class MapProperty
{

	public final static byte MAP_MODE_3D_PORTRAIT = 0;

	public final static byte MAP_MODE_3D_LANDSCAPE = 1;

	public final static byte MAP_MODE_2D_PORTRAIT = 2;

	public final static byte MAP_MODE_2D_LANDSCAPE = 3;

	public final static byte MAP_MODE_MAX = 4;

	protected double prefetchTolerance = 0;

	protected double segPrefetchExtLength = 0;

	protected double segPrefetchWindowWidth = 0;

	/**
	 * Indexed by the MAP_MODE constants 0 to 3; slots stay null unless init fills them.
	 */
	protected CameraProjectionParameters[] cameraParams = new CameraProjectionParameters[MAP_MODE_MAX];

	/**
	 * Creates the property and initializes it from the preferences.
	 * 
	 * @param prefs
	 *            Preferences object to get current map related preferences
	 */
	public MapProperty(Preferences prefs)
	{
		// init runs before subclass field initializers, so a subclass field with its own
		// initializer overwrites whatever init stored in it.
		init(prefs);
	}

	/**
	 * Initialize parameters
	 * 
	 * 
	 */
	protected abstract void init(Preferences prefs);

	public double getPrefetchTolerance()
	{
		return prefetchTolerance;
	}

	public double getSegPrefetcExtLength()
	{
		return segPrefetchExtLength;
	}

	public double getSegPrefetchWindowWidth()
	{
		return segPrefetchWindowWidth;
	}

	/**
	 * An out-of-range index, including a negative value or MAP_MODE_MAX, returns null instead of
	 * throwing.
	 */
	public CameraProjectionParameters getCameraProjectionParameters(byte index)
	{
		if (index >= 0 && index < MAP_MODE_MAX)
		{
			return cameraParams[index];
		}
		return null;
	}
}
