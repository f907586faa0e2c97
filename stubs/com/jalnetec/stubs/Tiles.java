/*
 * Stand-in: the service's raster map tile servers. The "maptile-source" query is answered with the URL
 * templates of the base map, route, traffic, satellite and hybrid tiles, pointing at this server's own HTTP
 * side (512-pixel tiles for a screen of 192 dpi or more, a tile store template when shared maps are asked);
 * a GET /tiles/<type>/<z>/<x>/<y>.<fmt>?sz=... is answered with an image of the asked format and size whose
 * colour is computed from the tile's type, coordinates and route ids, or 404 for a tile outside the map.
 * The "map" query (a raster map) is answered with an image of the asked format and size whose colour is computed
 * from the centre and scale asked, marked at the centre; the centre's location when asked, and when asked places
 * named after the POI scheme and traffic incidents, within the image (the scale is in metres a pixel).
 */
package com.jalnetec.stubs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import sdk.ByteAttributes;
import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.FloatAttributes;
import sdk.IntAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Tiles {

	static final String[] TYPES = { "base_map", "route", "traffic", "satellite", "hybrid" };
	static final int MAX_ZOOM = 18;
	/** How many places and incidents a raster map shows. */
	static final int MAP_PLACES = 5;
	static final int MAP_INCIDENTS = 3;

	static void register(Hashtable answers, Hashtable downloads, final int port) {
		answers.put("maptile-source", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return sources(query, port);
			}
		});
		answers.put("map", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) throws StandInServer.ServerError {
				return map(query);
			}
		});
		downloads.put("tiles", new StandInServer.Download() {
			public byte[] download(String path) {
				return tile(path);
			}
		});
	}

	static TemplateElement sources(TreeNode query, int port) {
		boolean shared = ChildLookup.getUniqueChild(query, "want-shared-maps") != null;
		long dpi = query.hasAttribute("screen-resolution") ? VarLongAttributes.getVarLong(query, "screen-resolution") : 0;
		TemplateElement reply = new TemplateElement("maptile-source-reply");
		TemplateElement source = new TemplateElement("maptile-source", reply);
		StringAttributes.putString(source, "gen", "1");
		StringAttributes.putString(source, "projection", "mercator");
		TemplateElement url = new TemplateElement("url", source);
		StringAttributes.putString(url, "value", "http://127.0.0.1:" + port + "/tiles/");
		for (int i = 0; i < TYPES.length; i++) {
			TemplateElement template = new TemplateElement("url-args-template", source);
			StringAttributes.putString(template, "type", TYPES[i]);
			StringAttributes.putString(template, "template", TYPES[i] + "/$z/$x/$y.$fmt?sz=$sz&res=$res&loc=$loc&v=$v");
			VarLongAttributes.putVarLong(template, "min-zoom", 0);
			VarLongAttributes.putVarLong(template, "max-zoom", MAX_ZOOM);
			VarLongAttributes.putVarLong(template, "tile-size", dpi >= 192 ? 512 : 256);
			if (shared)
				StringAttributes.putString(template, "tile-store-template", TYPES[i] + "-$z-$x-$y");
		}
		return reply;
	}

	/** The tile at /tiles/type/z/x/y.fmt?sz=..., or null when there is no such tile. */
	static byte[] tile(String path) {
		int q = path.indexOf('?');
		String query = q < 0 ? "" : path.substring(q);
		String[] parts = (q < 0 ? path : path.substring(0, q)).split("/");
		if (parts.length != 6 || parts[5].indexOf('.') < 0)
			return null;
		String type = parts[2];
		int z, x, y, size;
		try {
			z = Integer.parseInt(parts[3]);
			x = Integer.parseInt(parts[4]);
			y = Integer.parseInt(parts[5].substring(0, parts[5].indexOf('.')));
			size = Integer.parseInt(param(query, "sz", "256"));
		} catch (NumberFormatException e) {
			return null;
		}
		String format = parts[5].substring(parts[5].indexOf('.') + 1);
		if (Arrays.asList(TYPES).indexOf(type) < 0 || z < 0 || z > MAX_ZOOM || x < 0 || y < 0
				|| x >= 1 << z || y >= 1 << z || size <= 0 || size > 1024)
			return null;
		int colour = (type + z + "/" + x + "/" + y + param(query, "rid1", "") + param(query, "rid2", "")).hashCode();
		return encode(image(size, size, colour), format);
	}

	/** An image of that size in one colour. */
	static BufferedImage image(int width, int height, int colour) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(colour & 0xFFFFFF));
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	/** The image in that format (png, jpg, gif, bmp), or null. */
	static byte[] encode(BufferedImage image, String format) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			if (!ImageIO.write(image, format.equals("jpg") ? "jpeg" : format, bytes))
				return null;
		} catch (IOException e) {
			return null;
		}
		return bytes.toByteArray();
	}

	/** The raster map around the point asked: image, rotation and scale, and the location, POIs and incidents asked. */
	static TemplateElement map(TreeNode query) throws StandInServer.ServerError {
		TreeNode image = ChildLookup.getUniqueChild(query, "image");
		TreeNode source = ChildLookup.getUniqueChild(query, "map-source");
		TreeNode point = ChildLookup.getUniqueChild(source, "point");
		double[] centre = { DoubleAttributes.getDouble(point, "lat"), DoubleAttributes.getDouble(point, "lon") };
		float scale = FloatAttributes.getFloat(source, "scale");
		int width = IntAttributes.getInt(image, "width");
		int height = IntAttributes.getInt(image, "height");
		if (width <= 0 || height <= 0 || width > 2048 || height > 2048 || scale <= 0)
			throw new StandInServer.ServerError(4002);
		int colour = (centre[0] + "," + centre[1] + "/" + scale).hashCode() & 0xFFFFFF;
		BufferedImage picture = image(width, height, colour);
		Graphics g = picture.getGraphics();
		g.setColor(new Color(~colour & 0xFFFFFF));
		g.drawLine(width / 2 - 5, height / 2, width / 2 + 5, height / 2);
		g.drawLine(width / 2, height / 2 - 5, width / 2, height / 2 + 5);
		g.dispose();
		byte[] bytes = encode(picture, Geocoder.text(image, "format"));
		if (bytes == null)
			throw new StandInServer.ServerError(4002);

		TemplateElement reply = new TemplateElement("map-reply");
		ByteAttributes.putBytes(reply, "image", bytes);
		FloatAttributes.putFloat(reply, "rotate", FloatAttributes.getFloat(source, "rotate"));
		FloatAttributes.putFloat(reply, "scale", scale);
		if (ChildLookup.getUniqueChild(query, "identify-center") != null) {
			TemplateElement match = new TemplateElement("locmatch", reply);
			VarLongAttributes.putVarLong(match, "accuracy", 100);
			Geocoder.streetAt(match, centre[0], centre[1]);
		}
		double reach = scale * Math.min(width, height) / 2; // metres from the centre to the nearest edge
		TreeNode pois = ChildLookup.getUniqueChild(query, "want-pois");
		if (pois != null) {
			String scheme = Geocoder.text(pois, "poi-scheme");
			for (int i = 0; i < MAP_PLACES; i++)
				Search.match(reply, centre, reach * (i + 1) / (MAP_PLACES + 1), Math.toRadians(137.5 * i),
						scheme + " " + (i + 1), scheme + " St");
		}
		if (ChildLookup.getUniqueChild(query, "want-traffic") != null) {
			new TemplateElement("map-has-traffic", reply);
			long now = System.currentTimeMillis() / 1000;
			for (int i = 0; i < MAP_INCIDENTS; i++)
				Search2.incident(reply, centre, reach * (i + 1) / (MAP_INCIDENTS + 1), i, i % 4, now);
		}
		return reply;
	}

	static String param(String query, String name, String otherwise) {
		int at = query.indexOf(name + "=");
		if (at < 1 || (query.charAt(at - 1) != '?' && query.charAt(at - 1) != '&'))
			return otherwise;
		int end = query.indexOf('&', at);
		return query.substring(at + name.length() + 1, end < 0 ? query.length() : end);
	}
}
