/*
 * Describes one tile layer: URL and fallback URL templates, zoom range, storage root, cache
 * settings, style and a table of extra string parameters. A layer is built from a material source
 * plus parameters (resolving format and version placeholders up front), from explicit values, or
 * from a stream that writeTo produced. The stream constructor reads fields in exactly the order
 * writeTo writes them, and the root directory is passed in instead of stored. At request time
 * buildUrl and buildFallbackUrl substitute caller tokens, and equals and hashCode compare all
 * eleven fields.
 */
package sdk;

import com.jalnetec.nb.tile.unifiedmap.UnifiedmapParameters;
import com.jalnetec.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class TileLayer {

	private final String urlTemplate;

	private final int tileFormat;
	private final String layerName;

	private final String fallbackUrlTemplate;

	private final int minZoom;
	private final int maxZoom;
	private final String rootDir;
	private final int cacheExpiry;

	private final String styleName;

	/**
	 * May be null when set through the explicit constructor; the stream constructor always creates
	 * a table, possibly empty.
	 */
	private final Hashtable extraParams;

	private final int cacheBudget;

	/**
	 * During construction from a material source, $fmt is replaced with the tile source's URL
	 * template and $vfmt with the version from getNbgmVersion; $x and $y are not replaced in this
	 * class and must come from the caller's token table.
	 */
	public static final String VERSION_PLACEHOLDER = "$vfmt";
	public static final String FORMAT_PLACEHOLDER = "$fmt";
	public static final String Y_PLACEHOLDER = "$y";
	public static final String X_PLACEHOLDER = "$x";

	protected TileLayer(MaterialSource matSource, UnifiedmapParameters params) {
		TileSource value = matSource.getTileSource();

		// The main template starts as the source key joined with the tile-source type, and the
		// fallback starts as the tile-source version.
		String urlTemplateRaw = matSource.getKey() + value.getType();
		String fallbackUrlRaw = value.getVersion();
		String urlPlaceholder = FORMAT_PLACEHOLDER;
		String fallbackUrlPlaceholder = FORMAT_PLACEHOLDER;
		String urlReplacement = value.getUrlTemplate();
		String fallbackUrlReplacement = value.getUrlTemplate();

		// For example, key "a/" and type "$fmt/$vfmt" with URL template "png" become "a/png/$vfmt"
		// here, and "a/png/42" once version 42 is substituted below.
		String urlTemplate = StringUtil.replace(urlTemplateRaw, urlPlaceholder, urlReplacement);
		String fallbackUrlTemplate = StringUtil.replace(fallbackUrlRaw, fallbackUrlPlaceholder, fallbackUrlReplacement);
		// $vfmt is replaced after $fmt, so a version placeholder carried in by the inserted URL
		// template is resolved as well.
		String urlTemplatePlaceholder = VERSION_PLACEHOLDER;
		int requestNgbmVersion = params.getNbgmVersion();
		String newUrlTemplate = StringUtil.replace(urlTemplate, urlTemplatePlaceholder, requestNgbmVersion + "");
		String newFallbackUrlTemplate = StringUtil.replace(fallbackUrlTemplate, urlTemplatePlaceholder,
				requestNgbmVersion + "");

		this.urlTemplate = newUrlTemplate;
		this.fallbackUrlTemplate = newFallbackUrlTemplate;
		this.cacheExpiry = value.getBitDepth();
		this.tileFormat = value.getColumnCount();
		this.layerName = value.getName();
		this.rootDir = params.getRootDir();
		this.minZoom = matSource.getTileSource().getMaxZoom();
		this.maxZoom = matSource.getTileSource().getTileWidth();
		this.extraParams = value.getProperties();
		this.styleName = value.getUnits();
		UnifiedmapParameters.LayerConfig layerConfig = params.getLayerConfig(value.getName());
		// A layer with no entry in the layer configuration gets a cache budget of 0.
		this.cacheBudget = (layerConfig == null) ? 0 : layerConfig.cacheBudget;
	}

	protected String buildUrl(Hashtable params) {
		return replaceTokens(urlTemplate, params);
	}

	protected String buildFallbackUrl(Hashtable params) {
		return replaceTokens(fallbackUrlTemplate, params);
	}

	/**
	 * Replaces each key of the table, taken as literal text such as "$x", by its value, in the
	 * table's enumeration order. A null table returns the template unchanged and skips the check
	 * below. Any '$' left afterwards, whether from an unfilled placeholder or from a value
	 * containing '$', throws IllegalArgumentException.
	 */
	protected String replaceTokens(String from, Hashtable tokenToValue) {
		if (tokenToValue == null) {
			return from;
		}
		String to = from;
		Enumeration iter = tokenToValue.keys();
		while (iter != null && iter.hasMoreElements()) {
			String key = (String) iter.nextElement();
			to = StringUtil.replace(to, key, (String) tokenToValue.get(key));
		}
		if (to.indexOf('$') != -1) {
			throw new IllegalArgumentException();
		}
		return to;
	}

	public String getUrlTemplate() {
		return urlTemplate;
	}

	public String getFallbackUrlTemplate() {
		return fallbackUrlTemplate;
	}

	public int getTileFormat() {
		return tileFormat;
	}

	public String getLayerName() {
		return layerName;
	}

	public int getCacheExpiry() {
		return cacheExpiry;
	}

	public int getCacheBudget() {
		return cacheBudget;
	}

	/**
	 * Joins the root directory and layer name with '/'; root "/data" and layer "road" give
	 * "/data/road".
	 */
	public String getStoragePath() {
		return rootDir + "/" + layerName;
	}

	/**
	 * Returns null when the key is absent from the table.
	 */
	public String getExtraParam(String key) {
		return (String) extraParams.get(key);
	}

	public int getMinZoom() {
		return minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public Hashtable getExtraParams() {
		return extraParams;
	}

	public String getStyleName() {
		return this.styleName;
	}

	/**
	 * Stores values exactly as given with no placeholder substitution, so any $fmt or $vfmt left
	 * in these templates reaches replaceTokens and makes it throw unless the token table fills
	 * them.
	 */
	public TileLayer(String urlTemplateRaw, String fallbackUrlRaw, String styleName, int tileFormat, String layerName,
			int expiry, int cacheBudget, String rootDirectory, int minZoom, int maxZoom, Hashtable params) {
		this.urlTemplate = urlTemplateRaw;
		this.fallbackUrlTemplate = fallbackUrlRaw;
		this.tileFormat = tileFormat;
		this.layerName = layerName;
		this.cacheExpiry = expiry;
		this.cacheBudget = cacheBudget;
		this.rootDir = rootDirectory;
		this.extraParams = params;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.styleName = styleName;
	}

	/**
	 * Writes four ints and strings in a fixed order that the stream constructor mirrors; rootDir
	 * is not written. A null or empty parameter table is written as count 0, and each entry as a
	 * key then value in modified UTF-8.
	 */
	protected void writeTo(DataOutputStream dos) throws IOException {
		dos.writeInt(minZoom);
		dos.writeInt(maxZoom);
		dos.writeUTF(urlTemplate);
		dos.writeUTF(styleName);
		dos.writeUTF(fallbackUrlTemplate);
		dos.writeInt(tileFormat);
		dos.writeUTF(layerName);
		dos.writeInt(cacheExpiry);
		dos.writeInt(cacheBudget);
		
		if(extraParams == null || extraParams.size() == 0){
			dos.writeInt(0);
		}else{
			dos.writeInt(extraParams.size());
			Enumeration keys = extraParams.keys(); 
			while(keys.hasMoreElements()){
				String key = (String) keys.nextElement();
				String value = (String) extraParams.get(key);
				dos.writeUTF(key);
				dos.writeUTF(value);
			}
		}

	}

	/**
	 * Reads in the same order as writeTo; a change to either side must be matched on the other, or
	 * previously stored bytes will parse into the wrong fields.
	 */
	public TileLayer(DataInputStream dis, String rootDirectory) throws IOException {
		rootDir = rootDirectory;
		minZoom = dis.readInt();
		maxZoom = dis.readInt();
		urlTemplate = dis.readUTF();
		styleName = dis.readUTF();
		fallbackUrlTemplate = dis.readUTF();
		tileFormat = dis.readInt();
		layerName = dis.readUTF();
		cacheExpiry = dis.readInt();
		cacheBudget = dis.readInt();
		int size = dis.readInt();
		extraParams = new Hashtable();
		for(int i=0 ; i < size ; ++i){
			String key = dis.readUTF();
			String value = dis.readUTF();
			extraParams.put(key, value);
		}
	}

	/**
	 * Combines the same eleven fields that equals compares, using multiplier 31, so equal layers
	 * hash equally; extraParams contributes through Hashtable's content-based hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + cacheBudget;
		result = prime * result + (extraParams == null ? 0 : extraParams.hashCode());
		result = prime * result + tileFormat;
		result = prime * result + (styleName == null ? 0 : styleName.hashCode());
		result = prime * result + cacheExpiry;
		result = prime * result + maxZoom;
		result = prime * result + minZoom;
		result = prime * result + (rootDir == null ? 0 : rootDir.hashCode());
		result = prime * result + (urlTemplate == null ? 0 : urlTemplate.hashCode());
		result = prime * result + (fallbackUrlTemplate == null ? 0 : fallbackUrlTemplate.hashCode());
		result = prime * result + (layerName == null ? 0 : layerName.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a plain
	 * TileLayer; object fields count as equal when both are null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TileLayer other = (TileLayer) obj;
		if (cacheBudget != other.cacheBudget)
			return false;
		if (extraParams == null) {
			if (other.extraParams != null)
				return false;
		} else if (!extraParams.equals(other.extraParams))
			return false;
		if (tileFormat != other.tileFormat)
			return false;
		if (styleName == null) {
			if (other.styleName != null)
				return false;
		} else if (!styleName.equals(other.styleName))
			return false;
		if (cacheExpiry != other.cacheExpiry)
			return false;
		if (maxZoom != other.maxZoom)
			return false;
		if (minZoom != other.minZoom)
			return false;
		if (rootDir == null) {
			if (other.rootDir != null)
				return false;
		} else if (!rootDir.equals(other.rootDir))
			return false;
		if (urlTemplate == null) {
			if (other.urlTemplate != null)
				return false;
		} else if (!urlTemplate.equals(other.urlTemplate))
			return false;
		if (fallbackUrlTemplate == null) {
			if (other.fallbackUrlTemplate != null)
				return false;
		} else if (!fallbackUrlTemplate.equals(other.fallbackUrlTemplate))
			return false;
		if (layerName == null) {
			if (other.layerName != null)
				return false;
		} else if (!layerName.equals(other.layerName))
			return false;
		return true;
	}
}
