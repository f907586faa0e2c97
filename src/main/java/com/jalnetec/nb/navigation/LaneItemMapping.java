package com.jalnetec.nb.navigation;

import java.util.Enumeration;
import java.util.Hashtable;

import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * LaneItemMapping contains a hashtable that maps lookup keys of lane item
 * conditions to the characters that draw the lane item.
 */
public class LaneItemMapping
{

	private Hashtable values = null;
	private static LaneItemMapping instance = null;

	/**
	 * The first root passed builds the single shared table; roots passed later are ignored.
	 */
	public static LaneItemMapping getInstance(TreeNode root)
	{
		if (null == instance) instance = new LaneItemMapping(root);
		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param root contains the root of the lane guidance track
	 */
	private LaneItemMapping(TreeNode root)
	{
		values = new Hashtable();
		Enumeration enumeration = root.getChildrenNamed("font-mapping-row");
		while (enumeration.hasMoreElements())
		{
			TreeNode fontMappingRow = (TreeNode) enumeration.nextElement();
			// A repeated key replaces the row stored before it.
			long key = VarLongAttributes.getVarLong(fontMappingRow, "key");
			// The local names are the reverse of the attributes, and the constructor call reverses
			// them again. So selected-chars ends up as the highlighted glyphs and unselected-chars
			// as the non-highlighted ones.
			String txtHighlighted = StringAttributes.getStringOrEmpty(fontMappingRow, "unselected-chars");
			String txtNonHighlighted = StringAttributes.getStringOrEmpty(fontMappingRow, "selected-chars");
			LaneItemValue value = new LaneItemValue(txtNonHighlighted, txtHighlighted);
			values.put(new Long(key), value);
		}
	}

	/**
	 * Method mapping, which looks for a special entry in the Hashtable
	 * 
	 * @param aCondition contains the conditions which the lane item is under
	 * @return a LaneItemValue, which is mapped to aCondition
	 */
	public LaneItemValue mapping(LaneItemCondition aCondition)
	{
		Long intLookupKey = aCondition.getLookupKey();
		// Returns null when no row has the condition's key.
		return (LaneItemValue) values.get(intLookupKey);
	}
}
