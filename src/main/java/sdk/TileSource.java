/*
 * Changeable description of a tile source. create sets only the name, and every other field keeps
 * its default until its setter runs. Extra string properties are kept in a table under keys such
 * as the constants below. MaterialSource classifies a source as LAM or MAT by its name.
 */
package sdk;

import java.util.Hashtable;

/**
 * Describes a tile source: its name, type, version, zoom range, tile
 * geometry, url template and additional properties.
 */
public class TileSource {

	/* The following are keys used to look-up special values for a
	 * given source type.
	 */
		public static final String FORMAT_KEY = "$fmt";
		public static final String VERSION_FORMAT_KEY = "$vfmt";
		/**
		 * Same text as the extra parameter MaterialDescriptor reads from a tile layer to find the
		 * mode.
		 */
		public static final String MODE_KEY = "tod-mode";

	private String name;
	private String type;
	private String version;
	private int minZoom;
	private int maxZoom;
	private int tileWidth;
	private int tileHeight;
		private int bitDepth;
		private int quality;
		private int rowCount;
		private int columnCount;

	private String urlTemplate;
	private String units;

		/**
		 * A Hashtable, so setProperty with a null key or value throws NullPointerException.
		 */
		private Hashtable properties = new Hashtable();


		public static TileSource create(String name) {
				TileSource source = new TileSource();
				source.setName(name);
				return source;
		}


		/**
		 * Protected, so instances come from create or a subclass.
		 */
		protected TileSource() { }

		public void setProperty(String key, String value) {
				this.properties.put(key, value);
		}

		/**
		 * Returns null for a missing key.
		 */
		public String getProperty(String key) {
				return (String)this.properties.get(key);
		}

		/**
		 * Returns the live table; changes made through it affect this source.
		 */
		public Hashtable getProperties() {
				return this.properties;
		}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getUrlTemplate() {
		return urlTemplate;
	}

	public void setUrlTemplate(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMinZoom() {
		return minZoom;
	}

	public void setMinZoom(int minZoom) {
		this.minZoom = minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public void setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public void setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
	}

		public int getBitDepth() {
				return this.bitDepth;
		}

		public void setBitDepth(int i) {
				this.bitDepth = i;
		}

		public int getQuality() {
				return this.quality;
		}

		public void setQuality(int i) {
				this.quality = i;
		}

		public int getRowCount() {
				return this.rowCount;
		}

		public void setRowCount(int i) {
				this.rowCount = i;
		}

		public int getColumnCount() {
				return this.columnCount;
		}

		public void setColumnCount(int i) {
				this.columnCount = i;
		}
}
