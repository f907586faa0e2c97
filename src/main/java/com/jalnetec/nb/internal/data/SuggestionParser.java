/*
 * Builds suggestion-search information for a request's keyword, adding one SuggestMatch per
 * suggest-match child, in order. Each match takes line1, line2, match-type and a filter parsed
 * from its own search-filter child.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.search.singlesearch.SingleSearchFilter;
import com.jalnetec.nb.search.singlesearch.SuggestMatch;
import com.jalnetec.nb.search.singlesearch.SuggestionSearchInformation;

import java.util.Enumeration;

import sdk.ChildLookup;
import sdk.SearchRequest2;
import sdk.StringAttributes;
import sdk.TreeNode;

public class SuggestionParser {
	/**
	 * Returns null when there is no search-filter child; otherwise the filter's result style is
	 * the key attribute of the result-style child inside it.
	 */
	private static SingleSearchFilter parseSearchFilter(TreeNode tree) {
		SingleSearchFilter filter = null;
		TreeNode filterTree = ChildLookup.getUniqueChild(tree, "search-filter");
		if (filterTree != null) {
			filter = new SingleSearchFilter(filterTree);
			TreeNode resultStyleTree = ChildLookup.getUniqueChild(filterTree, "result-style");
			filter.setResultStyle(StringAttributes.getString(resultStyleTree, "key"));
		}
		return filter;
	}

	public static SuggestionSearchInformation parseSuggestions(TreeNode tree, SearchRequest2 request) {
		SuggestionSearchInformation info = new SuggestionSearchInformation(request.getKeyword());
		SingleSearchFilter filter = null;
		Enumeration suggestions = tree.getChildrenNamed("suggest-match");
		while(suggestions.hasMoreElements()) {
			final TreeNode suggestMatchTree = (TreeNode)suggestions.nextElement();
			if (suggestMatchTree != null) {
				// line1 is read with getString, while line2 and match-type use the OrEmpty getter.
				info.addSuggestMatch(new SuggestMatch(StringAttributes.getString(suggestMatchTree, "line1"),
				                                      StringAttributes.getStringOrEmpty(suggestMatchTree, "line2"),
				                                      StringAttributes.getStringOrEmpty(suggestMatchTree, "match-type"),
				                                      parseSearchFilter(suggestMatchTree)));
			}
		}
		return info;
	}
}
