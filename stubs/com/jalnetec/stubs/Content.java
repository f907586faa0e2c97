/*
 * Stand-in: the service's enhanced content and unified map servers.
 * "metadata-source" asking for extended maps (wanted-content of the city models, junctions, common textures,
 * textures, realistic signs and speed limit signs) is answered with a content source a type asked, pointing at
 * this server's GET /content/: three cities of the country asked (placed from the country's name, each with its
 * texture entry and projection), the country's junctions and its texture, the common textures of the language
 * asked, and the country's signs; sizes are those of the files served. "metadata-manifest" is answered with the
 * files of each city asked: a 2x2 grid of tiles over the city's box. A GET /content/<type>/<dataset>... is
 * answered with bytes computed from the type, dataset, file and version (a zip with a <dataset>/ folder for the
 * common textures and textures), or 404 for an unknown type.
 * "metadata-source" asking for unified maps is answered, with a timestamp after the one sent, with the layers
 * of this server's GET /unified/: the LAM (availability bitmap, index 0), "roads" (index 1) and "buildings"
 * (index 2) layers, and the day and night materials (MAT). A layer of index b has the tile x,y when
 * (x + y) % (b + 1) == 0: a GET /unified/<layer>/<z>/<x>/<y>.<format> is answered with the tile (a 4-byte
 * version, then zlib data naming the tile) or 404; a LAM tile (zoom 7) is a 256 x 256 grey PNG whose pixel
 * holds bit b for each layer having the zoom 15 tile under it; a GET /unified/MAT/<mode>/0-0.<format> with the
 * material of that mode. Other metadata-source queries go to the stand-in registered before (Search2's
 * third-party app templates).
 */
package com.jalnetec.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.UintPacking;
import sdk.VarLongAttributes;

class Content {

	/** The content type names on the wire (sdk.DataItemTypeNames), and the paths they are served under. */
	static final String[] TYPES = { "city models", "junctions", "common textures", "textures", "realistic signs",
			"speed limit signs" };
	static final String[] PATHS = { "cities/$ds/$id.$fmt?v=$mv", "junctions/$ds/$id.$fmt?v=$mv",
			"common/$ds.$fmt?v=$mv", "textures/$ds.$fmt?v=$mv", "signs/$ds/$id.$fmt?v=$mv",
			"speed-limits/$ds/$id.$fmt?v=$mv" };
	static final int CITIES = 3;
	static final String VERSION = "1";
	/** The unified map layers, by LAM index, and the zoom levels of the LAM and of the layers' tiles. */
	static final String[] LAYERS = { "LAM", "roads", "buildings" };
	static final int LAM_ZOOM = 7;
	static final int TILE_ZOOM = 15;

