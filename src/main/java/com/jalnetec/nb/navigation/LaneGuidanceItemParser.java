/*
 * Turns the children of a lane guidance tree node into four integer codes: lane types, divider
 * style, and the arrow sets for the non-highlighted and highlighted states. parseTps walks the
 * direct children. It hands each lane-item, arrow-item or divider-item node to a private helper,
 * which scans that node's own children by name, ORs in the matching constant and returns the
 * result for parseTps to store in a field. Names are compared case-insensitively, and unrecognised
 * names are skipped. The getters only give parsed values after parseTps has run; before that they
 * return -1.
 */
package com.jalnetec.nb.navigation;

import java.util.Enumeration;

import sdk.TreeNode;

public class LaneGuidanceItemParser
{

	/**
	 * Lane types are bit flags, and the combined constants are ORs of the single ones. For
	 * example, LANE_HOV_REVERSIBLE_EXPRESS_LANE 0xE is HOV 0x2 | REVERSIBLE 0x4 | EXPRESS 0x8.
	 * LANE_UNIVERSAL is 0, the same value parseTps leaves when no lane-item child exists.
	 */
	protected static final int LANE_UNIVERSAL = 0x0;
	protected static final int LANE_REGULAR = 0x1;
	protected static final int LANE_HOV = 0x2;
	protected static final int LANE_REVERSIBLE_LANE = 0x4;
	protected static final int LANE_HOV_REVERSIBLE_LANE = 0x6;
	protected static final int LANE_EXPRESS_LANE = 0x8;
	protected static final int LANE_HOV_EXPRESS_LANE = 0xA;
	protected static final int LANE_REVERSIBLE_EXPRESS_LANE = 0xC;
	protected static final int LANE_HOV_REVERSIBLE_EXPRESS_LANE = 0xE;
	/**
	 * Acceleration and deceleration combine with HOV, reversible and express in the same way, for
	 * example 0x24 = DECELERATION 0x20 | REVERSIBLE 0x4.
	 */
	protected static final int LANE_ACCELERATION_LANE = 0x10;
	protected static final int LANE_HOV_ACCELERATION_LANE = 0x12;
	protected static final int LANE_REVERSIBLE_ACCELERATION_LANE = 0x14;
	protected static final int LANE_HOV_REVERSIBLE_ACCELERATION_LANE = 0x16;
	protected static final int LANE_EXPRESS_ACCELERATION_LANE = 0x18;
	protected static final int LANE_DECELERATION_LANE = 0x20;
	protected static final int LANE_HOV_DECELERATION_LANE = 0x22;
	protected static final int LANE_REVERSIBLE_DECELERATION_LANE = 0x24;
	protected static final int LANE_HOV_REVERSIBLE_DECELERATION_LANE = 0x26;
	protected static final int LANE_EXPRESS_DECELERATION_LANE = 0x28;
	/**
	 * Flags from 0x40 upward are single bits with no combined constants declared for them.
	 */
	protected static final int LANE_AUXILIARY = 0x40;
	protected static final int LANE_SLOW_LANE = 0x80;
	protected static final int LANE_PASSING_LANE_OR_OVERTAKING_LANE = 0x100;
	protected static final int LANE_DRIVABLE_SHOULDER_LANE = 0x200;
	protected static final int LANE_REGULATED_LANE_ACCESS = 0x400;
	protected static final int LANE_TURN_LANE = 0x800;
	protected static final int LANE_CENTER_TURN_LANE = 0x1000;
	protected static final int LANE_TRUCK_PARKING_LANE = 0x2000;
	/**
	 * Divider values are consecutive codes from 1 to 13, not distinct bits; a divider-item with a
	 * single recognised child yields exactly that child's code.
	 */
	protected static final int DIVIDER_LONG_DASHED = 0x1;
	protected static final int DIVIDER_DOUBLE_SOLID_DASHED = 0x2;
	protected static final int DIVIDER_SINGLE_SOLID_DASHED = 0x3;
	protected static final int DIVIDER_SOLID_DASHED = 0x4;
	protected static final int DIVIDER_DASHED_SOLID = 0x5;
	protected static final int DIVIDER_SHORT_DASHED = 0x6;
	protected static final int DIVIDER_SHADED_AREA_MARKING = 0x7;
	protected static final int DIVIDER_DASHED_BLOCKS = 0x8;
	protected static final int DIVIDER_PHYSICIAL_DIVIDER = 0x9;
	protected static final int DIVIDER_DOUBLE_DASHED_LINE = 0xa;
	protected static final int DIVIDER_NO_DIVIDER_MARKER = 0xb;
	protected static final int DIVIDER_CROSSING_ALERT = 0xc;
	protected static final int DIVIDER_CENTER_TURN_LANE = 0xd;
	/**
	 * Directions are single bits from 0x1 through 0x2000, so any set of arrows ORs into one int
	 * without overlap; for example, straight plus slight right gives 0x3.
	 */
	protected static final int DIRECTION_STRAIGHT = 0x1;
	protected static final int DIRECTION_SLIGHT_RIGHT = 0x2;
	protected static final int DIRECTION_RIGHT = 0x4;
	protected static final int DIRECTION_HARD_RIGHT = 0x8;
	protected static final int DIRECTION_U_TURN_LEFT = 0x10;
	protected static final int DIRECTION_HARD_LEFT = 0x20;
	protected static final int DIRECTION_LEFT = 0x40;
	protected static final int DIRECTION_SLIGHT_LEFT = 0x80;
	protected static final int DIRECTION_MERGE_RIGHT = 0x100;
	protected static final int DIRECTION_MERGE_LEFT = 0x200;
	protected static final int DIRECTION_MERGE_LANES = 0x400;
	protected static final int DIRECTION_U_TURN_RIGHT = 0x800;
	protected static final int DIRECTION_SECOND_RIGHT = 0x1000;
	protected static final int DIRECTION_SECOND_LEFT = 0x2000;
	/**
	 * -1 marks a field not yet parsed; parseTps tests it on intNonHighlighted to route arrow items
	 * and replaces any remaining -1 with 0 at the end.
	 */
	private int intNonHighlighted = -1;
	private int intHighlighted = -1;
	private int intDividers = -1;
	private int intLaneTypes = -1;

