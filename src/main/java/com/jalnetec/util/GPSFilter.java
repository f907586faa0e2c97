package com.jalnetec.util;

import com.jalnetec.pal.gps.GPSPosition;

import java.util.Vector;

/**
 * A filter to filter incoming GPSPositions. The filter perform the following
 * actions: Exponential smoothing on the latitude and longitude Compute the
 * heading Reset
 */
public class GPSFilter {

  private static final int HISTORY_SIZE = 10;
  private ExponentialSmoother latFilter;
  private ExponentialSmoother lonFilter;
  private ExponentialSmoother sinFilter;
  private ExponentialSmoother cosFilter;
  private double speedThreshold;
  private boolean computeHeading;
  private int timeWindow;

  /**
   * History positions for computing heading. Kept to the (minimum) size of
   * HISTORY_SIZE.
   */
  private Vector history = new Vector(HISTORY_SIZE);

  /**
   * Array for warping heading return value from Spatial.losDistance.
   */
  private double[] headingOut = new double[1];

  /**
   * Constructor.
   * <p/>
   * A zero decay constant turns off that smoothing. The closer a decay
   * constant is to 1.0, the more we are biasing towards older values.
   *
   * @param latlonDecay decay constant for latitude and longitude
   * @param headingDecay decay constant for heading
   * @param speedThreshold speed at or above which the latitude and longitude
   * smoothing is reset
   * @param timeWindow time window within which a history position is used
   * for computing the heading
   * @param computeHeading true if filter will compute heading
   */
  public GPSFilter(double latlonDecay, double headingDecay,
                   double speedThreshold, int timeWindow, boolean computeHeading) {
    latFilter = new ExponentialSmoother(latlonDecay);
    lonFilter = new ExponentialSmoother(latlonDecay);
    sinFilter = new ExponentialSmoother(headingDecay);
    cosFilter = new ExponentialSmoother(headingDecay);
    this.speedThreshold = speedThreshold;
    this.timeWindow = timeWindow;
    this.computeHeading = computeHeading;
  }

  /**
   * Update filter with current reading and provide result position.
   *
   * @param incoming current incoming position
   * @return the filtered position
   */
  public GPSPosition updateFilter(GPSPosition incoming) {
    // All changes go to outgoing. The latitude and longitude of incoming are still read below for
    // the heading distance.
    GPSPosition outgoing = incoming.copy();

    // Check speed before filter, to avoid interpreting
    // speed as heading jumps.
    if (outgoing.isSpeedAvailable() && outgoing.getSpeed() >= speedThreshold) {
      // Above threshold speed, reset lat and lon filters
      latFilter.reset();
      // At or above the threshold, positions pass through unsmoothed, and the next slow reading
      // starts smoothing from scratch.
      lonFilter.reset();
    } else {
      // Below threshold speed, apply smoothing on lat and lon filters
      outgoing.setLatitude(latFilter.filter(outgoing.getLatitude()));
      outgoing.setLongitude(lonFilter.filter(outgoing.getLongitude()));
    }

    // Compute heading.
    // Without history positions the heading stays undefined.
    if (computeHeading) {
      // -999.0 marks an undefined heading. It stays that way when there is no history, or when the
      // chosen previous position is more than 500 away.
      outgoing.setHeading(-999.0);
      // optimize heading so that the previous position must within
      // specified time window
      GPSPosition prevPosition = null;
      // history is newest first, so this loop ends on the oldest entry still inside the time
      // window. That gives the longest baseline available.
      for (int i = 0; i < history.size(); i++) {
        if (((GPSPosition) history.elementAt(i)).getTime() + timeWindow > outgoing.getTime()) {
          prevPosition = (GPSPosition) history.elementAt(i);
        }
      }
      // If no entry is inside the window, fall back to lastElement, which is the oldest kept
      // entry.
      if (prevPosition == null && !history.isEmpty()) {
        // take last one
        prevPosition = (GPSPosition) history.lastElement();
      }
      if (prevPosition != null) {
        if (Spatial.losDistance(prevPosition.getLatitude(),
                                prevPosition.getLongitude(),
                                incoming.getLatitude(),
                                incoming.getLongitude(),
                                headingOut) <= 500) {
          outgoing.setHeading(headingOut[0]);
        }
        // If valid heading, smooth sin and cos of the heading, and then reform
        // the heading.
        if (outgoing.getHeading() != -999.0) {
          // Sine and cosine are smoothed instead of the angle so the result does not break at the
          // 0/360 wrap. For example, 350 and 10 average to 180 as plain angles but to 0 this way.
          double smoothSin = sinFilter.filter(Math.sin(Math.toRadians(headingOut[0])));
          double smoothCos = cosFilter.filter(Math.cos(Math.toRadians(headingOut[0])));
          double newHeading = Math.toDegrees(MathUtil.atan2(smoothSin, smoothCos));

          // If negative, increase until it isn't
          while (newHeading < 0) {
            newHeading += 360;
          }

          // If over 360, reduce until it isn't
          while (newHeading > 360) {
            newHeading -= 360;
          }
          outgoing.setHeading(newHeading);
        } else {
          // Invalid heading, reset sin and cos smoothers
          sinFilter.reset();
          cosFilter.reset();
        }
      }

      // Insert outgoing into the history.
      while (history.size() >= HISTORY_SIZE) {
        history.removeElementAt(history.size() - 1);
      }
      // The filtered position is stored, not the raw one, so later headings are measured from
      // smoothed positions.
      history.insertElementAt(outgoing, 0);
    }

    // Done, return what we have.
    return outgoing;
  }

  /**
   * Reset filter, activates all filters again.
   */
  public void resetFilter() {
    // The heading history is left in place.
    latFilter.reset();
    lonFilter.reset();
    sinFilter.reset();
    cosFilter.reset();
  }

  /**
   * ExponentialSmoother can be applied to any non-angular continuous quantity.
   * <p/>
   * It computes a weighted average, where the newest reading has a weight of
   * 1.0, and a reading n updates old has weight of d^n, where d is the decay
   * constant passed in the constructor. Two sums are maintained: the weighted
   * sum of the readings and the total weight. Both start out at zero. The
   * current value is the weighted sum divided by the total weight.
   */
  private static final class ExponentialSmoother {
    private double decay;
    private double weight;
    private double weightedSum;

    /** Construct a smoothing filter having the given decay constant.  */
    public ExponentialSmoother(double decay) {
      this.decay = decay;
      this.reset();
    }

    /** Reset filter to its initial, empty state.  */
    public void reset() {
      this.weight = 0.0;
      this.weightedSum = 0.0;
    }

    /** Return filtered value, in light of the current raw value passed in.  */
    public double filter(double rawValue) {
      // Example with decay 0.5 and readings 10 then 20: weight goes 1 to 1.5, sum goes 10 to 25,
      // result goes 10 to about 16.67. With decay 0 the raw value is returned every time.
      this.weight = this.weight * decay + 1.0;
      this.weightedSum = this.weightedSum * decay + rawValue;
      return this.weightedSum / this.weight;
    }

  }

}
