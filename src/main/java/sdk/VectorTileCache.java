/*
 * Keeps downloaded vector tiles keyed by "x$y$z", plus two tables of tiles that are pending and
 * downloading, which the request and handler also use. getTile returns a cached tile after
 * stamping its access time and OR-ing priority flags into it. On a precache miss it queues a
 * pending entry instead. addTile evicts until a slot is free, preferring the least recently used
 * tile without flag bit 1, and refuses the new tile if only such flagged tiles remain.
 * priorityCount counts tiles whose bit 1 was newly set through getTile.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataVectorTile;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.VectorMapInformation;
import com.jalnetec.nb.navigation.VectorMapProperty;
import com.jalnetec.util.MathVector;

import java.util.Enumeration;
import java.util.Hashtable;

public class VectorTileCache implements VectorMapInformation {
    /**
     * VectorTileRequest holds this same Hashtable as its descriptors, so changes here show up
     * there and the other way round.
     */
    public Hashtable pendingTiles;
    /**
     * This class only removes entries from this table, in addTile, and never adds to it.
     */
    public Hashtable downloadingTiles;
    private Hashtable tiles;
    private int priorityCount;
    public int discardCount;
    private VectorMapProperty property;

    VectorTileCache(VectorMapProperty property) {
        this.pendingTiles = new Hashtable();
        this.downloadingTiles = new Hashtable();
        this.tiles = new Hashtable();
        this.property = property;
    }

    public final DataVectorTile getTile(int x, int y, int z, boolean isPrecache, int basePriority) {
        String key = this.tileKey(x, y, z);
        DataVectorTile tile = (DataVectorTile) this.tiles.get(key);
        if (tile == null) {
            // Only a precache miss queues a request; an ordinary miss just returns null.
            if (isPrecache) {
                this.requestTile(key, x, y, z, false);
            }
            return null;
        }
        tile.time = System.currentTimeMillis();
        // priorityCount grows only when bit 1 goes from clear to set, so repeated calls on the
        // same tile count once. Tiles from addTile already have bit 1, so they count only after
        // updateFlags has cleared it.
        if ((tile.flags & 1) == 0 && (basePriority & 1) != 0) {
            ++this.priorityCount;
        }
        tile.flags |= basePriority;
        return tile;
    }

    public void addTile(DataVectorTile tile) {
        int maxTiles = this.property.getMaxTiles();
        // Evicts until the size is below maxTiles. With maxTiles 100 and 100 cached tiles, one
        // tile goes before the new one is added.
        while (this.tiles.size() > maxTiles - 1) {
            if (!this.evictOneTile()) {
                if (BuildConfig.DEBUG) {
                    Debug.log("Ignoring the new tile addition since no free slots are available in cache. Tile=" + tile.toString(), 4096L, (byte) 4);
                }
                return;
            }
        }
        String key = this.tileKey(tile.tx, tile.ty, tile.tz);
        tile.time = System.currentTimeMillis();
        // New tiles start locked with flags 1, overwriting any flags the tile carried.
        tile.flags = 1;
        this.tiles.put(key, tile);
        // Receiving a tile removes its key from both the downloading and the pending table.
        this.downloadingTiles.remove(key);
        this.pendingTiles.remove(key);
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logReceiveTile(tile.tx, tile.ty, tile.tz);
        }
    }

    /**
     * Clears the after bits and then sets the before bits on every tile. For example, flags 0b011
     * with after=1 and before=4 become 0b110. When after clears bit 1 and before does not restore
     * it, priorityCount resets to 0.
     */
    public void updateFlags(int before, int after) {
        Enumeration e = this.tiles.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            DataVectorTile tile = (DataVectorTile) this.tiles.get(key);
            tile.flags &= ~after;
            tile.flags |= before;
        }
        if ((after & 1) != 0 && (before & 1) == 0) {
            this.priorityCount = 0;
        }
    }

    public Hashtable getTiles() {
        return this.tiles;
    }

    public int getFreeSlots() {
        // Capacity minus the priority-locked count and the sizes of the pending and downloading
        // tables.
        return this.property.getMaxTiles() - this.priorityCount - this.pendingTiles.size() - this.downloadingTiles.size();
    }

    public VectorMapProperty getProperty() {
        return this.property;
    }

    public boolean hasPendingTiles() {
        return this.pendingTiles.size() > 0;
    }

    public int getPendingCount() {
        return this.pendingTiles.size();
    }

    /**
     * One pass tracks two candidates: the oldest tile overall and the oldest tile without bit 1.
     * Only times strictly before now qualify, so a tile stamped in this millisecond is never
     * chosen. Returns the unlocked candidate if one exists, otherwise the oldest locked key, or
     * null.
     */
    private Object findOldest() {
        long t = System.currentTimeMillis();
        long tu = t;
        Object key = null;
        Object unlocked = null;
        Enumeration e = this.tiles.keys();
        while (e.hasMoreElements()) {
            Object k = e.nextElement();
            DataVectorTile tile = (DataVectorTile) this.tiles.get(k);
            if (tile.time < t) {
                key = k;
                t = tile.time;
            }
            if ((tile.flags & 1) != 0 || tile.time >= tu) {
                continue;
            }
            unlocked = k;
            tu = tile.time;
        }
        return (unlocked != null) ? unlocked : key;
    }

    private final boolean evictOneTile() {
        Object key = this.findOldest();
        if (key != null) {
            DataVectorTile tile = (DataVectorTile) this.tiles.get(key);
            // A locked result means no unlocked tile older than now exists, so eviction fails.
            if ((tile.flags & 1) != 0) {
                return false;
            }
            this.discardTile(tile, key);
            return true;
        }
        return false;
    }

    private final void discardTile(DataVectorTile tile, Object key) {
        this.tiles.remove(key);
        ++this.discardCount;
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logDiscardedTile(tile.tx, tile.ty, tile.tz);
        }
    }

    private final void requestTile(String key, int x, int y, int z, boolean refresh) {
        // Skips keys that are already pending, and keys that are already downloading unless
        // refresh is true.
        if (this.pendingTiles.get(key) != null || !refresh && this.downloadingTiles.get(key) != null) {
            return;
        }
        // A positive maxPendingTiles caps the pending table; zero or less means there is no cap.
        if (this.property.getMaxPendingTiles() > 0 && this.pendingTiles.size() >= this.property.getMaxPendingTiles()) {
            return;
        }
        MathVector v = new MathVector(x, y, z);
        this.pendingTiles.put(key, v);
    }

    /**
     * Clears each tile and then drops all tables and the property, so the cache cannot be used
     * afterwards.
     */
    public void release() {
        if (this.downloadingTiles != null) {
            this.downloadingTiles.clear();
            this.downloadingTiles = null;
        }
        if (this.pendingTiles != null) {
            this.pendingTiles.clear();
            this.pendingTiles = null;
        }
        if (this.tiles != null) {
            Enumeration e = this.tiles.elements();
            while (e.hasMoreElements()) {
                ((DataVectorTile) e.nextElement()).clear();
            }
            this.tiles.clear();
            this.tiles = null;
        }
        this.property = null;
    }

    /**
     * Key format is x$y$z, so (3,5,12) gives "3$5$12". The separator keeps (1,23,4) and (12,3,4)
     * apart.
     */
    private String tileKey(int x, int y, int z) {
        return new StringBuffer().append(x).append("$").append(y).append("$").append(z).toString();
    }
}