	/**
	 * Reads only the direct children of treeNode. Grandchildren are left to the helper for the
	 * matching item kind, and children with other names are ignored.
	 */
	protected void parseTps(TreeNode treeNode)
	{
		String txtNodeName;
		TreeNode treeNodeSpecific = null;

		Enumeration enumChildren = treeNode.getChildren();
		while (enumChildren.hasMoreElements())
		{
			treeNodeSpecific = (TreeNode) enumChildren.nextElement();
            txtNodeName = treeNodeSpecific.getName();
			if (txtNodeName.equalsIgnoreCase("lane-item"))
			{
				// A lane-item replaces intLaneTypes outright rather than merging, so with two
				// lane-item children only the last one's flags remain; divider-item children
				// behave the same way for intDividers.
				intLaneTypes = parseLaneTypes(treeNodeSpecific);
			}
			else if (txtNodeName.equalsIgnoreCase("arrow-item"))
			{
				// the first arrow item is the non-highlighted one, any later one the highlighted one
				if (intNonHighlighted == -1)
					intNonHighlighted = parseArrows(treeNodeSpecific);
				else
					intHighlighted = parseArrows(treeNodeSpecific);
			}
			else if (txtNodeName.equalsIgnoreCase("divider-item"))
			{
				intDividers = parseDividers(treeNodeSpecific);
			}

		}// while(enumChildren.hasMoreElements())

		// Item kinds that never appeared still hold -1 here. Normalising to 0 gives callers an
		// empty flag set; for example, a node with a single arrow-item ends with intHighlighted 0.
		if (intNonHighlighted == -1)
			intNonHighlighted = 0;
		if (intHighlighted == -1)
			intHighlighted = 0;
		if (intDividers == -1)
			intDividers = 0;
		if (intLaneTypes == -1)
			intLaneTypes = 0;
	}

	public int getIntNonHighlighted()
	{
		return intNonHighlighted;
	}

	public int getIntHighlighted()
	{
		return intHighlighted;
	}

	public int getIntDividers()
	{
		return intDividers;
	}

	public int getIntLaneTypes()
	{
		return intLaneTypes;
	}

