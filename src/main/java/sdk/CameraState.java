package sdk;

/**
 * The map camera that FrustumClipper sets up for a prefetch: its view, tilt and heading, and the
 * values derived from them.
 */
public class CameraState {
    public double viewDistance;
    public double cosLatitude;
    public double mercatorScale;
    public double fovDegrees;
    public double cameraHeight;
    public double frustumDistance;
    public double tiltAngle;
    public double heading;
    public double sinTilt;
    public double cosTilt;
    public double sinHeading;
    public double cosHeading;
    public double offsetX;
    public double offsetY;
}
