/*
 * Looks up tiles of one TileType by key, either directly or through a listener that gets the tile
 * or an NBException. Tiles can be cleared one at a time or all at once.
 */
package sdk;

import com.jalnetec.nb.NBException;

public interface TileManager
{
    TileType getTileType();

    void getTile(TileKey tilekey, TileListener tilelistener);

    Tile getTile(TileKey tilekey);

    void clearTile(TileKey tilekey);

    void clearAllTiles();

    public static interface TileListener
    {
        public abstract void onTileReady(TileKey tilekey, Tile tile);

        public abstract void onTileError(TileKey tilekey, NBException nbexception);
    }
}
