/*
 * Describes a kind of tile by a URL template and a content id template.
 */
package sdk;

public interface TileType
{
    String getUrlTemplate();

    String getContentIdTemplate();
}
