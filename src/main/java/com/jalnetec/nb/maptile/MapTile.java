package com.jalnetec.nb.maptile;

import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.util.Spatial;
import com.jalnetec.util.StringUtil;

import sdk.MapInfoStore;
import sdk.NBInternal;

/**
 * Contains information for a single map tile
 *
 * The MapTile is a representation of a single map tile. It contains information
 * about the physical location of the tile, information about the size of the
 * tile, as well as what type of image tile it is such as roads, traffic
 * indication, etc.
 *
 */

public class MapTile {

    /**
     * Image format for PNG
     */
    public static final String FORMAT_PNG = "png";
    /**
     * Image format for GIF
     */
    public static final String FORMAT_GIF = "gif";

    /**
     * Image format for JPEG
     */
    public static final String FORMAT_JPG = "jpg";

    /**
     * Resolution for 96 dpi
     */
    public static final String RESOLUTION_LOW = "96";

    /**
     * Resolution for 192 dpi
     */
    public static final String RESOLUTION_HIGH = "192";

    /**
     * Type names that MapTileSourceInformation maps to TILE_TYPE_MAP, compared ignoring case.
     */
    static final String MAP_TYPE_ALIAS = "map";

    static final String ROAD_TYPE_ALIAS = "road";


    /**
     * A static type with is used for base map tiles
     */
    public static final String TILE_TYPE_MAP = "base_map";

    /**
     * A static type with is used for traffic map tiles
     */
    public static final String TILE_TYPE_TRAFFIC = "traffic";

    /**
     * A static type with is used for route map tiles
     */
    public static final String TILE_TYPE_ROUTE = "route";

    /**
     * A static type with is used for satellite map tiles
     */
    public static final String TILE_TYPE_SATELLITE = "satellite";

    /**
     * A static type with is used for satellite and road map tiles
     */
    public static final String TILE_TYPE_SATELLITE_HYBRID = "hybrid";

    /**
     * A static type with is used for custom base map tiles
     */
    public static final String TILE_TYPE_CUSTOM_BASE_MAP = "custom_base_map";

    /**
     * A static type with is used for custom overlay map tiles
     */
    public static final String TILE_TYPE_CUSTOM_OVERLAY_MAP = "custom_overlay_map";

    /**
     * A static type with is used for automatic pin tiles
     */
    public static final String TILE_TYPE_AUTOMATIC_PIN = "auto_pin";

    /**
     * A static type with is used for automatic route selector tiles
     */
    public static final String TILE_TYPE_HIGHLIGHT_ROUTE_1 = "routeselector1";

    /**
     * A static type with is used for automatic route selector tiles
     */
    public static final String TILE_TYPE_HIGHLIGHT_ROUTE_2 = "routeselector2";

    /**
     * A static type with is used for automatic route selector tiles
     */
    public static final String TILE_TYPE_HIGHLIGHT_ROUTE_3 = "routeselector3";

    /**
     * Maptile successful for QALog
     */
    public static final byte QALOG_MAPTILE_SUCCESSFUL = 0;

    /**
     * Maptile error for QALog
     */
    public static final byte QALOG_MAPTILE_ERROR = 1;

    /**
     * Maptile created for QALog
     */
    public static final byte QALOG_MAPTILE_CREATED = 2;

    /**
     * Maptile destroyed for QALog
     */
    public static final byte QALOG_MAPTILE_DESTROYED = 3;

    /**
     * Maptile timeout for QALog
     */
    public static final byte QALOG_MAPTILE_TIMEOUT = 4;

    /**
     * Maptile unknown for QALog
     */
    public static final byte QALOG_MAPTILE_UNKNOWN = 100;

    /**
     * Maptile basemap for QALog
     */
    public static final byte QALOG_MAPTILE_BASEMAP = 0;

    /**
     * Maptile traffic for QALog
     */
    public static final byte QALOG_MAPTILE_TRAFFIC = 1;

    /**
     * Maptile route for QALog
     */
    public static final byte QALOG_MAPTILE_ROUTE = 2;

    /**
     * Maptile baseurl for QALog
     */
    public static final byte QALOG_MAPTILE_BASEURL = 3;

    /**
     * Maptile satellite for QALog
     */
    public static final byte QALOG_MAPTILE_SATELLITE = 4;

