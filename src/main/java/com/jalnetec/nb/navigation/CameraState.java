/*
 * Holds the speed-camera state that CameraProcessor reads and writes. It tracks the
 * SpeedCameraState cursor into the camera list, whether cameras remain ahead, the sign and
 * allowed-speed values refreshed on each fix, and the two-step speeding flag. setCameras must
 * receive a non-empty list before processing, because CameraProcessor skips camera handling while
 * the cursor is null.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.SpeedCameraPlace;

import java.util.Vector;

import sdk.SpeedCameraState;

public class CameraState
{

    /**
     * Cleared by CameraProcessor's advanceToNextCamera once the cursor runs past the last camera.
     */
    private boolean camerasOnRoute = false;
    private SpeedCameraState cameraPosition;
    private boolean cameraPlaying;
    private boolean cameraPlayed;
    /**
     * Armed by the first fix over the limit and cleared by any fix at or under it; the speeding
     * prompt needs it armed.
     */
    private boolean firstSpeeding;
    private double speedCameraRemainDistance;
    private boolean showSpeedCamera;
    private double allowedSpeed;

    /**
     * The trip argument is not read, so cameraPosition stays null until setCameras receives
     * cameras.
     */
    public CameraState(ITrip trip)
    {

    }

    public SpeedCameraState getCameraPosition()
    {
        return cameraPosition;
    }

    public void setCameraPosition(SpeedCameraState cameraPosition)
    {
        this.cameraPosition = cameraPosition;
    }

    /**
     * Starts the cursor at list index 0 with cameraId and segmentIndex set to -1, so the next
     * update resolves that camera's route position. A null or empty Vector changes nothing,
     * leaving any earlier cursor and camerasOnRoute as they were.
     */
    public void setCameras(Vector speedCameras)
    {
        if (speedCameras != null && speedCameras.size() > 0)
        {
            setCamerasOnRoute(true);
            SpeedCameraState  whereCamera = new SpeedCameraState();
            whereCamera.setCameraCount(0);
            whereCamera.setCameraId(-1);
            whereCamera.setSegmentIndex(-1);
            SpeedCameraPlace place = (SpeedCameraPlace) speedCameras.elementAt(0);
            whereCamera.setPlace(place);

            setCameraPosition(whereCamera);
        }

    }

    public boolean isCamerasOnRoute()
    {
        return camerasOnRoute;
    }

    public void setCamerasOnRoute(boolean camerasOnRoute)
    {
        this.camerasOnRoute = camerasOnRoute;
    }

    public boolean isCameraPlayed()
    {
        return cameraPlayed;
    }

    public void setCameraPlayed(boolean cameraPlayed)
    {
        this.cameraPlayed = cameraPlayed;
    }

    public boolean isCameraPlaying()
    {
        return cameraPlaying;
    }

    public void setCameraPlaying(boolean cameraPlaying)
    {
        this.cameraPlaying = cameraPlaying;
    }

    public boolean isFirstSpeeding()
    {
        return firstSpeeding;
    }

    public void setFirstSpeeding(boolean firstSpeeding)
    {
        this.firstSpeeding = firstSpeeding;
    }

    public boolean isShowSpeedCamera()
    {
        return showSpeedCamera;
    }

    public void setShowSpeedCamera(boolean showSpeedCameraSign)
    {
        this.showSpeedCamera = showSpeedCameraSign;
    }

    public double getSpeedCameraRemainDistance()
    {
        return speedCameraRemainDistance;
    }

    public void setSpeedCameraRemainDistance(double speedCameraRemainDistance)
    {
        this.speedCameraRemainDistance = speedCameraRemainDistance;
    }

    public double getAllowedSpeed()
    {
        return allowedSpeed;
    }

    public void setAllowedSpeed(double allowedSpeed)
    {
        this.allowedSpeed = allowedSpeed;
    }

}
