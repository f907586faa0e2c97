package com.jalnetec.nb.data;

/**
 * The road format (width, color) that is used for rendering roads.
 */
public class RoadFormat
{
	/**
	 * none.
	 */
	public static final int ROAD_TYPE_NONE = 0;
	/**
	 * everything.
	 */
	public static final int ROAD_TYPE_ALL = -1;
	/**
	 * highways.
	 */
	public static final int ROAD_TYPE_LIMITED_ACCESS = 0x0001;
	/**
	 * major roads.
	 */
	public static final int ROAD_TYPE_ARTERIAL = 0x0002;
	/**
	 * minor roads.
	 */
	public static final int ROAD_TYPE_LOCAL = 0x0004;
	/**
	 * terminals.
	 */
	public static final int ROAD_TYPE_TERMINAL = 0x0008;
	/**
	 * roundabouts.
	 */
	public static final int ROAD_TYPE_ROTARY = 0x0010;
	/**
	 * ramps.
	 */
	public static final int ROAD_TYPE_RAMP = 0x0020;
	/**
	 * bridges.
	 */
	public static final int ROAD_TYPE_BRIDGE = 0x0040;
	/**
	 * tunnels.
	 */
	public static final int ROAD_TYPE_TUNNEL = 0x0080;
	/**
	 * skyways.
	 */
	public static final int ROAD_TYPE_SKYWAY = 0x0100;
	/**
	 * ferries.
	 */
	public static final int ROAD_TYPE_FERRY = 0x0200;
	/**
	 * unpaved roads.
	 */
	public static final int ROAD_TYPE_UNPAVED = 0x0400;
	/**
	 * minimum priority.
	 */
	public static final int PRIORITY_MIN = 0x0001;
	/**
	 * maximum priority.
	 */
	public static final int PRIORITY_MAX = 0x0007;


	/**
	 * minimum included priority.
	 */
	public int priority_min;
	/**
	 * maximum included priority.
	 */
	public int priority_max;
	/**
	 * included type bitmap.
	 */
	public int types_include;
	/**
	 * excluded type bitmap.
	 */
	public int types_exclude;
	/**
	 * Package-private and read through the getters below.
	 */
	int outlineColor;
	int color;
	short outlineWidth;
	short width;
	
	/**
	 * The constructor.
	 * 
	 * @param priority_min included priority min
	 * @param priority_max included priority max
	 * @param types_include included types bitmap
	 * @param types_exclude excluded types bitmap
	 * @param outlineWidth outlineWidth
	 * @param outlineColor outlineColor
	 * @param width streetWidth
	 * @param color color
	 * 
	 * @see #ROAD_TYPE_NONE
	 * @see #ROAD_TYPE_ALL
	 * @see #ROAD_TYPE_LIMITED_ACCESS
	 * @see #ROAD_TYPE_ARTERIAL
	 * @see #ROAD_TYPE_LOCAL
	 * @see #ROAD_TYPE_TERMINAL
	 * @see #ROAD_TYPE_ROTARY
	 * @see #ROAD_TYPE_RAMP
	 * @see #ROAD_TYPE_BRIDGE
	 * @see #ROAD_TYPE_TUNNEL
	 * @see #ROAD_TYPE_SKYWAY
	 * @see #ROAD_TYPE_FERRY
	 * @see #ROAD_TYPE_UNPAVED
	 */
	public RoadFormat(int priority_min, int priority_max, int types_include, int types_exclude, int outlineWidth, int outlineColor, int width, int color)
	{
		this.priority_min = priority_min;
		this.priority_max = priority_max;
		// Type masks are ROAD_TYPE_ bit flags combined with |. For example, ROAD_TYPE_LOCAL |
		// ROAD_TYPE_RAMP is 0x0024. ROAD_TYPE_ALL (-1) has every bit set and ROAD_TYPE_NONE has
		// none.
		this.types_include = types_include;
		this.types_exclude = types_exclude;
		// Widths are narrowed to short, so values outside -32768..32767 wrap. For example, 40000
		// becomes -25536.
		this.outlineWidth = (short)outlineWidth;
		this.outlineColor = outlineColor;
		this.width = (short)width;
		this.color = color;
	}
	
	/**
	 * The simpliest constructor for road format.
	 * It will use RoadFormat.PRIORITY_MIN, RoadFormat.PRIORITY_MAX, RoadFormat.ROAD_TYPE_ALL, RoadFormat.ROAD_TYPE_NONE as default priority min/max, 
	 * including types and excluding types. 
	 * @param outlineWidth outline width
	 * @param outlineColor outline color
	 * @param width street width
	 * @param color street color
	 */
	public RoadFormat(int outlineWidth, int outlineColor, int width, int color)
	{
		// Defaults to priorities 1 to 7, every road type included and none excluded.
		this(PRIORITY_MIN, PRIORITY_MAX, ROAD_TYPE_ALL, ROAD_TYPE_NONE, outlineWidth, outlineColor, width, color);
	}
	
	/**
	 * To get the street color.
	 * @return int street color.
	 */
	public int getColor()
	{
		return color;
	}
	
	/**
	 * To get the outline color.
	 * @return int outline color.
	 */
	public int getOutlineColor()
	{
		return outlineColor;
	}
	/**
	 * To get the outline width.
	 * @return short outline width.
	 */
	public short getOutlineWidth()
	{
		return outlineWidth;
	}
	
	/**
	 * To get the street width.
	 * @return short street width.
	 */
	public short getWidth()
	{
		return width;
	}
}
