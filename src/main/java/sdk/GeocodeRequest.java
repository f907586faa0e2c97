/*
 * Runs one geocode exchange for a GeocodeRequestHandler. writeBody sends the searched location,
 * the result slice and an optional position. onReply turns the reply's locmatch children into a
 * GeocodeResult for the listener. Each reply, error, session start and session end callback calls
 * handler.clearRequest so the handler stops reporting a request in progress, while onProgress only
 * forwards the percentage.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.ResultSlice;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.geocode.GeocodeListener;
import com.jalnetec.nb.geocode.GeocodeParameters;
import com.jalnetec.nb.internal.data.LocationParser;
import com.jalnetec.nb.internal.data.PositionSerializer;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;
import java.util.Vector;

public class GeocodeRequest extends Request {
    /**
     * Result type output constants
     */
    public static final String TYPE_STREET = "street";
    public static final String TYPE_INTERSECT = "intersect";
    public static final String TYPE_AIRPORT = "airport";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_FREEFORM = "freeform";

    private GeocodeParameters parameters;
    private GeocodeListener listener;
    private Vector matches;
    /**
     * Starts as the slice from the parameters and is replaced by the slice parsed in onReply, so
     * getResultSlice reports the server's slice only after a reply.
     */
    private ResultSlice resultSlice;
    private GeocodeRequestHandler handler;

    GeocodeRequest(GeocodeParameters parameters, GeocodeRequestHandler handler, GeocodeListener listener) {
        super();
        this.parameters = parameters;
        this.listener = listener;
        this.handler = handler;
        this.resultSlice = parameters.getResultSlice();
    }

    @Override
    protected String getName() {
        return "geocode";
    }

    @Override
    public void writeBody(TemplateElement body) {
        body.addChild(SearchSerializer.locationToElement(parameters.getLocation()));
        body.addChild(SearchSerializer.sliceToElement(resultSlice));
        if (parameters.getPosition() != null) {
            body.addChild(PositionSerializer.serialize(parameters.getPosition()));
        }
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logGeoCodeRequest(parameters.getLocation(), parameters.getResultSlice(), parameters.getPosition());
        }
    }//end writeBody function

    public void onReply(Request request, TreeNode treeNode) {
        resultSlice = SearchSerializer.parseSlice(ChildLookup.getUniqueChild(treeNode, "sliceres"));
        
        // The capacity is the count of all children, an upper bound on the locmatch count; other
        // children, such as sliceres, are not added.
        matches = new Vector(treeNode.getChildCount());
        Enumeration children = treeNode.getChildrenNamed("locmatch");
        while (children.hasMoreElements()) {
            TreeNode child = (TreeNode) children.nextElement();
            matches.addElement(LocationParser.parseLocationMatch(child));
        }
        GeocodeResult result = new GeocodeResult();
        result.setLocationMatches(matches);
        result.setResultSlice(resultSlice);

        // Clearing before the listener calls lets onGeocode or onRequestComplete start a new
        // request on the same handler without startRequest throwing IllegalStateException.
        handler.clearRequest();

        listener.onGeocode(result, handler);
        listener.onRequestComplete(handler);
    }//end parseResponse function

    ResultSlice getResultSlice() {
        return resultSlice;
    }//end getResultSlice function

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
        listener.onRequestProgress(percent, handler);
    }

    @Override
    public void onSessionEnd(Request req) {
        super.onSessionEnd(req);
        listener.onRequestTimedOut(handler);
        handler.clearRequest();
    }
}
