/*
 * Names one tile to download by x, y, z and layer id, and carries retry bookkeeping and request
 * parameters. Equality and hashing use only a key built as "x_y_z_layerId". The tile manager,
 * retry count and parameters take no part in them.
 */
package sdk;

import com.jalnetec.nb.NBException;

import java.util.Hashtable;

public class TileItem implements TileKey {
    private final int tileX;
    private final int tileY;
    private final int tileZ;
    private final String layerId;
    private final String key;
    /**
     * Pre-filled with tx, ty and tz as strings. getParams returns this live table, so callers can
     * add entries.
     */
    private Hashtable attributes = new Hashtable();    

    public Hashtable getParams() {
        return this.attributes;
    }

    /**
     * Set by other code in the package; here it is only read by toString.
     */
    int retryCount = 0;

    long startTime = 0;

    NBException lastError;

    TileManager source;

    /**
     * For example, (3, 4, 5, "road") gives the key "3_4_5_road" and tx "3".
     */
    public TileItem(int x, int y, int z, String layerId, TileManager source, int index) {
        this.tileX = x;
        this.tileY = y;
        this.tileZ = z;
        this.layerId = layerId;
        this.source = source;

        attributes.put("tx", String.valueOf(x));
        attributes.put("ty", String.valueOf(y));
        attributes.put("tz", String.valueOf(z));        
        
        StringBuffer sb = new StringBuffer();
        sb.append(x).append("_").append(y).append("_").append(z).append("_").append(layerId);
        this.key = sb.toString(); 
    }

    public boolean equals(Object other) {
        boolean result = other == this;
        if(!result && other instanceof TileItem) {
            TileItem item = (TileItem)other;
            result = this.key.equals(item.key);
        }
        return result;
    }

    /**
     * For example, "3_4_5_road Retry:0".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(this.key);
        sb.append(" Retry:").append(retryCount);
        return sb.toString();
    }
    
    public int hashCode() {
        return this.key.hashCode();
    }

    public int getTileX() {
        return this.tileX;
    }

    public int getTileY() {
        return this.tileY;
    }

    public int getTileZ() {
        return this.tileZ;
    }

    public String getLayerId() {
        return this.layerId;
    }

}
