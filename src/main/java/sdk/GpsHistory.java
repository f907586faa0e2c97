/*
 * Keeps the last two position fixes received while navigating and derives speed and acceleration
 * from them. onPosition pushes each fix while in navigation mode and empties the ring otherwise.
 * push copies the fix into a preallocated slot through merge and records the distance from the
 * previous fix through delta. getMotion reads the newest fix for speed and, once two are held, the
 * speed change between them for acceleration.
 */
package sdk;

import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.Spatial;

public class GpsHistory extends RingBuffer {
    private static final int WINDOW_SIZE = 2;

    public GpsHistory() {
        super(WINDOW_SIZE);
    }

    @Override
    public void init() {
        // Runs from the RingBuffer constructor, so every slot holds a reusable object before the
        // first push; merge copies into these objects instead of allocating new ones.
        for (int i = 0; i < capacity; i++) {
            values[i] = new GPSPositionData();
        }
    }

    public void onPosition(GPSPosition aPos, boolean inNavigationMode) {
        if (inNavigationMode) {
            push(aPos);
        } else {
            clear();
        }
    }

    /**
     * Copies position, times and speed from the incoming fix into the existing slot object and
     * returns that same object to be stored back.
     */
    @Override
    public Object merge(Object target, Object last) {
        GPSPositionData into = (GPSPositionData) target;
        GPSPositionData last_in = (GPSPositionData) last;
        into.setLatitude(last_in.getLatitude());
        into.setLongitude(last_in.getLongitude());
        into.setTime(last_in.getTime());
        into.setLastUpdateTime(last_in.getLastUpdateTime());
        into.setSpeed(last_in.getSpeed());
        return into;
    }

    @Override
    public double delta(Object target, Object last) {
        return distanceBetween((GPSPositionData) target, (GPSPositionData) last);
    }

    public static double distanceBetween(GPSPositionData firstPos, GPSPositionData secondPos) {
        return Spatial.losDistance(firstPos.getLatitude(), firstPos.getLongitude(),
            secondPos.getLatitude(), secondPos.getLongitude(), null);
    }


    public SpeedAccel getMotion() {
        double ft_per_sec;
        double acceleration = 0;
        if (count > 0) {
            if (count > 1) {
                GPSPosition early;
                GPSPosition late;
                //need at least two position points
                early = (GPSPosition) get(count - 2);
                late = (GPSPosition) get(count - 1);

                double delta_speed = late.getSpeed() - early.getSpeed();

                // Speed change over the update-time difference, times 1000; e.g. speeds 10 then 12
                // at update times 4000 and 5000 give 1000*2/1000 = 2. Equal update times make this
                // a double division by zero.
                acceleration = 1000 * delta_speed / (late.getLastUpdateTime() - early.getLastUpdateTime());

                ft_per_sec = ((GPSPosition) get(count - 1)).getSpeed();
            } else {
                ft_per_sec = ((GPSPosition) get(count - 1)).getSpeed();
            }

            return new SpeedAccel(ft_per_sec, acceleration);
        }
        // An empty ring, e.g. after clear() outside navigation mode, yields null, so callers must
        // check.
        return null;
    }
}