    /**
     * Maptile hybrid for QALog
     */
    public static final byte QALOG_MAPTILE_HYBRID = 5;

    /**
     * Maptile custombase for QALog
     */
    public static final byte QALOG_MAPTILE_CUSTOM_BASE = 6;

    /**
     * Maptile customoverlay for QALog
     */
    public static final byte QALOG_MAPTILE_CUSTOM_OVERLAY = 7;

    /**
     * Maptile highlight route for QALog
     */
    public static final byte QALOG_MAPTILE_HIGHLIGHT_ROUTE = 8;

    /**
     * Maptile unknowntype for QALog
     */
    public static final byte QALOG_MAPTILE_UNKNOWNTYPE = 100;

    /**
     * Separates fields in fallback cache keys and marks the type in them. getTypeByKey searches
     * for this prefix followed by a type name.
     */
    private static final String TOKEN_PREFIX = "$";

    private String mapKey;

    private int tileX;

    private int tileY;

    private int tileZ;

    private String type;

    private int size;

    private String resolution;

    private byte[] routeId;

    private byte[] routeId2;

    private byte[] routeId3;

    /**
     * Stays null until setVersion is called.
     */
    private String version = null;

    /**
     * Defaults to "en-us"; MapTileSourceInformation uses "en-US" as its own default.
     */
    private String locale = "en-us";

    private String routeColor;

    private String routeColor2;

    private String format = FORMAT_PNG;

    private float priority;

    private boolean fromCacheOnly;

    private MapTileHandler handler;

    // Indicates where to fetch the map tile
    private MapTileSourceInformation sourceInformation;

    private int cacheTimeout;

    private String userParameter;

    private boolean force256 = false;

    /**
     * One registry shared by all tiles. computeMapKey looks up the tile store template here by
     * tile type.
     */
    private static MapInfoStore sourceRegistry = MapInfoStore.getInstance();

    /**
     * Public constructor for a single map tile
     *
     * @param x
     *                coordinate in the tile map system (Mercator Projection)
     * @param y
     *                coordinate in the tile map system (Mercator Projection)
     * @param z
     *                the zoom level
     * @param type
     *                tile type, see the TILE_TYPE_*
     * @param priority
     *                the relative priority of the tile
     * @param size
     *                the size of the map tile
     * @param resolution
     *                resolution, see RESOLUTION_*
     * @param format
     *                FORMAT_PNG, FORMAT_GIF or FORMAT_JPG
     * @param fromCacheOnly
     *                if this tile should only be returned from cache or not
     * @throws IllegalArgumentException
     *                 if type, resolution, or format is null
     * @throws IllegalArgumentException
     *                 if the Resolution value is invalid
     * @throws IllegalArgumentException
     *                 if the Format value is invalid
     */
    public MapTile(int x, int y, int z, String type, float priority, int size, String resolution, String format, boolean fromCacheOnly) {
        // Delegates with a null route id, so the same validation applies.
        this(x, y, z, type, priority, size, resolution, format, null, fromCacheOnly);
    }

    /**
     * Public constructor for a single map tile
     *
     * @param x
     *                coordinate in the tile map system (Mercator Projection)
     * @param y
     *                coordinate in the tile map system (Mercator Projection)
     * @param z
     *                the zoom level
     * @param type
     *                tile type, see the TILE_TYPE_*
     * @param priority
     *                the relative priority of the tile
     * @param size
     *                the size of the map tile
     * @param resolution
     *                resolution, see RESOLUTION_*
     * @param format
     *                FORMAT_PNG, FORMAT_GIF or FORMAT_JPG
     * @param routeId
     *                the route id for routes, may be null
     * @param fromCacheOnly
     *                if this tile should only be returned from cache or not
     * @throws IllegalArgumentException
     *                 if type, resolution, or format is null
     * @throws IllegalArgumentException
     *                 if the Resolution value is invalid
     * @throws IllegalArgumentException
     *                 if the Format value is invalid
     */
    public MapTile(int x, int y, int z, String type, float priority, int size, String resolution, String format, byte[] routeId,
            boolean fromCacheOnly) {

        // All checks run before any field is set, so a rejected call leaves no half-built tile.
        // The type is only checked for null, not against the TILE_TYPE_* constants.
        if (type == null || resolution == null || format == null)
            throw new IllegalArgumentException("Parameter cannot be null");

        // Matching is exact and case-sensitive, so "PNG" is rejected.
        if (!format.equals(FORMAT_PNG) && !format.equals(FORMAT_JPG) && !format.equals(FORMAT_GIF))
            throw new IllegalArgumentException("Invalid format");

        if (!resolution.equals(RESOLUTION_LOW) && !resolution.equals(RESOLUTION_HIGH))
            throw new IllegalArgumentException("Invalid resolution");

        this.tileX = x;
        this.tileY = y;
        this.tileZ = z;
        this.type = type;
        this.priority = priority;
        this.size = size;
        this.resolution = resolution;
        this.format = format;
        this.routeId = routeId;
        this.fromCacheOnly = fromCacheOnly;

        // Source information, cache timeout and user parameter start unset and come only from
        // their setters.
        this.sourceInformation = null;

        this.cacheTimeout = 0;
        this.userParameter = null;

    }

