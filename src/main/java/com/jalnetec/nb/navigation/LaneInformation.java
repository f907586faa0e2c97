/*
 * Holds the lane guidance for one maneuver: scalar attributes read from the lane node, plus an
 * ordered Vector of LaneGuidanceItem objects built in the constructor, one per lane-guidance-item
 * child. Callers index into the list with getElementAt, bounded by getLaneCount, and may append
 * further items with addElement.
 */
package com.jalnetec.nb.navigation;

import java.util.Enumeration;
import java.util.Vector;

import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

public class LaneInformation
{

	private Vector lanes = new Vector();
	private int numberOfLanes;
	private int lanePosition;
	private String prepPronunKey;
	private String pronunKey;

	public LaneInformation(TreeNode treeNodeLane, LaneItemMapping aMapping, HovItemMapping aHovMapping)
	{
		Enumeration enumeration = treeNodeLane.getChildrenNamed("lane-guidance-item");

		TreeNode treeNodeItem = null;
		this.numberOfLanes = (int) VarLongAttributes.getVarLong(treeNodeLane, "number-of-lanes");
		this.lanePosition = (int) VarLongAttributes.getVarLong(treeNodeLane, "lane-position");
		this.prepPronunKey = StringAttributes.getString(treeNodeLane, "lgprep-pronun");
		this.pronunKey = StringAttributes.getString(treeNodeLane, "lg-pronun");

		// With no lane mapping, no items are built, but the lane count, position and pronunciation
		// keys above are still set. In that case getLaneCount returns 0 even when getNumberOfLanes
		// does not.
		if (aMapping == null)
			return;

		LaneGuidanceItem aLaneGuidanceItemImpl;

		while (enumeration.hasMoreElements())
		{
			treeNodeItem = (TreeNode) enumeration.nextElement();

			aLaneGuidanceItemImpl = new LaneGuidanceItemImpl(treeNodeItem, aMapping, aHovMapping);

			lanes.addElement(aLaneGuidanceItemImpl);
		}

	}

	public String getPrepPronunKey()
	{
		return prepPronunKey;
	}

	public String getPronunKey()
	{
		return pronunKey;
	}

	public int getNumberOfLanes()
	{
		return numberOfLanes;
	}

	public int getLanePosition()
	{
		return lanePosition;
	}

	public int getLaneCount()
	{
		return lanes.size();
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
	 * getLaneCount() - 1.
	 */
	public LaneGuidanceItem getElementAt(int intLane)
	{
		return (LaneGuidanceItem) lanes.elementAt(intLane);
	}

	public void addElement(LaneGuidanceItem aLaneGuidanceItem)
	{
		lanes.addElement(aLaneGuidanceItem);
	}

	@Override
	public String toString()
	{
		return lanes.toString();
	}

}
