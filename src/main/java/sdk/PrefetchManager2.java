/*
 * Holds up to three prefetch tasks in priority slots and serves tiles from the highest slot that
 * still has one. Each task first returns its priority tiles against the first source layer without
 * checks. It then walks the regular tiles once for each remaining source layer, skipping a tile
 * unless its layer is LAM or the tile is forced, and skipping tiles the server checker reports
 * missing. configure must run before getNextNeedDownloadTile, because tasks read sources and
 * serverChecker from this manager.
 */
package sdk;

import com.jalnetec.nb.NBException;

/**
 * Keeps the prefetch tasks and hands out the next tile that needs downloading.
 */

public class PrefetchManager2 {

    /**
     * Answers whether the server has a tile at x, y for a layer index; its NBException is handled
     * in nextTile.
     */
    private TileLayerManager serverChecker;    

    /**
     * Index 0 serves priority tiles; each later index serves one pass over the regular tiles.
     */
    private PrefetchLayer[] sources;

    /**
     * Slots 1, 2 and 3 match the prefetchType given to addDownloadTask.
     */
    private PrefetchTask primaryTask;
    private PrefetchTask secondaryTask;
    private PrefetchTask tertiaryTask;

    public PrefetchManager2() {

    }

    public void configure(PrefetchLayer[] sources, TileLayerManager serverChecker) {
       this.sources = sources;
       this.serverChecker = serverChecker;
    }

    /**
     * Drops sources and checker but keeps the tasks, rewinding each to its start; configure is
     * needed again before the next use.
     */
    public void reset() {
        this.sources = null;
        this.serverChecker = null;

        if(primaryTask != null) primaryTask.reset();
        if(secondaryTask != null) secondaryTask.reset();
        if(tertiaryTask != null) tertiaryTask.reset();


    }

    /**
     * Lower slots are asked only when the higher ones return null, so null means every existing
     * task is exhausted. The logged type is that of the last task asked, and an NBException from a
     * task propagates.
     */
    public TileItem getNextNeedDownloadTile() throws NBException {
        TileItem tile = null;

        byte type = -1;

        if(primaryTask != null) {
            type = primaryTask.prefetchType;
            tile = primaryTask.nextTile();
        }
        if(secondaryTask != null && tile == null) {
            type = secondaryTask.prefetchType;
            tile = secondaryTask.nextTile();
        }
        if(tertiaryTask != null && tile == null) {
            type = tertiaryTask.prefetchType;
            tile = tertiaryTask.nextTile();
        }
        
        if(DebugLog.enabled && tile != null) {
            DebugLog.logObjectErrorBit43("GetNextNeedDownloadTile:" + tile + "  PrefetchType:" + type);
        }
        
        return tile;
    }        

    /**
     * Type 1 replaces the primary task, type 2 replaces the secondary and drops the primary, and
     * type 3 replaces the tertiary. Any other type builds a task that is then discarded.
     */
    public void addDownloadTask(TileKey2[] tiles, TileKey2[] priority_tiles, byte prefetchType) {
        if(DebugLog.enabled) {
         DebugLog.logObjectErrorBit43("AddDownloadTask:" + prefetchType);
        }
        PrefetchTask task = new PrefetchTask(tiles, priority_tiles, prefetchType);
        if(prefetchType == 1) {
            this.primaryTask = task;
        } else if(prefetchType == 2) {
            // Cancel the primary task.
            this.primaryTask = null;
            this.secondaryTask = task;
        } else if(prefetchType == 3) {
            // Leave the secondary task alone.
            this.tertiaryTask = task;
        }        
        

    }


    private class PrefetchTask {
        TileKey2[] tiles;
        TileKey2[] priorityTiles;
        byte prefetchType;        
        /**
         * Index into priorityTiles while stage is 0, and into tiles afterwards.
         */
        private int cursor = 0;
        /**
         * 0 means priority tiles on sources[0]; a value of 1 or more also selects the source layer
         * for the regular tiles.
         */
        private byte stage = 0;

        

        public PrefetchTask(TileKey2[] tiles, TileKey2[] priorityTiles, byte prefetchType) {
            this.priorityTiles = priorityTiles;
            this.tiles = tiles;
            this.prefetchType = prefetchType;
        }

        public void reset() {
            this.cursor = 0;
            this.stage = 0;                                    
        }
        
        /**
         * For example, with 3 sources, 2 priority tiles and 4 tiles, calls return 2 items on
         * sources[0], up to 4 on sources[1] and up to 4 on sources[2], then null on every later
         * call. Both tile arrays must be non-null.
         */
        public TileItem nextTile() throws NBException {
            for(;;) {
                if(stage == 0) {
                    if(cursor != priorityTiles.length) {
                        return toItem(tileAt(priorityTiles, cursor++));
                    } 
                    // Priority tiles are done, move to the next stage and process the tiles.                    
                    this.stage++;
                    this.cursor = 0;
                }

                // Moves to the next source when the tiles run out. Once the last source is done,
                // stage stays there and null is returned.
                while(cursor == tiles.length || stage >= sources.length) {
                    if(stage >= sources.length - 1) return null;                        
                    this.stage++;
                    this.cursor = 0;
                }
                TileKey2 tile = tileAt(tiles, cursor);
                // Only LAM layers and tiles marked forceDownload are fetched.
                if(!sources[stage].isLam && !tile.forceDownload) {
                    cursor++;
                    continue;
                }
                try {
                    // Only x, y and the layer index are checked; zoom is not passed.
                    boolean has = serverChecker.hasTile(tile.tileX, tile.tileY, 
                                                        sources[stage].layerIndex);

                    if(!has) {
                        // The server doesn't have this tile.  Don't bother trying to fetch it.                                
                        cursor++;
                        if(DebugLog.enabled) {
                            DebugLog.logObjectErrorBit43("Tile " + tile + "_" + 
                                                         sources[stage].layerName + " not exist on server.");
                        }                                
                        continue;
                    }
                    if(DebugLog.enabled) {
                        DebugLog.logObjectErrorBit43("Tile " + tile + "_" + 
                                                     sources[stage].layerName + " exist on server.");
                    }                                
                    // The cursor advances before returning, so the next call resumes at the
                    // following tile.
                    cursor++;
                    return toItem(tile);
                } catch (NBException error) {
                    // A primary task still fetches LAM tiles when the existence check fails.
                    if(prefetchType == 1 && sources[stage].isLam) {
                        if(DebugLog.enabled) {
                            DebugLog.logObjectErrorBit43("Tile " + tile + "_" + 
                                                         sources[stage].layerName + " exist on server not check LAM");
                        }                                                               
                        cursor++;
                        return toItem(tile);
                    }
                    // In every other case the error is rethrown with the cursor unchanged, so the
                    // next call checks the same tile again.
                    if(DebugLog.enabled) {
                        DebugLog.logObjectErrorBit43("Tile " + tile + "_" + 
                                                     sources[stage].layerName + " exist check error");
                    }                                                               
                    throw error;
                }
            }
        }

        private TileKey2 tileAt(TileKey2[] tiles, int index) {
            return tiles[index];
        }

        /**
         * Uses the current stage's source, so it must be called before the stage moves on.
         */
        private TileItem toItem(TileKey2 tile) {
            return new TileItem(tile.tileX, tile.tileY, 
                                tile.tileZ, sources[stage].layerName,
                                sources[stage].tileManager, sources[stage].layerIndex);            
        }
    }


}
