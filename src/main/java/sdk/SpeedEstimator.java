/*
 * Contract for taking position fixes and reporting current speed and acceleration.
 */
package sdk;

import com.jalnetec.pal.gps.GPSPosition;

public interface SpeedEstimator {
    public void onPosition(GPSPosition aPos, boolean inNavMode);

    public SpeedAccel getMotion();
}
