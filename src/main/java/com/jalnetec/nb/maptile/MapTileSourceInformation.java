/*
 * Describes where and how tiles of one type are fetched and cached: the server URL, a store
 * template that MapTile uses to build cache keys, generation, projection, zoom range, tile size,
 * resolution, locale and cache id. The five- and twelve-argument constructors both chain into the
 * six-argument one, which normalizes the type. The twelve-argument one then overwrites the zoom,
 * cache, resolution, locale and size defaults. Apart from fromCache, no field has a setter, so all
 * other values are fixed after construction.
 */
package com.jalnetec.nb.maptile;

// This class defines all the information needed to retrieve map tiles
// always contains an URL and the type of tile that can be retrieved
public class MapTileSourceInformation
{
    /**
     * Holds TILE_TYPE_MAP when the given type is "map" or "road" in any letter case; otherwise it
     * holds the given string, which may be null.
     */
    private String type;

    private boolean internalSource;

    private String url;
    
    private String generation;
    
    /**
     * Every constructor path assigns the projection argument over this default, even when that
     * argument is null.
     */
    private String projection = "mercator";
    
    /**
     * Tile size, zoom range, cacheId, resolution and locale keep these defaults unless the
     * twelve-argument constructor is used.
     */
    private int tileSize = 256;
    
    private int minZoom = 0;
    
    private int maxZoom = 19;

    private int cacheId = 0;
    
    private String mapResolution = "160";
    
    private String mapLocale = "en-US";
    
    private String tileStoreTemplate;
    
    private boolean fromCache;
    
    public MapTileSourceInformation(String type,
                                    String url,
                                    String tileStoreTemplate,
                                    String generation,
                                    String projection, 
                                    boolean internalSource,
                                    int minZoom,
                                    int maxZoom, 
                                    int cacheId, 
                                    String mapResolution, 
                                    String mapLocale, 
                                    int tileSize){
        
        // Delegates first so type normalization runs once, then overrides the defaults with the
        // extra arguments.
        this(type, url, tileStoreTemplate, generation, projection, internalSource);
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.cacheId = cacheId;
        this.mapResolution = mapResolution;
        this.mapLocale = mapLocale;
        this.tileSize = tileSize;
    }
        
    public MapTileSourceInformation(String type,
                                    String url,
                                    String tileStoreTemplate,
                                    String generation,
                                    String projection){
        this(type, url, tileStoreTemplate, generation, projection, false);
    }
                                    

    public MapTileSourceInformation(String type,
                                    String url,
                                    String tileStoreTemplate,
                                    String generation,
                                    String projection, 
                                    boolean internalSource)
    {
        this.url = url;
        this.generation = generation;
        this.projection = projection;
        this.internalSource = internalSource;
        this.tileStoreTemplate = tileStoreTemplate;
        // equalsIgnoreCase is called on the constant, so a null type does not throw and simply
        // falls to the else branch; for example "Road" becomes "base_map".
        if (MapTile.MAP_TYPE_ALIAS.equalsIgnoreCase(type) || MapTile.ROAD_TYPE_ALIAS.equalsIgnoreCase(type)) {
            this.type = MapTile.TILE_TYPE_MAP;
        } else {
            this.type = type;
        }
    }

    public int getTileSize() {
        return tileSize;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getCacheId() {
        return cacheId;
    }

    public String getMapResolution() {
        return mapResolution;
    }

    public String getMapLocale() {
        return mapLocale;
    }
    
    public String getType()
    {
        return type;
    }

    public boolean isInternalSource()
    {
        return internalSource;
    }

    public String getUrl()
    {
        // MapTile uses this URL in its equals, hashCode and fallback cache key.
        return url;
    }

    public String getGeneration()
    {
        return generation;
    }
    
    public String getProjection()
    {
        return projection;
    }

	public String getTileStoreTemplate()
	{
		// MapTile expands $q (or $x, $y, $z), $language and route tokens in this template to form
		// a cache key; a null or empty template makes it build its own key instead.
		return tileStoreTemplate;
	}
    
    @Override
    public String toString()
    {
        // Reports only type, url and generation, one per line; zoom, size, resolution and the
        // other settings are left out.
        StringBuffer buff = new StringBuffer();
        buff.append("type: ").append(type).append("\n");
        buff.append("url: ").append(url).append("\n");
        buff.append("generation: ").append(generation).append("\n");

        return buff.toString();
    }    
    
    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
