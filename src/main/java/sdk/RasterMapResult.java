package sdk;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.map.RasterMapInformation;
import com.jalnetec.nb.search.poi.POISearchInformation;
import com.jalnetec.util.Spatial;

import java.util.Vector;

/**
 * RasterMapRequest.onReply fills these package-private fields. When the reply had no image,
 * imageData stays null and scale and rotation stay 0.
 */
public class RasterMapResult  implements RasterMapInformation {

    boolean   hasTraffic;
    Location centerLocation;
    Vector nearbyPlaces;
    byte[] imageData ;
    float  scale;

    float  rotation;
    double  centerLatitude;
    double  centerLongitude;

    POISearchInformation poiInformation;


    public RasterMapResult() {
    }

    public byte[] getImageData() {
        return imageData;
    }


    public Location getCenterLocation() {
        return centerLocation;
    }


    public POISearchInformation getPoiInformation() {
        return poiInformation;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public boolean isMapHasTraffic(){
        return hasTraffic;
    }

    /**
     * Assume mercator projection
     * @param zX - The x coordinate of the center image offset
     * @param zY - The y coordinate of the center image offset
     * @param bufferWidth - The device's frame buffer width
     * @param bufferHeight - The device's frame buffer height
     * @param lat - POI's latitude
     * @param lon - POI's longitude
     */
    public int[] transformLLToMap(int zX, int zY, int bufferWidth, int bufferHeight, double lat, double lon) {
        // Combines the requested center with the reply's scale and rotation. If the reply had no
        // image, scale is 0 here.
        return Spatial.mercatorLatLonToPixel(centerLatitude, centerLongitude, scale,
            rotation, zX, zY, bufferWidth, bufferHeight, lat, lon);
    }


    /**
     * Assume mercator projection
     * @param zX - The x coordinate of the center image offset
     * @param zY - The y coordinate of the center image offset
     * @param bufferWidth - The device's frame buffer width
     * @param bufferHeight - The device's frame buffer height
     * @param pX - POI's x coordinate on the map
     * @param pY - POI's y coordinate on the map
     * @return latitude and longitude in double pair.
     */
    public double[] transformMapToLL(int zX, int zY, int bufferWidth, int bufferHeight, int pX, int pY) {
        // Inverse of transformLLToMap, using the same center, scale and rotation.
        return Spatial.mercatorPixelToLatLon(centerLatitude, centerLongitude, scale,
                rotation, zX, zY, bufferWidth, bufferHeight, pX, pY);
    }
}
