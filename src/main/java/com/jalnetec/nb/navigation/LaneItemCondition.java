package com.jalnetec.nb.navigation;

/**
 * The condition a lane item is drawn under: its lane types and its highlighted and non-highlighted arrows.
 * Its lookup key is the key of the matching font-mapping-row of the lane guidance configuration.
 */
public class LaneItemCondition {
	private int laneTypes;
	private int highlighted;
	private int nonHighlighted;

	public LaneItemCondition(int laneTypes, int highlighted, int nonHighlighted) {
		this.laneTypes = laneTypes;
		this.highlighted = highlighted;
		this.nonHighlighted = nonHighlighted;
	}

	/**
	 * @return lane types, highlighted arrows and non-highlighted arrows, 16 bits each
	 */
	public Long getLookupKey() {
		return new Long(((long) laneTypes << 32) | ((long) highlighted << 16) | nonHighlighted);
	}

	public boolean isHovLane() {
		return (laneTypes & LaneGuidanceItemParser.LANE_HOV) != 0;
	}
}
