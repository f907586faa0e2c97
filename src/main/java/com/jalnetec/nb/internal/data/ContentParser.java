package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.EventContent;
import com.jalnetec.nb.data.FormattedText;
import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.Rating;

import java.util.Enumeration;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * Reads the content elements of a reply: formatted text and event content.
 */
public class ContentParser {

	/**
	 * Reads a "formatted-text" element: one "text" child {data, color, font}
	 * a piece, with a "newline" child when a new line follows it.
	 *
	 * @return the text block, or null when there is no element
	 */
	public static FormattedTextBlock parseFormattedText(TreeNode formattedText) {
		if (formattedText == null) {
			return null;
		}
		FormattedTextBlock block = new FormattedTextBlock();
		for (Enumeration e = formattedText.getChildrenNamed("text"); e.hasMoreElements();) {
			TreeNode text = (TreeNode) e.nextElement();
			block.addFormattedText(new FormattedText(StringAttributes.getStringOrEmpty(text, "data"),
					(int) VarLongAttributes.getVarLong(text, "color"), StringAttributes.getStringOrEmpty(text, "font"),
					ChildLookup.hasChild(text, "newline")));
		}
		return block;
	}

	/**
	 * Reads an "event-content" element {name, url; rating{star, mpaa}?,
	 * formatted-text?, search-filter?}.
	 */
	public static EventContent parseEventContent(TreeNode eventContent) {
		EventContent content = new EventContent();
		content.setName(StringAttributes.getStringOrEmpty(eventContent, "name"));
		content.setUrl(StringAttributes.getStringOrEmpty(eventContent, "url"));
		TreeNode ratingNode = ChildLookup.getUniqueChild(eventContent, "rating");
		if (ratingNode != null) {
			Rating rating = new Rating();
			rating.setStar((int) VarLongAttributes.getVarLong(ratingNode, "star"));
			rating.setMpaaRating(StringAttributes.getStringOrEmpty(ratingNode, "mpaa"));
			content.setRating(rating);
		}
		content.setFormattedTextBlock(parseFormattedText(ChildLookup.getUniqueChild(eventContent, "formatted-text")));
		TreeNode filter = ChildLookup.getUniqueChild(eventContent, "search-filter");
		if (filter != null) {
			content.setSearchFilter(new SimpleSearchFilter(filter));
		}
		return content;
	}
}
