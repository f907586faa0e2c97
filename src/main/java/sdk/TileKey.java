/*
 * Identifies a tile through a table of parameters.
 */
package sdk;

import java.util.Hashtable;

public interface TileKey
{
    Hashtable getParams();
}