	/**
	 * Scans the children of one divider-item node, ORing in the code of each recognised name. The
	 * result starts at 0, so a node with no recognised child returns 0.
	 */
	private int parseDividers(TreeNode treeNodeChild)
	{
		String txtNodeName;
		int intDivider = 0;

		TreeNode treeNodeDivider = null;
		Enumeration enumChildern = treeNodeChild.getChildren();
		while (enumChildern.hasMoreElements())
		{
			treeNodeDivider = (TreeNode) enumChildern.nextElement();
			txtNodeName = treeNodeDivider.getName();
			// Only the first matching name in the chain applies to a child; a name outside the
			// list leaves intDivider unchanged.
			if (txtNodeName.equalsIgnoreCase("long-dash-divider"))
				intDivider = intDivider | DIVIDER_LONG_DASHED;
			else if (txtNodeName.equalsIgnoreCase("double-solid-divider"))
				intDivider = intDivider | DIVIDER_DOUBLE_SOLID_DASHED;

			else if (txtNodeName.equalsIgnoreCase("single-solid-divider"))
				intDivider = intDivider | DIVIDER_SINGLE_SOLID_DASHED;

			else if (txtNodeName.equalsIgnoreCase("solid-dash-divider"))
				intDivider = intDivider | DIVIDER_SOLID_DASHED;
			else if (txtNodeName.equalsIgnoreCase("dash-solid-divider"))
				intDivider = intDivider | DIVIDER_DASHED_SOLID;
			else if (txtNodeName.equalsIgnoreCase("short-dash-divider"))
				intDivider = intDivider | DIVIDER_SHORT_DASHED;
			else if (txtNodeName.equalsIgnoreCase("shaded-area-divider"))
				intDivider = intDivider | DIVIDER_SHADED_AREA_MARKING;
			else if (txtNodeName.equalsIgnoreCase("block-dash-divider"))
				intDivider = intDivider | DIVIDER_DASHED_BLOCKS;
			else if (txtNodeName.equalsIgnoreCase("physical-divider"))
				intDivider = intDivider | DIVIDER_PHYSICIAL_DIVIDER;
			else if (txtNodeName.equalsIgnoreCase("double-dash-divider"))
				intDivider = intDivider | DIVIDER_DOUBLE_DASHED_LINE;
			else if (txtNodeName.equalsIgnoreCase("no-divider"))
				intDivider = intDivider | DIVIDER_NO_DIVIDER_MARKER;
			else if (txtNodeName.equalsIgnoreCase("crossing-alert-divider"))
				intDivider = intDivider | DIVIDER_CROSSING_ALERT;
			else if (txtNodeName.equalsIgnoreCase("center-turn-line-divider"))
				intDivider = intDivider | DIVIDER_CENTER_TURN_LANE;
		}// while (enumChildern.hasMoreElements())

		return intDivider;
	}

	/**
	 * Builds the direction bit set of one arrow-item node. A repeated arrow name sets the same bit
	 * again and changes nothing. For example, children straight-arrow and right-arrow give 0x1 |
	 * 0x4 = 0x5.
	 */
	private int parseArrows(TreeNode treeNodeChild)
	{
		String txtNodeName;
		int intArrows = 0;
		TreeNode treeNodeArrow = null;
		Enumeration enumChildern = treeNodeChild.getChildren();
		while (enumChildern.hasMoreElements())
		{
			treeNodeArrow = (TreeNode) enumChildern.nextElement();
			txtNodeName = treeNodeArrow.getName();
			if (txtNodeName.equalsIgnoreCase("straight-arrow"))
				intArrows = intArrows | DIRECTION_STRAIGHT;
			else if (txtNodeName.equalsIgnoreCase("slight-right-arrow"))
				intArrows = intArrows | DIRECTION_SLIGHT_RIGHT;
			else if (txtNodeName.equalsIgnoreCase("right-arrow"))
				intArrows = intArrows | DIRECTION_RIGHT;
			else if (txtNodeName.equalsIgnoreCase("hard-right-arrow"))
				intArrows = intArrows | DIRECTION_HARD_RIGHT;
			else if (txtNodeName.equalsIgnoreCase("u-turn-left-arrow"))
				intArrows = intArrows | DIRECTION_U_TURN_LEFT;
			else if (txtNodeName.equalsIgnoreCase("hard-left-arrow"))
				intArrows = intArrows | DIRECTION_HARD_LEFT;
			else if (txtNodeName.equalsIgnoreCase("left-arrow"))
				intArrows = intArrows | DIRECTION_LEFT;
			else if (txtNodeName.equalsIgnoreCase("slight-left-arrow"))
				intArrows = intArrows | DIRECTION_SLIGHT_LEFT;
			else if (txtNodeName.equalsIgnoreCase("merge-right-arrow"))
				intArrows = intArrows | DIRECTION_MERGE_RIGHT;
			else if (txtNodeName.equalsIgnoreCase("merge-left-arrow"))
				intArrows = intArrows | DIRECTION_MERGE_LEFT;
			else if (txtNodeName.equalsIgnoreCase("merge-lanes-arrow"))
				intArrows = intArrows | DIRECTION_MERGE_LANES;
			else if (txtNodeName.equalsIgnoreCase("u-turn-right-arrow"))
				intArrows = intArrows | DIRECTION_U_TURN_RIGHT;
			else if (txtNodeName.equalsIgnoreCase("second-right-arrow"))
				intArrows = intArrows | DIRECTION_SECOND_RIGHT;
			else if (txtNodeName.equalsIgnoreCase("second-left-arrow"))
				intArrows = intArrows | DIRECTION_SECOND_LEFT;
		}
		return intArrows;
	}