    /**
     * Gets the X map coordinate using the Mercator Projection
     *
     * @return The X coordinate
     */
    public int getX() {
        return tileX;
    }

    /**
     * Gets the Y map coordinate using the Mercator Projection
     *
     * @return The Y coordinate
     */
    public int getY() {
        return tileY;
    }

    /**
     * Gets the Z map coordinate using the Mercator Projection
     *
     * @return The Z coordinate
     */
    public int getZ() {
        return tileZ;
    }

    /**
     * Gets the type of the map tile
     *
     * @return The type of the map tile, see MapTile.TILE_TYPE_*
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the priority of the map tile
     *
     * @return The priority of the tile
     */
    public float getPriority() {

        return priority;
    }

    /**
     * Gets the size of the map tile
     *
     * @return The size of the map tile
     */
    public int getSize() {
        // After setForce256 this returns 256 regardless of the size passed in, and nothing clears
        // the flag.
        if (force256)
            return 256;
        else
            return size;
    }

    /**
     * Gets the resolution of the map tile
     *
     * @return The resolution of the map tile, see MapTile.RESOLUTION_*
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * Gets the route id of the map tile
     *
     * @return The route id in a byte buffer
     */
    public byte[] getRouteId() {
        return routeId;
    }

    /**
     * Gets the format of the map tile
     *
     * @return The format of the map tile, see MapTile.FORMAT_*
     */
    public String getFormat() {
        return format;
    }

    /**
     * Generate a hash code based on the object values
     *
     * @return An integer hash code for a MapTile object
     */
    @Override
    public int hashCode() {
        // Built from coordinates, size, type, resolution, format and, when set, the source URL;
        // the handler is left out. Changing any of these while the tile is in a hash-based
        // collection makes it unreachable by lookup.
        int hash = 0;
        hash = 31 * tileZ + tileX;
        hash = 31 * hash + tileY;
        hash = 31 * hash + size;
        hash = 31 * hash + type.hashCode();
        hash = 31 * hash + resolution.hashCode();
        hash = 31 * hash + format.hashCode();
        if (sourceInformation != null)
            hash = 31 * hash + sourceInformation.getUrl().hashCode();
        return hash;
    }

    /**
     * Compares two MapTile objects for equality. For MapTiles, this is based on
     * the coordinates, type, size, resolution, format, handler and source URL.
     *
     * @return True if the objects values are identical, false if not
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || !(obj instanceof MapTile))
            return false;
        MapTile compare = (MapTile) obj;

        // The handler is compared by reference, so equal tiles must share the same handler
        // instance.
        boolean result = tileX == compare.getX() && tileY == compare.getY() && tileZ == compare.getZ() && type.equals(compare.getType())
                && size == compare.getSize() && resolution.equals(compare.getResolution()) && format.equals(compare.getFormat())
                        && handler == compare.handler;
        // The source URL counts only when this tile has source information. The other tile must
        // then have it too, with an equal URL.
        if (result && sourceInformation != null) {
            result = compare.getMapTileSourceInformation() != null
                    && sourceInformation.getUrl().equals(compare.getMapTileSourceInformation().getUrl());
        }
        return result;
    }

    /**
     * Indicates if the tile can only be from cache
     *
     * @return True if the tile can only be from cache, false if not
     */
    public boolean isFromCacheOnly() {
        return fromCacheOnly;
    }

