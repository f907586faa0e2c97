package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Category;

import sdk.StringAttributes;
import sdk.TreeNode;

/**
 * Reads a "category" element (code, name), as PlaceSerializer writes it.
 */
public class CategoryParser {

	public static Category parseCategory(TreeNode category) {
		return new Category(StringAttributes.getStringOrEmpty(category, "code"),
				StringAttributes.getStringOrEmpty(category, "name"));
	}
}
