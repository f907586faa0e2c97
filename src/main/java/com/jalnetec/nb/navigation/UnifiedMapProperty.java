package com.jalnetec.nb.navigation;

/**
 * Map property used at dashboard and sliding mode
 * 
 */
public class UnifiedMapProperty extends SlidingMapProperty
{
    private double minPrefetchWindow;
    private double prefetchWindow;

    /**
     * Min distance for prefetch
     */
    public double getMinPrefetchWindow()
    {
        return minPrefetchWindow;
    }

    /**
     * max distance for prefetch
     */
    public double getPrefetchWindow()
    {
        return prefetchWindow;
    }

    public UnifiedMapProperty(Preferences pref)
    {
        super(pref);
        // Both windows stay 0 until the superclass constructor returns, so code run inside it sees
        // 0.
        applyPreferences(pref);
    }

    private void applyPreferences(Preferences pref)
    {
        prefetchWindow =  pref.getPrefetchWindow();
        minPrefetchWindow =  pref.getMinPrefetchWindow();
    }
}
