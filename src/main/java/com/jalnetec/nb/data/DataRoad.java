package com.jalnetec.nb.data;

import java.util.Enumeration;
import java.util.Vector;

import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * Road geometry parsed from a map tile node. Instances also act as the priority comparator used
 * when a tile sorts its roads.
 */
public class DataRoad implements com.jalnetec.util.Comparator {
	public static final int ROAD_NONE = 0;
	public static final int ROAD_LIMITED_ACCESS = 1;
	public static final int ROAD_ARTERIAL = 2;
	public static final int ROAD_LOCAL = 3;
	public static final int ROAD_TERMINAL = 4;
	public static final int ROAD_ROTARY = 5;
	public static final int ROAD_RAMP = 6;
	public static final int ROAD_BRIDGE = 7;
	public static final int ROAD_TUNNEL = 8;
	public static final int ROAD_SKYWAY = 9;
	public static final int ROAD_FERRY = 10;
	public static final int ROAD_UNPAVED = 11;

	public String label;
	public int priority;
	public int lanes;
	public int type;
	public Vector polylinePacks; // DataPolyLinePack or DataPolyLine elements
	/**
	 * Stays null until buildTristrips runs. Each entry is an int array of x,y pairs.
	 */
	public Vector tristrips;

	public DataRoad() { }

	public DataRoad(TreeNode node) {

		String node_name = node.getName();

		// Node names are matched case-sensitively here, while child names below ignore case. Any
		// other name gives ROAD_NONE.
		if (node_name.equals("road-limited-access")) {
			type = ROAD_LIMITED_ACCESS;
		} else if (node_name.equals("road-arterial")) {
			type = ROAD_ARTERIAL;
		} else if (node_name.equals("road-local")) {
			type = ROAD_LOCAL;
		} else if (node_name.equals("road-terminal")) {
			type = ROAD_TERMINAL;
		} else if (node_name.equals("road-rotary")) {
			type = ROAD_ROTARY;
		} else if (node_name.equals("road-ramp")) {
			type = ROAD_RAMP;
		} else if (node_name.equals("road-bridge")) {
			type = ROAD_BRIDGE;
		} else if (node_name.equals("road-tunnel")) {
			type = ROAD_TUNNEL;
		} else if (node_name.equals("road-skyway")) {
			type = ROAD_SKYWAY;
		} else if (node_name.equals("road-ferry")) {
			type = ROAD_FERRY;
		} else if (node_name.equals("road-unpaved")) {
			type = ROAD_UNPAVED;
		} else {
			type = ROAD_NONE;
		}
		label = StringAttributes.getString(node, "label");

		Enumeration c = node.getChildren();
		polylinePacks = new Vector();
		while (c.hasMoreElements()) {
			TreeNode child = (TreeNode) c.nextElement();
			if (child.getName().equalsIgnoreCase("polyline-pack"))
				polylinePacks
						.addElement(new DataPolyLinePack(child.getAttribute("value")));
			else if (child.getName().equalsIgnoreCase("poly-line"))
				polylinePacks
						.addElement(new DataPolyLine(child.getAttribute("value")));
		}
		// The long is cast to int, so values outside the int range wrap.
		priority = (int) VarLongAttributes.getVarLong(node, "priority");
		lanes = (int) VarLongAttributes.getVarLong(node, "lanes");
	}

	/**
	 * Sorts by ascending priority. Equal priorities compare as 0, so their final order is left to
	 * the sort.
	 */
	public int compare(Object o1, Object o2) {

		DataRoad r1 = (DataRoad) o1;
		DataRoad r2 = (DataRoad) o2;

		if (r1.priority < r2.priority)
			return -1;
		else if (r1.priority == r2.priority)
			return 0;
		else
			return 1;
	}

	/**
	 * Leaves polylinePacks null, so a second call throws NullPointerException. So does a call on
	 * an instance built with the no-arg constructor.
	 */
	public void clear() {
		polylinePacks.removeAllElements();
		polylinePacks = null;
	}

	////////////////////////////////
	// tristrip building routines //
	////////////////////////////////

	private final void buildTristrips(int width) {
		tristrips = new Vector();
		// Converts the width to fixed point with 8 fraction bits, e.g. width 4 becomes 1024.
		width = width << 8;

		// build a tristrip for each poly line pack
		int ppcount = polylinePacks.size();
		for (int j = 0; j < ppcount; ++j) {
			DataPolyLinePack ppack = (DataPolyLinePack) polylinePacks
					.elementAt(j);

			// For 3 segments the length is (6 + 4) * 2 = 20 ints.
			int[] tristrip = new int[((ppack.numSegments << 1) + STRIP_PADDING) << 1];
			if (fillTristrip(ppack, tristrip, width)) {
				tristrips.addElement(tristrip);
			}

			tristrip = new int[((ppack.numSegments << 1) + STRIP_PADDING) << 1];
			// The second strip is narrower by 256 + 16 + 8 = 280 fixed-point units, just over one
			// whole unit.
			if (fillTristrip(ppack, tristrip, width - (1 << 8) - (1 << 4) - (1 << 3))) {
				tristrips.addElement(tristrip);
			}
		}
	}

