/*
 * Builds an EventSummary from a tree node. The count, time and utc-offset attributes go to the
 * constructor. A parsed category and a search filter are then attached, followed by one parsed
 * content entry per event-content child, in child order.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.EventSummary;

import java.util.Enumeration;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.UintPacking;
import sdk.VarLongAttributes;

public class EventSummaryParser {
	public static EventSummary parseEventSummary(TreeNode tree) {
		int count = (int) VarLongAttributes.getVarLong(tree, "count");
		long modtime = UintPacking.getUint(tree, "time");
		// The offset arrives as text and is parsed as a decimal long, so non-numeric text throws
		// NumberFormatException and no summary is returned.
		long utcOffset = Long.parseLong(StringAttributes.getString(tree, "utc-offset"));
		EventSummary result = new EventSummary(count, modtime, utcOffset);
		result.setCategory(CategoryParser.parseCategory(ChildLookup.getUniqueChild(tree, "category")));
		result.setSearchFilter(new SimpleSearchFilter(ChildLookup.getUniqueChild(tree, "search-filter")));
		Enumeration eventContentTrees = tree.getChildrenNamed("event-content");
		// The null check lets a missing enumeration simply leave the summary with no event
		// content.
		if (eventContentTrees != null) {
			while(eventContentTrees.hasMoreElements())
				result.addEventContent(ContentParser.parseEventContent((TreeNode)eventContentTrees.nextElement()));
		}
		return result;
	}
}
