/*
 * Builds a raster map image request and collects its reply into a RasterMapResult. writeBody turns
 * RasterMapParameters into image and map-style elements, an optional want-pois element, a
 * map-source element and optional flag elements. onReply fills a new result from the server tree,
 * splitting proxmatch entries into traffic incidents and ordinary POIs, and then forwards the
 * reply to its SessionListener. Each session callback runs the base-class version first and then
 * passes the event on. getResult returns the result only after onReply has run.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.map.RasterMapParameters;

import java.util.Enumeration;
import java.util.Vector;

public class RasterMapRequest extends Request {
    /**
     * Map centre, size, scale, routes and flags read by writeBody; onReply also copies its
     * latitude and longitude into the result.
     */
    private RasterMapParameters parameters;

    /**
     * Receives each session event, and for a reply only after this request has built its result.
     */
    private SessionListener listener;


    public RasterMapRequest(RasterMapParameters _parameters, SessionListener _listener) {
        parameters = _parameters;
        listener = _listener;

    }

    /**
     * Replaces the parameters that writeBody and onReply read from this field.
     */
    public void setParameters(RasterMapParameters _parameters) {
        parameters = _parameters;
    }

    /**
     * get Method name of concrete request sub class
     */
    @Override
    protected String getName() {
        return "map";

    }

    /**
     * This is the template method, for concrete class, it should be set
     * attributes here
     */
    @Override
    public void writeBody(TemplateElement tem) {
        // The image element carries format, height, width and dpi; dpi is written only when
        // positive, so 0 or less leaves it out.
        TemplateElement imageInfo = new TemplateElement("image");

        tem.addChild(imageInfo);

        // Format is narrowed to int before imageFormatName maps it to a name.
        StringAttributes.putString(imageInfo, "format",
                                   imageFormatName((int) parameters.getFormat()));

        IntAttributes.putInt(imageInfo, "height",
                                   parameters.getImageHeight());

        IntAttributes.putInt(imageInfo, "width", parameters.getImageWidth());

        if (parameters.getDPI() > 0) {
            IntAttributes.putInt(imageInfo, "dpi", parameters.getDPI());
        }

        TemplateElement mapStyle;

        mapStyle = new TemplateElement("map-style");
        tem.addChild(mapStyle);

        StringAttributes.putString(mapStyle, "scheme",
                                             parameters.getMapScheme());

        StringAttributes.putString(mapStyle, "legend",
                                             parameters.getScaleType());

        // Only the first two route IDs are used and extra entries are ignored; a null first entry
        // writes no route attributes at all.
        if (parameters.getRouteIds().size() > 0) {
            byte[] route1 = (byte[]) parameters.getRouteIds().elementAt(0);
            byte[] route2 = parameters.getRouteIds().size() > 1 ?
                    (byte[]) parameters.getRouteIds().elementAt(1) : null;

            // Example: routes A and B give route-id A and alt-route-id B with no maneuver; a
            // single route A with maneuver 3 gives route-id A and maneuver 3, while maneuver -1
            // leaves it out.
            if (route1 != null) {
                // Note when two routes exist in the vector, the first one is
                // the primary one
                if (route2 != null) {
                    ByteAttributes.putBytes(mapStyle, "alt-route-id", route2);
                }
                ByteAttributes.putBytes(mapStyle, "route-id", route1);

                // Designate a maneuver only when there is no alternative route
                if (route2 == null && parameters.getManeuverNumber() != -1) {
                    IntAttributes.putInt(mapStyle, "maneuver",
                                         parameters.getManeuverNumber());
                }
            }
        }

        if (parameters.wantPOI()) {
            TemplateElement wantPois = new TemplateElement("want-pois");

            tem.addChild(wantPois)   ;

            StringAttributes.putString(wantPois, "poi-scheme",
                                                    parameters.getPoiScheme());
        }

        // <map-Source> tag
        TemplateElement mapSource = new TemplateElement("map-source");
        tem.addChild(mapSource);

        // The centre is sent as a point variant, with lat and lon on a nested point element and
        // scale and rotation on map-source itself.
        StringAttributes.putString(mapSource, "variant", "point");

        TemplateElement point = new TemplateElement("point");
        mapSource.addChild(point);
        DoubleAttributes.putDouble(point, "lat", parameters.getLatitude());

        DoubleAttributes.putDouble(point, "lon", parameters.getLongitude());

        FloatAttributes.putFloat(mapSource, "scale", parameters.getScale());

        FloatAttributes.putFloat(mapSource, "rotate",
                                            parameters.getRotation());

        // identify-center and want-traffic are empty flag elements added only when requested.
        if (parameters.wantAddress()) {
            tem.addChild(new TemplateElement("identify-center"));
        }

        if (parameters.wantTraffic()) {
            tem.addChild(new TemplateElement("want-traffic"));
        }
    }

    /**
     * Built fresh by each onReply call and null until the first reply arrives.
     */
    private RasterMapResult result;

    public void onReply(Request request, TreeNode response) {
        // Parse response here
        result = new RasterMapResult();
        // Centre coordinates come from the request rather than the reply, so the result's
        // coordinate transforms use the centre that was asked for.
        result.centerLatitude = parameters.getLatitude();
        result.centerLongitude = parameters.getLongitude();

        result.hasTraffic = ChildLookup.hasChild(response, "map-has-traffic");  

        // centerLocation is set only when both locmatch and its location child exist; otherwise it
        // stays null.
        TreeNode locationMatchNode = ChildLookup.getUniqueChild(response, "locmatch");
        if (locationMatchNode != null) {
            TreeNode locationNode = ChildLookup.getUniqueChild(locationMatchNode, "location");
            if (locationNode != null) {
                com.jalnetec.nb.internal.data.LocationParser parser = new com.jalnetec.nb.internal.data.LocationParser(locationNode);
                result.centerLocation = parser.getLocation();
            }
        }

        Vector nearbyTrafficIncidentsList = new Vector();
        SearchResult poiInfo = new SearchResult();
        // Each proxmatch goes to exactly one list: places with a traffic incident go to
        // nearbyTrafficIncidentsList, all others to poiInfo.
        Enumeration proxmatches = response.getChildrenNamed("proxmatch");
        while (proxmatches.hasMoreElements()) {
            TreeNode proxmatch = (TreeNode) proxmatches.nextElement();
            if (hasTrafficIncident(proxmatch)) {
                nearbyTrafficIncidentsList.addElement(PoiParser.parseTrafficIncidentPoi(proxmatch));
            } else {
                poiInfo.addPoi(PoiParser.parsePoi(proxmatch));
            }
        }

        // nearbyPlaces stays null when no incident was found, while poiInformation is always set,
        // even when empty.
        if (nearbyTrafficIncidentsList.size() > 0) {
            result.nearbyPlaces = nearbyTrafficIncidentsList;
        }

        result.poiInformation = poiInfo;
        byte[] imageBytes = response.getAttribute("image");

        // Rotation and scale are read from the reply only when a non-empty image is present;
        // otherwise they stay 0 and imageData stays null.
        if (imageBytes != null && imageBytes.length > 0) {
            result.imageData = imageBytes;
            result.rotation = FloatAttributes.getFloat(response,
                                                                  "rotate");
            result.scale = FloatAttributes.getFloat(response, "scale");
        }
        // The listener is told last so that getResult already returns the finished result when it
        // reacts.
        listener.onReply(request, response);
    }

    /**
     * Maps the numeric format to the server name: 1 gives gif, 2 and 3 give bmp, and any other
     * value, such as 0, gives png.
     */
    private String imageFormatName(int format) {
        String formatName = "png";

        switch (format) {
        case 1:
            formatName = "gif";
            break;
        case 2:
        case 3:
            formatName = "bmp";
            break;
        default:
            formatName = "png";
        }
        return formatName;
    }

    /**
     * Session callbacks run the base-class handling first, then forward the same arguments to the
     * listener.
     */
    @Override
    public void onSessionStart(Request request) {
        super.onSessionStart(request);

        listener.onSessionStart(request);
    }


    @Override
    public void onSessionError(Request request, NBException error) {
        super.onSessionError(request, error);

        listener.onSessionError(request, error);
    }


    @Override
    public void onProgress(Request request, int progress) {

        super.onProgress(request, progress);
        listener.onProgress(request, progress);
    }

    @Override
    public void onSessionEnd(Request request) {

        super.onSessionEnd(request);
        listener.onSessionEnd(request);
    }

    public RasterMapResult getResult() {
        return result;
    }

    /**
     * True only when the proxmatch has a place child that itself has a traffic-incident child.
     */
    private boolean hasTrafficIncident(TreeNode node) {
        TreeNode placeNode = ChildLookup.getUniqueChild(node, "place");
        if (placeNode == null) return false;

        if (ChildLookup.getUniqueChild(placeNode, "traffic-incident") == null) return false;
        return true;
    }
}