	/**
	 * Writes x,y pairs: four start-cap vertices, one pair per interior point, then four end
	 * vertices. Needs at least two points. Returns false, and the strip is dropped, when every
	 * point coincides.
	 */
	private final boolean fillTristrip(DataPolyLinePack ppack, int[] tristrip,
			int width) {

		/*
		 * Algorithm:
		 * 
		 * 1. Add the first four vertices by offsetting the first segment by
		 * half of the width in the correct directions.
		 */

		IntPoint p1 = new IntPoint(ppack.px[0], ppack.py[0]);
		IntPoint p2 = new IntPoint(ppack.px[1], ppack.py[1]);
		int hw = width >> 1;
		int dx = p2.x - p1.x;
		// dy is p1 minus p2, the reverse of dx. The offset signs below depend on this.
		int dy = p1.y - p2.y;
		int i = 2;

		// Skips leading points equal to the first one, so the first direction comes from the first
		// distinct point.
		while (dx == 0 && dy == 0 && i < ppack.px.length) {
			p2.x = ppack.px[i];
			p2.y = ppack.py[i];
			i++;
			dx = p2.x - p1.x;
			dy = p1.y - p2.y;
		}

		int dx2;
		int dy2;
		if (dx == 0 && dy == 0) {
			// all vertices are the same
			return false;
		} else {
			// The squares are computed in double so that large deltas do not overflow int.
			int len = (int) Math.sqrt((double) dx * dx + (double) dy * dy);
			dx *= hw;
			dy *= hw;
			// Scales the direction to half the width. For example, dx 3, dy -4 and hw 512 give len
			// 5, dx2 307 and dy2 -409.
			dx2 = dx / len;
			dy2 = dy / len;
			tristrip[0] = p1.x - dx2 - (dy2 >> 1);
			tristrip[1] = p1.y + dy2 - (dx2 >> 1);
			tristrip[2] = p1.x - dx2 + (dy2 >> 1);
			tristrip[3] = p1.y + dy2 + (dx2 >> 1);
			tristrip[4] = p1.x - dy2;
			tristrip[5] = p1.y - dx2;
			tristrip[6] = p1.x + dy2;
			tristrip[7] = p1.y + dx2;
		}

		/*
		 * 2. Add a pair of vertices for each confluence point by averaging the
		 * vectors from the two segments meeting here, and offsetting the
		 * confluence point by half of the width in the correct directions.
		 */

		int conf_dx = dx2;
		int conf_dy = dy2;

		for (; i < ppack.px.length; ++i) {
			if (ppack.px[i] == ppack.px[i - 1]
					&& ppack.py[i] == ppack.py[i - 1]) {
				// the current vertex is identical to the previous, so this
				// confluence point gets no strip vertices
				tristrip[i << 2] = Integer.MIN_VALUE;
				tristrip[(i << 2) + 2] = Integer.MIN_VALUE;
			} else {
				p1.x = p2.x;
				p1.y = p2.y;
				p2.x = ppack.px[i];
				p2.y = ppack.py[i];
				dy = p1.y - p2.y;
				dx = p2.x - p1.x;
				int len = (int) Math.sqrt((double) dy * dy + (double) dx * dx);

				if (len == 0) {
					// this segment has no length, so this confluence point
					// gets no strip vertices
					tristrip[i << 2] = Integer.MIN_VALUE;
					tristrip[(i << 2) + 2] = Integer.MIN_VALUE;
				} else {
					// add a pair of strip vertices for this confluence point
					dx *= hw;
					dy *= hw;
					int dx3 = dx / len;
					int dy3 = dy / len;
					// conf_dx holds the previous averaged offset, so each pair blends all earlier
					// segments with halving weights. Two opposite segments cancel to a zero-width
					// pair.
					dx2 = (dx3 + conf_dx) >> 1;
					dy2 = (dy3 + conf_dy) >> 1;
					conf_dx = dx2;
					conf_dy = dy2;
					tristrip[i << 2] = p1.x - dy2;
					tristrip[(i << 2) + 1] = p1.y - dx2;
					tristrip[(i << 2) + 2] = p1.x + dy2;
					tristrip[(i << 2) + 3] = p1.y + dx2;
				}
			}
		}

		/*
		 * 3. Add the final four vertices by offsetting the last segment by half
		 * of the width in the correct directions.
		 */

		tristrip[i << 2] = p2.x - dy2;
		tristrip[(i << 2) + 1] = p2.y - dx2;
		tristrip[(i << 2) + 2] = p2.x + dy2;
		tristrip[(i << 2) + 3] = p2.y + dx2;
		tristrip[(i << 2) + 4] = p2.x + dx2 - (dy2 >> 1);
		tristrip[(i << 2) + 5] = p2.y - dy2 - (dx2 >> 1);
		tristrip[(i << 2) + 6] = p2.x + dx2 + (dy2 >> 1);
		tristrip[(i << 2) + 7] = p2.y - dy2 + (dx2 >> 1);
		return true;
	}

	// Extra vertex pairs in a tristrip for the caps at both ends.
	private static final int STRIP_PADDING = 4;

}
