/*
 * Holds the untyped Vector of speed cameras for a trip. The constructor ignores the trip, so the
 * Vector stays null until it is set.
 */
package com.jalnetec.nb.navigation;

import java.util.Vector;

public class CameraInformation
{

    private Vector speedCameras;

    public CameraInformation(ITrip trip)
    {

    }

    public Vector getSpeedCameras()
    {
        return speedCameras;
    }

    public void setSpeedCameras(Vector speedCameras)
    {
        this.speedCameras = speedCameras;
    }

}
