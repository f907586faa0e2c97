/*
 * Mutable record of how map areas are filtered and drawn: a priority range, include and exclude
 * masks built from the AREA_TYPE_ bit flags, and outline and fill colors. The one constructor sets
 * every field verbatim.
 */
package com.jalnetec.nb.data;

public class AreaFormat
{
	public static final int AREA_TYPE_NONE = 0;
	/**
	 * All 32 bits are set, so this mask matches every type flag; as an int it equals -1.
	 */
	public static final int AREA_TYPE_ALL = 0xffffffff;
	public static final int AREA_TYPE_BUILDING = 0x00000001;
	public static final int AREA_TYPE_INTERIOR = 0x00000002;
	public static final int AREA_TYPE_WATER = 0x00000004;
	public static final int AREA_TYPE_CAMPUS = 0x00000008;
	public static final int AREA_TYPE_PARKS = 0x00000010;
	public static final int AREA_TYPE_GEOPOLITICAL = 0x00000020;

	/**
	 * Bounds of the priority range; the constructor stores priorities without checking them
	 * against these values.
	 */
	public static final int PRIORITY_MIN = 1;
	public static final int PRIORITY_MAX = 7;

	public int priority_min;
	public int priority_max;
	public int types_include;
	public int types_exclude;
	public int outline_color;
	public int color;

	public AreaFormat (int priority_min, int priority_max, int types_include, int types_exclude, int outline_color, int color) {
		this.priority_min = priority_min;
		this.priority_max = priority_max;
		this.types_include = types_include;
		this.types_exclude = types_exclude;
		this.outline_color = outline_color;
		this.color = color;
	}
}
