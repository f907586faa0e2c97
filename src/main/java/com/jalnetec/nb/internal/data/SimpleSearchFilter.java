package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.search.SearchFilter;

import java.util.Enumeration;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;

/**
 * A plain search filter: a result style and pairs, built by hand or read
 * from a "search-filter" element (the reverse of SearchSerializer.filterToElement).
 */
public class SimpleSearchFilter extends SearchFilter {

	public SimpleSearchFilter(String resultStyle) {
		this.resultStyle = resultStyle;
	}

	public SimpleSearchFilter(TreeNode searchFilter) {
		for (Enumeration e = searchFilter.getChildrenNamed("pair"); e.hasMoreElements();) {
			addSearchPair(SearchSerializer.parsePair((TreeNode) e.nextElement()));
		}
		TreeNode style = ChildLookup.getUniqueChild(searchFilter, "result-style");
		if (style != null) {
			resultStyle = StringAttributes.getString(style, "key");
		}
	}
}
