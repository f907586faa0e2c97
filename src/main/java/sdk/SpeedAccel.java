package sdk;

/**
 * A speed and an acceleration, as estimated from the last positions (see GpsHistory.getMotion).
 */
public class SpeedAccel {
    /**
     * Both values are fixed at construction and never change.
     */
    private double speed;
    private double acceleration;

    public SpeedAccel(double speed, double acceleration) {
        this.speed = speed;
        this.acceleration = acceleration;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAcceleration() {
        return acceleration;
    }
}
