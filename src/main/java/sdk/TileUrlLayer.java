/*
 * Layer whose URLs are built from its templates with the tile coordinate tokens $x and $y both
 * replaced by "0". Both builders accept only a null parameter table and throw otherwise. The
 * constructors only pass their values on to TileLayer.
 */
package sdk;

import com.jalnetec.nb.tile.unifiedmap.UnifiedmapParameters;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class TileUrlLayer extends TileLayer {
    private static final String TOD_TAG = "$tod";

    public TileUrlLayer(DataInputStream dis, String version) throws IOException {
        super(dis, version);
    }

    protected TileUrlLayer(MaterialSource source, UnifiedmapParameters params) {
        super(source, params);
    }

    public TileUrlLayer(String layerName, String fullUrlTemplate, int downloadPriority, String fallbackUrl,
                        int minZoom, int maxZoom, String storePath, int lamIndex,
                        int cacheBudgetKByte, Hashtable excludeKeyValues) {
        // Passes an empty string as the third template argument.
        super(layerName, fullUrlTemplate, "", downloadPriority, fallbackUrl, minZoom, maxZoom, storePath,
                lamIndex, cacheBudgetKByte, excludeKeyValues);
    }

    @Override
    public String buildUrl(Hashtable params) {
        // Any non-null table is rejected, so the result depends only on the template.
        if (params != null) {
            throw new IllegalArgumentException();
        }
        return replaceTokens(getUrlTemplate(), defaultParams());
    }

    @Override
    public String buildFallbackUrl(Hashtable params) {
        if (params != null) {
            throw new IllegalArgumentException();
        }
        return replaceTokens(getFallbackUrlTemplate(), defaultParams());
    }

    /**
     * Default parameters with the tile coordinates set to zero.
     */
    private Hashtable defaultParams() {
        // A new table for each call, so a caller can't alter the values used by later builds.
        Hashtable params = new Hashtable();
        params.put("$x", "0");
        params.put("$y", "0");
        return params;
    }
}
