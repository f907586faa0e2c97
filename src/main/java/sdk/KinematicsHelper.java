/*
 * Provides motion arithmetic for position prediction: moving a matched position forward along a
 * maneuver's polyline by a distance, the distance covered under constant acceleration, a linear
 * projection kept non-negative, and a test of projected speed against a threshold. The four
 * one-element arrays are scratch buffers that advancePosition fills through DataPolyLine.get. One
 * instance therefore must not run advancePosition on two threads at once.
 */
package sdk;

import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.UpdatePositionImpl;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.util.Spatial;

public class KinematicsHelper {
    private final double[] segLatitudes = new double[1];
    private final double[] segLongitudes = new double[1];
    private final double[] segLengths = new double[1];
    private final double[] segHeadings = new double[1];

    public UpdatePositionImpl advancePosition(UpdatePositionImpl target, double advancementDistance, NavManeuver man, int curMan) {
        int endSeg = man.getDataPolyLine().getNumSegments();
        DataPolyLine poly = man.getDataPolyLine();

        int icurSeg = target.getCurSeg();
        double curLat = target.getLat();
        double curLon = target.getLon();
        double heading = target.getHeading();

        // -999 marks that no end point has been found
        double endLat = -999.0;
        double endLon = -999.0;
        boolean isShortLeg = true;
        double legLength = 0;
        // Walks forward one leg at a time from the target's segment. The first leg is measured
        // from the current position to the next vertex, later legs use stored segment lengths, and
        // each leg shorter than the distance left is consumed. E.g. advancing 50 with a first leg
        // of 30 and a next leg of 80 stops on the second leg with 20 left.
        for (; icurSeg < endSeg - 1; icurSeg++) {
            poly.get(icurSeg, null, null, segLengths, segHeadings);
            poly.get(icurSeg + 1, segLatitudes, segLongitudes, null, null);
            if (isShortLeg) {
                legLength = Spatial.losDistance(curLat, curLon, segLatitudes[0], segLongitudes[0], null);
                isShortLeg = false;
            } else {
                legLength = segLengths[0];
            }
            // The heading of the last leg reached is kept, so the result faces along the leg it
            // lands on.
            heading = segHeadings[0];
            if (legLength >= advancementDistance) {
                endLat = segLatitudes[0];
                endLon = segLongitudes[0];
                break;
            } else {
                advancementDistance -= legLength;
                curLat = segLatitudes[0];
                curLon = segLongitudes[0];
            }
        }

        // The sentinel is still set when the polyline ends before the distance is used up, which
        // gives null. Otherwise the point is interpolated linearly in latitude/longitude: 20 of 80
        // places it a quarter of the way from the leg's start to its end vertex.
        if (endLat != -999.0 && endLon != -999.0) {
            UpdatePositionImpl update = new UpdatePositionImpl(curLat + advancementDistance / legLength * (endLat - curLat), curLon + advancementDistance / legLength * (endLon - curLon));
            update.setCurMan(curMan);
            update.setCurSeg(icurSeg);
            update.setHeading(heading);
            update.setOnRoute(true);
            update.setPredict(true);
            return update;
        }
        return null;
    }

    /**
     * Computes s = v*t + a*t*t/2. Under deceleration, time is capped where speed reaches zero, so
     * the result never runs past the stopping point: v=10 and a=-2 stop at 5 s, and t=8 gives 10*5
     * - 2*25/2 = 25.
     */
    public double displacement(double initialVelocity, double acceleration, double elapsedInSeconds) {
        if (acceleration < 0) {
            double stoppingTime = 0;
            stoppingTime = -1 * (initialVelocity / acceleration);
            if (elapsedInSeconds > stoppingTime) {
                elapsedInSeconds = stoppingTime;
            }
        }
        return initialVelocity * elapsedInSeconds + acceleration * elapsedInSeconds * elapsedInSeconds * 0.5;
    }

    /**
     * Linear projection clamped at zero, so a negative velocity cannot give a negative value.
     */
    public double projectedPosition(double initial, double velocity, double elapsedInSeconds) {
        double unclipped = initial + velocity * elapsedInSeconds;
        if (unclipped >= 0.0) {
            return unclipped;
        } else {
            return 0.0;
        }
    }

    /**
     * Projects speed forward by acceleration over the elapsed milliseconds, caps it at the current
     * speed so only slowing lowers it, and tests strictly above threshold. Speed 20, acceleration
     * -2 and 3000 ms give 14, which fails a threshold of 15. Off route the result is always false,
     * and motion is read only on route.
     */
    public boolean isBeyondThreshold(boolean on_route, SpeedAccel motion, double threshold, long sinceLastInMs) {
        if (on_route) {
            double meters = motion.getSpeed() + motion.getAcceleration() * (sinceLastInMs / 1000.0);
            if (meters >= motion.getSpeed()) {
                meters = motion.getSpeed();
            }
            return (meters > threshold);
        } else {
            return false;
        }
    }
}// class KinematicsHelper
