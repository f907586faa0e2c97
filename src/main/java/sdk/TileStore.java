/*
 * Persistent tile storage keyed by content id; put, get, remove and clear can each fail with
 * NBException.
 */
package sdk;

import com.jalnetec.nb.NBException;

public interface TileStore
{
    void put(Tile tile)
            throws NBException;

    Tile get(String contentId)
            throws NBException;

    void clear()
            throws NBException;

    void remove(Tile tile)
            throws NBException;
}
