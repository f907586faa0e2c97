/*
 * Creates a TileManager from a tile type and a parameter table.
 */
package sdk;

import java.util.Hashtable;

public interface TileManagerFactory
{
    TileManager getTileManager(TileType tiletype, Hashtable hashtable);
}