	/**
	 * Builds the lane type bit set of one lane-item node. Only single-flag names are matched, so
	 * combined types arise from the OR; for example, hov-lane and express-lane give 0x2 | 0x8 =
	 * 0xA, which is LANE_HOV_EXPRESS_LANE.
	 */
	private int parseLaneTypes(TreeNode treeNodeChild)
	{
		String txtNodeName;
		int intLanes = 0;

		TreeNode treeNodeLane = null;
		Enumeration enumChildern = treeNodeChild.getChildren();
		while (enumChildern.hasMoreElements())
		{
			treeNodeLane = (TreeNode) enumChildern.nextElement();
			txtNodeName = treeNodeLane.getName();
			// An unrecognised lane name leaves intLanes unchanged, so a lane-item with no known
			// children yields 0, which is LANE_UNIVERSAL.
			if (txtNodeName.equalsIgnoreCase("regular-lane"))
				intLanes = intLanes | LANE_REGULAR;
			else if (txtNodeName.equalsIgnoreCase("hov-lane"))
				intLanes = intLanes | LANE_HOV;
			else if (txtNodeName.equalsIgnoreCase("reversible-lane"))
				intLanes = intLanes | LANE_REVERSIBLE_LANE;
			else if (txtNodeName.equalsIgnoreCase("express-lane"))
				intLanes = intLanes | LANE_EXPRESS_LANE;
			else if (txtNodeName.equalsIgnoreCase("acceleration-lane"))
				intLanes = intLanes | LANE_ACCELERATION_LANE;
			else if (txtNodeName.equalsIgnoreCase("deceleration-lane"))
				intLanes = intLanes | LANE_DECELERATION_LANE;
			else if (txtNodeName.equalsIgnoreCase("auxiliary-lane"))
				intLanes = intLanes | LANE_AUXILIARY;
			else if (txtNodeName.equalsIgnoreCase("slow-lane"))
				intLanes = intLanes | LANE_SLOW_LANE;
			else if (txtNodeName.equalsIgnoreCase("passing-lane"))
				intLanes = intLanes | LANE_PASSING_LANE_OR_OVERTAKING_LANE;
			else if (txtNodeName.equalsIgnoreCase("drivable-shoulder-lane"))
				intLanes = intLanes | LANE_DRIVABLE_SHOULDER_LANE;
			else if (txtNodeName.equalsIgnoreCase("regulated-access-lane"))
				intLanes = intLanes | LANE_REGULATED_LANE_ACCESS;
			else if (txtNodeName.equalsIgnoreCase("turn-lane"))
				intLanes = intLanes | LANE_TURN_LANE;
			else if (txtNodeName.equalsIgnoreCase("center-turn-lane"))
				intLanes = intLanes | LANE_CENTER_TURN_LANE;
			else if (txtNodeName.equalsIgnoreCase("truck-parking-lane"))
				intLanes = intLanes | LANE_TRUCK_PARKING_LANE;
		}
		return intLanes;

	}
}
