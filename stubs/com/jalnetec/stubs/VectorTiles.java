/*
 * Stand-in: the service's vector map tile server, answering the "vector-tile" query. Each tile descriptor
 * asked (tx, ty, tz) is answered with a vector tile of those coordinates holding two roads and an area
 * computed from them: an arterial road across the middle of the tile from west to east named after its row
 * ("Street <ty>", of the lowest priority asked), a local road across it from north to south named after its
 * column ("Avenue <tx>", of the highest priority asked), and in its north-west quarter a park (tiles whose
 * tx + ty is even) or a water area (odd) named after both. Asked for a route map ("want-route-map" in the
 * nav query, see Route.java), each route of the nav reply carries a "route-map" with such tiles at the zoom
 * asked: those its maneuvers' polylines pass through, in route order, leaving out the tiles the client says
 * it has ("map-cache-contents"), at most "max-tiles" of them.
 */
package com.jalnetec.stubs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.navigation.VectorMapProperty;
import com.jalnetec.util.Spatial;

import sdk.ChildLookup;
import sdk.IntAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class VectorTiles {

	static void register(Hashtable answers) {
		answers.put("vector-tile", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return vectorTile(query);
			}
		});
	}

	static TemplateElement vectorTile(TreeNode query) {
		TemplateElement reply = new TemplateElement("vector-tile-reply");
		for (Enumeration e = query.getChildrenNamed("vector-tile-descriptor"); e.hasMoreElements();) {
			TreeNode d = (TreeNode) e.nextElement();
			reply.addChild(tile(IntAttributes.getInt(d, "tx"), IntAttributes.getInt(d, "ty"), IntAttributes.getInt(d, "tz"),
					IntAttributes.getInt(d, "min-priority"), IntAttributes.getInt(d, "max-priority")));
		}
		return reply;
	}

	/** The route map of each route of the reply, if the query asks for one. */
	static void routeMap(TreeNode query, TemplateElement reply) {
		TreeNode asked = ChildLookup.getUniqueChild(query, "want-route-map");
		if (asked == null)
			return;
		int tz = IntAttributes.getInt(asked, "tz");
		int max = IntAttributes.getInt(asked, "max-tiles");
		Hashtable cached = new Hashtable();
		TreeNode cache = ChildLookup.getUniqueChild(query, "map-cache-contents");
		for (Enumeration e = cache == null ? new Vector().elements() : cache.getChildrenNamed("vector-tile-descriptor"); e
				.hasMoreElements();) {
			TreeNode d = (TreeNode) e.nextElement();
			cached.put(IntAttributes.getInt(d, "tx") + "," + IntAttributes.getInt(d, "ty"), d);
		}
		Vector routes = new Vector();
		routes.addElement(reply);
		for (Enumeration e = reply.getChildrenNamed("nav-route"); e.hasMoreElements();)
			routes.addElement(e.nextElement());
		for (int r = 0; r < routes.size(); r++) {
			TemplateElement route = (TemplateElement) routes.elementAt(r);
			if (!route.getChildrenNamed("nav-maneuver").hasMoreElements())
				continue;
			TemplateElement map = new TemplateElement("route-map", route);
			Hashtable added = new Hashtable();
			int[] x = new int[1];
			int[] y = new int[1];
			for (Enumeration m = route.getChildrenNamed("nav-maneuver"); m.hasMoreElements();) {
				DataPolyLine line = new DataPolyLine(((TreeNode) m.nextElement()).getAttribute("polyline"));
				// each polyline segment in steps of a hundredth
				for (int i = 0; i + 1 < line.getNumSegments(); i++) {
					for (int step = 0; step <= 100 && added.size() < max; step++) {
						Spatial.latlonToTile(line.getLat(i) + (line.getLat(i + 1) - line.getLat(i)) * step / 100,
								line.getLon(i) + (line.getLon(i + 1) - line.getLon(i)) * step / 100, tz, x, y);
						String key = x[0] + "," + y[0];
						if (cached.get(key) == null && added.get(key) == null) {
							added.put(key, key);
							map.addChild(tile(x[0], y[0], tz, VectorMapProperty.MIN_PRIORITY, VectorMapProperty.MAX_PRIORITY));
						}
					}
				}
			}
		}
	}

	/** The tile of the given coordinates, its roads of the given priorities. */
	static TemplateElement tile(int tx, int ty, int tz, int minPriority, int maxPriority) {
		TemplateElement tile = new TemplateElement("vector-tile");
		VarLongAttributes.putVarLong(tile, "tx", tx);
		VarLongAttributes.putVarLong(tile, "ty", ty);
		VarLongAttributes.putVarLong(tile, "tz", tz);
		road(tile, "road-arterial", "Street " + ty, minPriority, 2, new int[] { 0, 128, 255, 128 });
		road(tile, "road-local", "Avenue " + tx, maxPriority, 1, new int[] { 128, 0, 128, 255 });
		TemplateElement area = new TemplateElement((tx + ty) % 2 == 0 ? "area-parks" : "area-water", tile);
		StringAttributes.putString(area, "label", ((tx + ty) % 2 == 0 ? "Park " : "Lake ") + tx + "," + ty);
		VarLongAttributes.putVarLong(area, "priority", maxPriority);
		area.addChild(pack(new int[] { 16, 16, 112, 16, 112, 112, 16, 112, 16, 16 }));
		return tile;
	}

	static void road(TemplateElement tile, String type, String label, int priority, int lanes, int[] points) {
		TemplateElement road = new TemplateElement(type, tile);
		StringAttributes.putString(road, "label", label);
		VarLongAttributes.putVarLong(road, "priority", priority);
		VarLongAttributes.putVarLong(road, "lanes", lanes);
		road.addChild(pack(points));
	}

	/** Tile points (x, y pairs, 0..255) packed as DataPolyLinePack reads them: two bytes a point, x and y bits interleaved. */
	static TemplateElement pack(int[] points) {
		byte[] value = new byte[points.length];
		for (int i = 0; i < points.length; i += 2) {
			int packed = 0;
			for (int bit = 7; bit >= 0; bit--)
				packed |= ((points[i] >> bit) & 1) << (2 * bit + 1) | ((points[i + 1] >> bit) & 1) << (2 * bit);
			value[i] = (byte) (packed >> 8);
			value[i + 1] = (byte) packed;
		}
		TemplateElement pack = new TemplateElement("polyline-pack");
		pack.setAttribute("value", value);
		return pack;
	}
}
