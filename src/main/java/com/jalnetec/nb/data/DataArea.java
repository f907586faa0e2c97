package com.jalnetec.nb.data;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

public class DataArea
{

	public static final int AREA_TYPE_NONE = 0;
	public static final int AREA_TYPE_ALL = 0xffffffff;
	public static final int AREA_TYPE_BUILDING = 0x00000001;
	public static final int AREA_TYPE_INTERIOR = 0x00000002;
	public static final int AREA_TYPE_WATER = 0x00000004;
	public static final int AREA_TYPE_CAMPUS = 0x00000008;
	public static final int AREA_TYPE_PARKS = 0x00000010;
	public static final int AREA_TYPE_GEOPOLITICAL = 0x00000020;

	/**
	 * The type of this area, one of the AREA_TYPE_ constants.
	 */
    public int type;
	/**
	 * The label for this area.
	 */
    public String label;
	/**
	 * The priority for this area.
	 */
    public int priority;
	/**
	 * The polyline pack for this area.
	 */
    public DataPolyLinePack polylinePack;
    
    /**
     * Construct an area from TPS data.
     * @param node TPS data for area
     */
    public DataArea (TreeNode node)
	{
	    // The node name picks the type; any unrecognised name gives AREA_TYPE_NONE.
	    String name = node.getName();
	    if (name.equals("area-building"))
	        type = AREA_TYPE_BUILDING;
	    else if (name.equals("area-interior"))
	        type = AREA_TYPE_INTERIOR;
	    else if (name.equals("area-water"))
	        type = AREA_TYPE_WATER;
	    else if (name.equals("area-campus"))
	        type = AREA_TYPE_CAMPUS;
	    else if (name.equals("area-parks"))
	        type = AREA_TYPE_PARKS;
	    else if (name.equals("area-geopolitical"))
	        type = AREA_TYPE_GEOPOLITICAL;
	    else type = AREA_TYPE_NONE;
		label = StringAttributes.getString(node, "label");
		// Narrowing to int keeps only the low 32 bits of the long.
		priority = (int)VarLongAttributes.getVarLong(node, "priority");
        // The pack's raw bytes come from the value attribute of the single polyline-pack child.
        polylinePack = new DataPolyLinePack(ChildLookup.getUniqueChild(node, "polyline-pack").getAttribute("value"));
	}
	
    /**
     * Release any internal data to support forced garbage collection.
     * This method should be invoked only when the instance will not be
     * used again.
     */
    public void clear ()
	{
        // After this polylinePack is null, so a second call, or any later use of the pack, throws
        // NullPointerException.
        polylinePack.px = null;
        polylinePack.py = null;
        polylinePack = null;
	}

}