    /**
     * Sets the cache only flag indicating if the tile can only be fetched from
     * cache
     *
     * @param fromCacheOnly
     */
    public void setFromCacheOnly(boolean fromCacheOnly) {
        this.fromCacheOnly = fromCacheOnly;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getRouteColor() {
        return routeColor;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public MapTileHandler getHandler() {
        return handler;
    }

    public void setHandler(MapTileHandler handler) {
        this.handler = handler;
    }

    public MapTileSourceInformation getMapTileSourceInformation() {
        return sourceInformation;
    }

    public void setMapTileSourceInformation(MapTileSourceInformation interface1) {
        sourceInformation = interface1;
    }

    public String getUserParameter() {
        return userParameter;
    }

    public void setUserParameter(String userParameter) {
        this.userParameter = userParameter;
    }

    /**
     * One-way switch; see getSize.
     */
    public void setForce256() {
        force256 = true;
    }

    public int getCacheTimeout() {
        return cacheTimeout;
    }

    public void setCacheTimeout(int cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    /**
     * @return Returns the routeId2 if available, null if not.
     */
    public byte[] getRouteId2() {
        return routeId2;
    }

    /**
     * @param routeId2
     *                The routeId2 to set.
     */
    public void setRouteId2(byte[] routeId2) {
        this.routeId2 = routeId2;
    }

    /**
     * @return Returns the routeColor2.
     */
    public String getRouteColor2() {
        return routeColor2;
    }

    /**
     * @param routeColor2
     *                The routeColor2 to set.
     */
    public void setRouteColor2(String routeColor2) {
        this.routeColor2 = routeColor2;
    }

    public byte[] getRouteId3() {
        return routeId3;
    }

    public void setRouteId3(byte[] routeId3) {
        this.routeId3 = routeId3;
    }

    /**
     * Computed once and cached. Route ids, route colors or source information set afterwards do
     * not change the returned key, so set them before the first call.
     */
    public String getMapKey() {
        if (mapKey == null) {
            mapKey = computeMapKey();
        }
        return mapKey;
    }

    // Persists the MapTileSourceInformation store
    public static void saveMapTileInformation() {
        // Persists the registry shared by all tiles.
        sourceRegistry.save();
    }

    /**
     * Prefers the registry's tile store template for this type. A missing source, or a null or
     * empty template, falls back to buildCacheKey.
     */
    private String computeMapKey() {
        String mapKey = null;

        MapTileSourceInformation info = null;

        info = sourceRegistry.getSource(type);
        if (info != null) {
            String template = info.getTileStoreTemplate();
            if (template != null && !template.equals("")) {
                mapKey = expandTemplate(template);
            }
        }

        if (mapKey == null) {
            mapKey = buildCacheKey();
        }
        return mapKey;
    }

    /**
     * Fills placeholders in the template. "$q" takes precedence: if present, the quad key is
     * inserted and "$x", "$y" and "$z" are left as they are. "$language" always comes from
     * NBInternal.
     */
    private String expandTemplate(String input) {
        String temp = input;
        if (temp.indexOf("$q") != -1) {
            temp = StringUtil.replace(temp, "$q", Spatial.toQuadKey(this.tileX, this.tileY, this.tileZ));
        } else {
            temp = StringUtil.replace(temp, "$x", this.tileX);
            temp = StringUtil.replace(temp, "$y", this.tileY);
            temp = StringUtil.replace(temp, "$z", this.tileZ);
        }
        temp = StringUtil.replace(temp, "$language", NBInternal.getInstance().getLanguage());
        // Route ids are filled in only for route and highlight-route types. For other types, or
        // when an id is null, those placeholders stay in the key. Colors are substituted only for
        // plain route tiles.
        if (this.type.equals(MapTile.TILE_TYPE_ROUTE)) {
            if (this.routeId != null) {
                temp = StringUtil.replace(temp, "$rid1", new String(HashUtil.encode(this.routeId)));
                temp = StringUtil.replace(temp, "$rc1", this.routeColor);
            }
            if (this.routeId2 != null) {
                temp = StringUtil.replace(temp, "$rid2", new String(HashUtil.encode(this.routeId2)));
                temp = StringUtil.replace(temp, "$rc2", this.routeColor2);
            }
        } else if (this.type.equals(MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_1) || this.type.equals(MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_2)
                || this.type.equals(MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_3)) {
            if (this.routeId != null) {
                temp = StringUtil.replace(temp, "$rid1", new String(HashUtil.encode(this.routeId)));
            }
            if (this.routeId2 != null) {
                temp = StringUtil.replace(temp, "$rid2", new String(HashUtil.encode(this.routeId2)));
            }
            if (this.routeId3 != null) {
                temp = StringUtil.replace(temp, "$rid3", new String(HashUtil.encode(this.routeId3)));
            }
        }
        return temp;
    }

    /**
     * Fallback key. Example: x=3, y=5, z=3, resolution "96", size 256, format "png", type
     * "traffic" gives "3$5$396256png$traffic". Z, resolution, size and format are joined without
     * separators.
     */
    private String buildCacheKey() {
        StringBuffer buf = new StringBuffer();

        buf.append(tileX).append(TOKEN_PREFIX).append(tileY).append(TOKEN_PREFIX);
        buf.append(tileZ).append(resolution).append(size).append(format);
        buf.append(TOKEN_PREFIX).append(type);
        // Including the source URL keeps tiles of the same type from different sources apart.
        if (sourceInformation != null) {
            buf.append(TOKEN_PREFIX);
            buf.append(sourceInformation.getUrl());
        }
        // Route ids are appended only for route and highlight-route types, each after a "$", in
        // order 1, 2, 3. Null ids are skipped.
        if (type.equals(MapTile.TILE_TYPE_ROUTE)) {
            if (routeId != null) {
                buf.append(TOKEN_PREFIX);
                buf.append(new String(HashUtil.encode(routeId)));
            }
            if (routeId2 != null) {
                buf.append(TOKEN_PREFIX);
                buf.append(new String(HashUtil.encode(routeId2)));
            }
        } else if (type.equals(MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_1) || type.equals(MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_2)
                || type.equals(MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_3)) {
            if (routeId != null) {
                buf.append(TOKEN_PREFIX);
                buf.append(new String(HashUtil.encode(routeId)));
            }
            if (routeId2 != null) {
                buf.append(TOKEN_PREFIX);
                buf.append(new String(HashUtil.encode(routeId2)));
            }
            if (routeId3 != null) {
                buf.append(TOKEN_PREFIX);
                buf.append(new String(HashUtil.encode(routeId3)));
            }
        }

        return buf.toString();
    }

    /**
     * Builds the quad key from the lowest tileZ bits of x and y, most significant first. Each
     * digit is the x bit plus twice the y bit. Example: x=3, y=5, z=3 gives "213". A zoom of 0 or
     * less gives an empty string.
     */
    public String toQuadKey() {
        StringBuffer quadKey = new StringBuffer();

        for (int i = tileZ; i > 0; i--) {
            byte digit = 0;
            int mask = 1 << (i - 1);
            if ((tileX & mask) != 0) {
                digit++;
            }
            if ((tileY & mask) != 0) {
                digit += 2;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }

    /**
     * Recovers the tile type from a key that contains a "$type" marker. Returns null for null
     * input or when no marker is found.
     */
    public static String getTypeByKey(String inputString) {
        if (inputString == null) {
            return null;
        }
        // Order matters: the route selector types must come before TILE_TYPE_ROUTE, because
        // "$route" is also a substring of "$routeselector1".
        String typeArray[] = { MapTile.TILE_TYPE_AUTOMATIC_PIN, MapTile.TILE_TYPE_CUSTOM_BASE_MAP, MapTile.TILE_TYPE_CUSTOM_OVERLAY_MAP,
                MapTile.TILE_TYPE_MAP, MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_1, MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_2,
                MapTile.TILE_TYPE_HIGHLIGHT_ROUTE_3, MapTile.TILE_TYPE_ROUTE, MapTile.TILE_TYPE_SATELLITE,
                MapTile.TILE_TYPE_SATELLITE_HYBRID, MapTile.TILE_TYPE_TRAFFIC };
        for (int i = 0; i < typeArray.length; i++) {
            if (inputString.indexOf(TOKEN_PREFIX + typeArray[i]) != -1) {
                // here we found match.
                return typeArray[i];
            }
        }
        return null;
    }
}
