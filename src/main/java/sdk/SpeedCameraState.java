/*
 * Mutable holder for one speed camera alert: id, segment, camera count, three distances, a speed
 * range and the camera place, each with a plain getter and setter. reset puts every field back to
 * a sentinel, and copyFrom copies all fields from another state. The place is copied by reference,
 * so both states share the same place object.
 */
package sdk;

import com.jalnetec.nb.data.SpeedCameraPlace;

public class SpeedCameraState {

    /**
     * Id of the camera.
     */
    private int cameraId;

    /**
     * Which segment does this camera reside?
     */
    private int segmentIndex;

    /**
     * Number of cameras
     */
    private int cameraCount;

    /**
     * Distance from the current location
     */
    private double cameraDistance;

    /**
     * Distance to the previous camera
     */
    private double lastCameraDistance;

    /**
     * Distance to the next camera
     */
    private double nextCameraDistance;

    /**
     * reset sets both speeds to -999, a value set apart from the -1, 0 and null used for the other
     * fields.
     */
    private double minSpeed;

    private double maxSpeed;


    private SpeedCameraPlace place;

    /**
     * Default Constructor
     */
    public SpeedCameraState() {
        // A new state starts in the reset condition, not with Java's zero defaults, so index and
        // distance fields read -1.
        reset();
    }

    /**
     * Indices and distances become -1, the count 0, the speeds -999 and the place null, so a
     * cameraId of -1 means no camera has been set.
     */
    public void reset() {
        cameraId = -1;
        segmentIndex = -1;
        cameraCount = 0;
        cameraDistance = -1;
        lastCameraDistance = -1;
        nextCameraDistance = -1;
        minSpeed = -999;
        maxSpeed = -999;
        place = null;
    }

    /**
     * state must not be null; all nine fields are copied, with place shared by reference.
     */
    public void copyFrom(SpeedCameraState state) {
        this.cameraId = state.cameraId;
        this.segmentIndex = state.segmentIndex;
        this.cameraCount = state.cameraCount;
        this.cameraDistance = state.cameraDistance;
        this.lastCameraDistance = state.lastCameraDistance;
        this.nextCameraDistance = state.nextCameraDistance;
        this.minSpeed = state.minSpeed;
        this.maxSpeed = state.maxSpeed;
        this.place = state.place;
    }

    public void setCameraId(int id) {
        this.cameraId = id;
    }

    public int getCameraId() {
        return this.cameraId;
    }

    public void setCameraCount(int id) {
        this.cameraCount = id;
    }

    public int getCameraCount() {
        return this.cameraCount;
    }

    public void setSegmentIndex(int index) {
        this.segmentIndex = index;
    }

    public int getSegmentIndex() {
        return this.segmentIndex;
    }

    public void setCameraDistance(double dist) {
        this.cameraDistance = dist;
    }

    public double getCameraDistance() {
        return this.cameraDistance;
    }

    public void setLastCameraDistance(double dist) {
        this.lastCameraDistance = dist;
    }

    public double getLastCameraDistance() {
        return this.lastCameraDistance;
    }

    public void setNextCameraDistance(double dist) {
        this.nextCameraDistance = dist;
    }

    public double getNextCameraDistance() {
        return this.nextCameraDistance;
    }

    public void setMinSpeed(double speed) {
        this.minSpeed = speed;
    }

    public double getMinSpeed() {
        return this.minSpeed;
    }

    public void setMaxSpeed(double speed) {
        this.maxSpeed = speed;
    }

    public double getMaxSpeed() {
        return this.maxSpeed;
    }

    public void setPlace(SpeedCameraPlace p) {
        this.place = p;
    }

    public SpeedCameraPlace getPlace() {
        return this.place;
    }
}
