/*
 * Base for the position callback tasks. It holds logging helpers on debug category 1024L at
 * several levels, and the isSuitablePosition check that decides whether a new position may be
 * reported. The check rejects a position only when both it and the reference are on route and
 * isNotBehind finds it behind. isNotBehind looks at the straight-line distance first, then
 * maneuver and segment indices, then heading against the bearing between the points.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.UpdatePositionImpl;
import com.jalnetec.util.Spatial;

public abstract class PositionCallbackTask implements Runnable {
	/**
	 * Prepended to every debug, info and warning message below.
	 */
	private static final String TAG_PREFIX = "[PositionCallbackTask] ";
	/**
	 * Follows the build's DEBUG flag unless a subclass overrides it.
	 */
	protected boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	protected void logException(Exception e) {
		Debug.log(e, 1024L, (byte) 1);
	}

	protected void logDebug(Object msg) {
		Debug.log(TAG_PREFIX + msg, 1024L, (byte) 8);
	}

	protected void logInfo(Object msg) {
		Debug.log(TAG_PREFIX + msg, 1024L, (byte) 1);
	}

	protected void logWarning(Object msg) {
		Debug.log(TAG_PREFIX + msg, 1024L, (byte) 4);
	}

	/**
	 * Check to see if it is ok to callback with this update position.
	 * Only when both positions are on route, road segment, maneuver and
	 * behind judgment are checked.
	 */
	public boolean isSuitablePosition(UpdatePositionImpl pos,
			UpdatePositionImpl expectedPos) {
		// True in every case except on route against on route: an off-route current position, a
		// null reference, or an off-route reference all pass.
		UpdatePositionImpl curPos = pos;
		boolean suitable = false;
		if (curPos.isOnRoute()) {
			if (expectedPos != null) {
				if (expectedPos.isOnRoute()) {
					if (isDebug()) {
						logDebug("isSuitablePosition oldPos:" + expectedPos);
						logDebug("isSuitablePosition curPos:" + curPos);
					}
					// 50.0, in losDistance's units, is the distance beyond which the position
					// counts as moved forward whatever the indices are.
					if (isNotBehind(curPos, expectedPos, 50.0)) {
						suitable = true;
						if (isDebug())
							logDebug("suitable = true");
					}
				} else {
					suitable = true;
				}
			} else {
				suitable = true;
			}
		} else {
			suitable = true;
		}
		return suitable;
	}

	/**
	 * True when the points are more than advanceDist apart and advanceDist is positive. Otherwise
	 * it is false for an earlier maneuver, for an earlier segment on the same maneuver, or on the
	 * same segment when the heading is more than 10 degrees off the bearing. A later maneuver or
	 * segment counts as not behind.
	 */
	private boolean isNotBehind(UpdatePositionImpl pos,
			UpdatePositionImpl checkPos, double advanceDist) {
		boolean notBehind = true;
		// One-element out parameter; losDistance's bearing is read from index 0 below.
		double losBearing[] = new double[1];
		double losDistance = Spatial.losDistance(checkPos.getLat(),
				checkPos.getLon(), pos.getLat(), pos.getLon(), losBearing);
		if (advanceDist > 0 && losDistance > advanceDist)
			return true;
		if (pos.getCurMan() < checkPos.getCurMan()) {
			notBehind = false;
		} else if (pos.getCurMan() == checkPos.getCurMan()) {
			if (pos.getCurSeg() < checkPos.getCurSeg()) {
				notBehind = false;
			} else if (pos.getCurSeg() == checkPos.getCurSeg()) {
				// The same road segment
				double bearingDiff = headingDifference(pos.getHeading(),
						losBearing[0]);
				// For example, heading 90 with bearing 95 differs by 5 and passes, while bearing
				// 270 differs by 180 and marks it behind.
				if (bearingDiff > 10.0)
					notBehind = false;
			}
		}
		return notBehind;
	}

	/**
	 * Returns the smaller of the direct and wrap-around gaps. For example, 350 and 10 give offsets
	 * 340 and 20, so the result is 20. For inputs in 0 to 360 the result is at most 180.
	 */
	private static double headingDifference(double heading1, double heading2) {
		double diff1, diff2;
		diff1 = (heading1 < heading2) ? heading1 : heading2;
		diff2 = (heading1 > heading2) ? heading1 : heading2;
		double offset1 = diff2 - diff1; // direct difference
		double offset2 = 360.0 - diff2 + diff1; // difference across 0/360
		// smaller of the two, covers cases like (300 - 10) or (10 - 300)
		double diff = (offset1 < offset2) ? offset1 : offset2;

		return diff;
	}

}
