/*
 * A readable tile: identity metadata plus a stream of its content.
 */
package sdk;

import java.io.IOException;
import java.io.InputStream;

public interface Tile
{
    String getContentId();

    String getChecksum();

    String getVersion();

    InputStream open() throws IOException;
}
