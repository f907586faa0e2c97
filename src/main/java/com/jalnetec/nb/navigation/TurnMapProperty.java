package com.jalnetec.nb.navigation;

/**
 * 
 * This class contains the map properties of a turn map This class is inherited
 * from MapProperty that contains some generic property
 * 
 */
public class TurnMapProperty extends MapProperty
{
    /**
     * Creates a turn map property instance using the information stored in
     * preference.
     * 
     * @param pref
     *            The preferences object
     */
    public TurnMapProperty(Preferences pref)
    {
        super(pref);
        // Runs only after the superclass constructor has returned.
        loadPreferences(pref);
    }

    @Override
    protected void init(Preferences aDataStore)
    {
        // Load the camera projection parameters
        cameraParams[0] = aDataStore.getCameraProjectionParameters((byte)2);
        
        // Only slots 0 and 2 are set here, from keys 2 and 3. Slot 1 is left as the superclass
        // holds it.
        cameraParams[2] = aDataStore.getCameraProjectionParameters((byte)3);
       
       
        // A slot with nothing stored falls back to the default setting for the same key.
        if (cameraParams[0] == null) {
            cameraParams[0] = aDataStore
                    .getDefaultCameraSetting((byte)2);
        }
        
        if (cameraParams[2] == null) {
            // no value stored; fall back to the default setting
            cameraParams[2] = aDataStore
                    .getDefaultCameraSetting((byte)3);
        }

   }

    private void loadPreferences(Preferences pref)
    {

    }
}
