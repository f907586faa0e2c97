/*
 * Holds the results of calculateViewCamera: camera and screen-centre positions, vertical field of
 * view, far distance and sky height, each returned as given.
 */
package com.jalnetec.nb.navigation.visibility;

public class ViewCameraParametersImpl implements ViewCameraParameters {

    private final double[] cameraPosition;
    private final double[] screenCenterPosition;
    private final double verticalFov;
    private final double zFar;
    private final double skyHeight;

    public ViewCameraParametersImpl(double[] cameraPosition, double[] screenCenterPosition, double verticalFov, double zFar, double skyHeight) {
        // The arrays are stored and returned as passed, not copied, so any change through either
        // reference shows in this object.
        this.cameraPosition = cameraPosition;
        this.screenCenterPosition = screenCenterPosition;
        this.verticalFov = verticalFov;
        this.zFar = zFar;
        this.skyHeight = skyHeight;
    }

    public double[] getCameraPosition() {
        return cameraPosition;
    }

    public double[] getScreenCenterPosition() {
        return screenCenterPosition;
    }

    public double getVerticalFov() {
        return verticalFov;
    }

    public double getzFar() {
        return zFar;
    }

    public double getSkyHeight() {
        return skyHeight;
    }
}