	static void register(Hashtable answers, Hashtable downloads, final int port) {
		final StandInServer.Answer other = (StandInServer.Answer) answers.get("metadata-source");
		answers.put("metadata-source", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) throws StandInServer.ServerError {
				if (ChildLookup.getUniqueChild(query, "want-extended-maps") != null)
					return sources(query, port);
				if (ChildLookup.getUniqueChild(query, "want-unified-maps") != null)
					return layers(query, port);
				return other.answer(query);
			}
		});
		answers.put("metadata-manifest", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return manifest(query);
			}
		});
		downloads.put("content", new StandInServer.Download() {
			public byte[] download(String path) {
				return content(path);
			}
		});
		downloads.put("unified", new StandInServer.Download() {
			public byte[] download(String path) {
				return unified(path);
			}
		});
	}

	/** The content sources of the types asked. */
	static TemplateElement sources(TreeNode query, int port) throws StandInServer.ServerError {
		String language = Geocoder.text(query, "language");
		TemplateElement reply = new TemplateElement("metadata-source-reply");
		for (Enumeration e = query.getChildrenNamed("wanted-content"); e != null && e.hasMoreElements();) {
			TreeNode wanted = (TreeNode) e.nextElement();
			String country = Geocoder.text(wanted, "country");
			int type = java.util.Arrays.asList(TYPES).indexOf(Geocoder.text(wanted, "type"));
			if (type < 0)
				throw new StandInServer.ServerError(4002);
			TemplateElement source = new TemplateElement("content-source", reply);
			StringAttributes.putString(source, "gen", VERSION);
			StringAttributes.putString(source, "country", country);
			StringAttributes.putString(source, "projection", "transverse-mercator");
			StringAttributes.putString(new TemplateElement("url", source), "value", "http://127.0.0.1:" + port
					+ "/content/");
			if (type == 0) {
				StringAttributes.putString(new TemplateElement("city-summary-display", reply), "value", country
						+ ": " + CITIES + " cities");
				TemplateElement models = template(source, 0);
				TemplateElement textures = template(source, 3);
				for (int i = 0; i < CITIES; i++) {
					String city = city(country, i);
					double[] box = cityBox(country, i);
					TemplateElement model = metadata(models, city, size(0, city), country + " City " + (i + 1));
					box(model, box);
					TemplateElement projection = new TemplateElement("projection-parameters", model);
					DoubleAttributes.putDouble(projection, "origin-latitude", (box[0] + box[2]) / 2);
					DoubleAttributes.putDouble(projection, "origin-longitude", (box[1] + box[3]) / 2);
					DoubleAttributes.putDouble(projection, "scale-factor", 0.9996);
					DoubleAttributes.putDouble(projection, "false-easting", 500000);
					DoubleAttributes.putDouble(projection, "false-northing", 0);
					DoubleAttributes.putDouble(projection, "z-offset", 0);
					StringAttributes.putString(projection, "datum", "WGS84");
					metadata(textures, city, size(3, city), country + " City " + (i + 1));
				}
			} else if (type == 1) {
				String region = country.toLowerCase() + "-region";
				metadata(template(source, 1), region, size(1, region), country);
				metadata(template(source, 3), region, size(3, region), country);
			} else if (type == 2) {
				metadata(template(source, 2), language, size(2, language), language);
			} else {
				String signs = country.toLowerCase() + "-" + PATHS[type].substring(0, PATHS[type].indexOf('/'));
				metadata(template(source, type), signs, size(type, signs), country);
			}
		}
		return reply;
	}

	static TemplateElement template(TemplateElement source, int type) {
		TemplateElement template = new TemplateElement("url-args-template", source);
		StringAttributes.putString(template, "type", TYPES[type]);
		StringAttributes.putString(template, "template", PATHS[type]);
		VarLongAttributes.putVarLong(template, "tile-size", 256);
		VarLongAttributes.putVarLong(template, "min-zoom", 0);
		VarLongAttributes.putVarLong(template, "max-zoom", 18);
		VarLongAttributes.putVarLong(template, "cache-id", type);
		return template;
	}

	static TemplateElement metadata(TemplateElement template, String id, int size, String name) {
		TemplateElement metadata = new TemplateElement("metadata", template);
		StringAttributes.putString(metadata, "id", id);
		VarLongAttributes.putVarLong(metadata, "size", size);
		StringAttributes.putString(metadata, "manifest-version", VERSION);
		StringAttributes.putString(metadata, "display-name", name);
		return metadata;
	}

	static void box(TemplateElement parent, double[] box) {
		TemplateElement element = new TemplateElement("box", parent);
		element.addChild(Geocoder.point(box[0], box[1]));
		element.addChild(Geocoder.point(box[2], box[3]));
	}

	/** The files of each city asked. */
	static TemplateElement manifest(TreeNode query) {
		TemplateElement reply = new TemplateElement("metadata-manifest-reply");
		for (Enumeration e = query.getChildrenNamed("wanted-content"); e != null && e.hasMoreElements();) {
			TreeNode wanted = (TreeNode) e.nextElement();
			String city = Geocoder.text(wanted, "dataset-id");
			int i = cityIndex(Geocoder.text(wanted, "country"), city);
			if (i < 0 || !Geocoder.text(wanted, "type").equals(TYPES[0]))
				continue;
			double[] box = cityBox(Geocoder.text(wanted, "country"), i);
			TemplateElement dataset = new TemplateElement("dataset", reply);
			StringAttributes.putString(dataset, "dataset-id", city);
			StringAttributes.putString(dataset, "type", TYPES[0]);
			for (int x = 0; x < 2; x++) {
				for (int y = 0; y < 2; y++) {
					TemplateElement details = new TemplateElement("content-details", dataset);
					String file = x + "_" + y;
					StringAttributes.putString(details, "file-id", file);
					StringAttributes.putString(details, "version", VERSION);
					VarLongAttributes.putVarLong(details, "size", bytes(0, city + "/" + file).length);
					double lat = (box[2] - box[0]) / 2, lon = (box[3] - box[1]) / 2;
					box(details, new double[] { box[0] + y * lat, box[1] + x * lon, box[0] + (y + 1) * lat,
							box[1] + (x + 1) * lon });
				}
			}
		}
		return reply;
	}

	static String city(String country, int i) {
		return country.toLowerCase() + "-city" + (i + 1);
	}

	static int cityIndex(String country, String city) {
		for (int i = 0; i < CITIES; i++) {
			if (city(country, i).equals(city))
				return i;
		}
		return -1;
	}

	/** The city's box (south, west, north, east), placed from the country's name. */
	static double[] cityBox(String country, int i) {
		int hash = country.hashCode() & 0x7FFFFFFF;
		double lat = hash % 100 - 50, lon = (hash / 100) % 300 - 150 + i;
		return new double[] { lat - 0.1, lon - 0.1, lat + 0.1, lon + 0.1 };
	}

	/** The size of a dataset's content: a city's files, or the file served for the dataset. */
	static int size(int type, String dataset) {
		if (type == 0)
			return 4 * bytes(0, dataset + "/0_0").length; // the four files are the same size
		if (type == 2 || type == 3)
			return zip(type, dataset).length;
		return bytes(type, dataset).length;
	}

	/** The bytes of a file: its key repeated to a length of 1024 bytes. */
	static byte[] bytes(int type, String key) {
		byte[] text = (type + "/" + key + "@" + VERSION + "\n").getBytes();
		byte[] bytes = new byte[1024];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = text[i % text.length];
		return bytes;
	}

	/** A zip of the dataset's folder holding one file. */
	static byte[] zip(int type, String dataset) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			ZipEntry entry = new ZipEntry(dataset + "/" + PATHS[type].substring(0, PATHS[type].indexOf('/')) + ".bin");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(bytes(type, dataset));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GET /content/<type path>/<dataset>[/<file>].<format>?v=...: the file, or null. */
	static byte[] content(String path) {
		String[] parts = path.split("\\?")[0].split("/");
		if (parts.length < 4)
			return null;
		for (int type = 0; type < PATHS.length; type++) {
			if (!PATHS[type].startsWith(parts[2] + "/"))
				continue;
			String last = parts[parts.length - 1];
			String name = last.indexOf('.') < 0 ? last : last.substring(0, last.indexOf('.'));
			if (type == 2 || type == 3)
				return parts.length == 4 ? zip(type, name) : null;
			return parts.length == 5 ? bytes(type, parts[3] + "/" + name) : null;
		}
		return null;
	}

	/** The unified map layers and materials, at a timestamp after the one sent. */
	static TemplateElement layers(TreeNode query, int port) {
		TemplateElement reply = new TemplateElement("metadata-source-reply");
		UintPacking.putUint(reply, "ts", UintPacking.getUint(query, "ts") + 1);
		TreeNode wanted = ChildLookup.getUniqueChild(query, "wanted-content");
		TemplateElement source = new TemplateElement("content-source", reply);
		StringAttributes.putString(source, "gen", VERSION);
		StringAttributes.putString(source, "country", wanted == null ? "" : Geocoder.text(wanted, "country"));
		StringAttributes.putString(source, "projection", "mercator");
		StringAttributes.putString(new TemplateElement("url", source), "value", "http://127.0.0.1:" + port
				+ "/unified/");
		for (int b = 0; b < LAYERS.length; b++)
			layer(source, LAYERS[b], LAYERS[b] + (b == 0 ? "/$z/$x/$y.png" : "/$z/$x/$y.$fmt"), b, null);
		layer(source, "MAT", "MAT/day/$x-$y.$fmt", 0, "day");
		layer(source, "MAT", "MAT/night/$x-$y.$fmt", 0, "night");
		return reply;
	}

	static void layer(TemplateElement source, String name, String template, int index, String mode) {
		TemplateElement layer = new TemplateElement("url-args-template", source);
		StringAttributes.putString(layer, "type", name);
		StringAttributes.putString(layer, "template", template);
		StringAttributes.putString(layer, "tile-store-template", name + "-$z-$x-$y");
		StringAttributes.putString(layer, "ds-gen-id", VERSION);
		VarLongAttributes.putVarLong(layer, "tile-size", 256);
		VarLongAttributes.putVarLong(layer, "min-zoom", index == 0 ? LAM_ZOOM : TILE_ZOOM - 3);
		VarLongAttributes.putVarLong(layer, "max-zoom", index == 0 ? LAM_ZOOM : TILE_ZOOM + 2);
		VarLongAttributes.putVarLong(layer, "ref-tile-grid-level", TILE_ZOOM);
		VarLongAttributes.putVarLong(layer, "lam-index", index);
		VarLongAttributes.putVarLong(layer, "base-draw-order", index * 10);
		VarLongAttributes.putVarLong(layer, "label-draw-order", index * 10 + 5);
		VarLongAttributes.putVarLong(layer, "download-priority", index);
		TemplateElement format = new TemplateElement("format", layer);
		StringAttributes.putString(format, "name", "nbm");
		VarLongAttributes.putVarLong(format, "min-version", 0);
		VarLongAttributes.putVarLong(format, "max-version", 99);
		if (mode != null) {
			TemplateElement pair = new TemplateElement("pair", new TemplateElement("characteristics", layer));
			StringAttributes.putString(pair, "key", "tod-mode");
			StringAttributes.putString(pair, "value", mode);
		}
	}

	/** Whether the layer of that LAM index has the tile x,y. */
	static boolean has(int index, int x, int y) {
		return (x + y) % (index + 1) == 0;
	}

	/** GET /unified/<layer>/<z>/<x>/<y>.<format> or /unified/MAT/<mode>/<x>-<y>.<format>: the tile, or null. */
	static byte[] unified(String path) {
		String[] parts = path.split("\\?")[0].split("/");
		if (parts.length == 5 && parts[2].equals("MAT") && (parts[3].equals("day") || parts[3].equals("night")))
			return packed(("MAT " + parts[3]).getBytes());
		int index = java.util.Arrays.asList(LAYERS).indexOf(parts.length == 6 ? parts[2] : "");
		int z, x, y;
		try {
			z = Integer.parseInt(parts[3]);
			x = Integer.parseInt(parts[4]);
			y = Integer.parseInt(parts[5].substring(0, parts[5].indexOf('.')));
		} catch (RuntimeException e) {
			return null;
		}
		if (index == 0 && z == LAM_ZOOM)
			return packed(lam(x, y));
		if (index > 0 && z == TILE_ZOOM && has(index, x, y))
			return packed((LAYERS[index] + " " + z + "/" + x + "/" + y).getBytes());
		return null;
	}

	/** The LAM tile x,y: a pixel a zoom 15 tile, bit b set when layer b has it. */
	static byte[] lam(int x, int y) {
		int side = 1 << (TILE_ZOOM - LAM_ZOOM);
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_BYTE_GRAY);
		for (int px = 0; px < side; px++) {
			for (int py = 0; py < side; py++) {
				int bits = 0;
				for (int b = 0; b < LAYERS.length; b++)
					bits |= has(b, x * side + px, y * side + py) ? 1 << b : 0;
				image.getRaster().setSample(px, py, 0, bits);
			}
		}
		return Tiles.encode(image, "png");
	}

	/** A 4-byte version, then the data zlib-compressed. */
	static byte[] packed(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { 1, 0, 0, 0 });
			DeflaterOutputStream zlib = new DeflaterOutputStream(out);
			zlib.write(data);
			zlib.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
