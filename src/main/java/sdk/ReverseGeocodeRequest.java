package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.geocode.ReverseGeocodeListener;
import com.jalnetec.nb.geocode.ReverseGeocodeParameters;
import com.jalnetec.nb.internal.data.GeoPoint;
import com.jalnetec.nb.internal.data.LocationParser;
import com.jalnetec.nb.internal.network.Request;

/**
 * This is in an implementation for WebService based
 * reverse geocoding. 
 * 
 */

public class ReverseGeocodeRequest extends Request {

    private ReverseGeocodeListener listener;
    private ReverseGeocodeParameters parameters;
    private ReverseGeocodeRequestHandler handler;
    /**
     * Set only by a reply that contains a location element.
     */
    private Location location;

    /**
     * This is a constructor method for ReverseGeocode Request holding the
     * reverse geocode Listener and handler
     */

    ReverseGeocodeRequest(ReverseGeocodeParameters reverseGeocodeParameters,
            ReverseGeocodeRequestHandler handler, ReverseGeocodeListener listener) {
        super();
        this.listener = listener;
        this.parameters = reverseGeocodeParameters;
        this.handler = handler;
    }

    /**
     * This is a method for getting the location data stored in this request
     */
    public Location getLocation() {
        return location;
    }//end getLocation function

    @Override
    protected String getName() {
        return "reverse-geocode";
    }

    @Override
    public void writeBody(TemplateElement body) {
        String lang = parameters.getLanguage();
        // The language attribute is omitted when none is set.
        if (lang != null) {
            StringAttributes.putString(body, "language", lang);
        }
        FloatAttributes.putFloat(body, "scale", parameters.getScale());
        TemplateElement position = new TemplateElement("position");
        StringAttributes.putString(position, "variant", "point");
        // The position is sent as the point variant wrapping one lat/lon element.
        position.addChild(new GeoPoint(parameters.getLatitude(), parameters.getLongitude()).toElement());
        body.addChild(position);
        if (parameters.getLocalRoadAvoidance() == true) {// adds an avoid-local-road element to the body
            new TemplateElement("avoid-local-road", body);
        }
    }//end writeBody function

    /**
     * This is a response handling method during
     * successful network communication
     */
    public void onReply(Request request, TreeNode treeNode) {
        // With no location element, the exchange ends through the error path: onReverseGeocode and
        // onRequestComplete are not called.
        TreeNode node = ChildLookup.getUniqueChild(treeNode, "location");
        LocationParser parser = null;
        if (node != null) {
            parser = new LocationParser(node);
        } else { // no location element contained in OTA response
            NBException np = new NBException(NBException.NE_UNSUPPORTED_LOCATION);
            // super is called rather than this.onSessionError, so the listener's onRequestError
            // fires only once, from the next line.
            super.onSessionError(request, np);
            listener.onRequestError(np, handler);
            handler.clearRequest();
            return;
        }
        if (parser != null) {
            location = parser.getLocation();
        }
        // The handler is cleared after these callbacks, so starting a new request from inside them
        // throws IllegalStateException.
        listener.onReverseGeocode(new ReverseGeocodeResult(location), handler);
        listener.onRequestComplete(handler);
        handler.clearRequest();
    }//end parseResponse function

    @Override
    public void onSessionStart(Request req) {
        super.onSessionStart(req);
        listener.onRequestCancelled(handler);
        handler.clearRequest();
    }

    @Override
    public void onSessionError(Request req, NBException exception) {
        super.onSessionError(req, exception);
        listener.onRequestError(exception, handler);
        handler.clearRequest();
    }//end onRequestError function

    @Override
    public void onProgress(Request req, int percent) {
        super.onProgress(req, percent);
        // Progress is not terminal, so the request stays in progress.
        listener.onRequestProgress(percent, handler);
    }

    @Override
    public void onSessionEnd(Request req) {
        super.onSessionEnd(req);
        listener.onRequestTimedOut(handler);
        handler.clearRequest();
    }
}
