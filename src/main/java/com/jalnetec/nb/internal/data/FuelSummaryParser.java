package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Fuel;

import sdk.ChildLookup;
import sdk.SearchResult;
import sdk.TreeNode;

/**
 * Reads the "fuel-price-summary" of a fuel search reply: its "average" and
 * "low" children, each a fuel product (PlaceParser.parseFuel).
 */
public class FuelSummaryParser {

	public static void addFuelSummaries(TreeNode reply, SearchResult result) {
		TreeNode summary = ChildLookup.getUniqueChild(reply, "fuel-price-summary");
		TreeNode average = ChildLookup.getUniqueChild(summary, "average");
		if (average != null) {
			Fuel fuel = PlaceParser.parseFuel(average);
			fuel.setAverage(true);
			result.addFuelSummary(fuel);
		}
		TreeNode low = ChildLookup.getUniqueChild(summary, "low");
		if (low != null) {
			Fuel fuel = PlaceParser.parseFuel(low);
			fuel.setLow(true);
			result.addFuelSummary(fuel);
		}
	}
}
