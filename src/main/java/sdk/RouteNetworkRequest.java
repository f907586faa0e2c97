/*
 * Wraps one route request for the network layer: its body is written by RouteRequestDispatcher
 * from the stored parameters and preferences, and each session callback is passed straight on to
 * the RouteRequestHandler that created it. getName gives the request name "nav".
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteParameters;

public class RouteNetworkRequest extends Request {

    private Preferences preferences;
    private RouteParameters parameters;
    private RouteRequestHandler routeHandler;

    public RouteNetworkRequest(RouteParameters parameters,
                               RouteRequestHandler routeHandler, Preferences preferences) {
        super();
        this.parameters = parameters;
        this.routeHandler = routeHandler;
        this.preferences = preferences;
    }

    @Override
    protected String getName() {
        return "nav";
    }

    @Override
    public void writeBody(TemplateElement template) {
        RouteRequestDispatcher.requestRoute(parameters, template, preferences);
    }

    /**
     * Runs handleRouteReply before onReply, so the listener gets the processed routes before the
     * handler clears its in-progress flag and reports the request complete.
     */
    public void onReply(Request request, TreeNode node) {
        routeHandler.handleRouteReply(node);
        routeHandler.onReply(request, node);
    }

    @Override
    public void onSessionStart(Request request) {
        routeHandler.onSessionStart(request);
    }

    @Override
    public void onSessionError(Request request, NBException exception) {
        routeHandler.onSessionError(request, exception);
    }

    @Override
    public void onProgress(Request request, int percentComplete) {
        routeHandler.onProgress(request, percentComplete);
    }

    @Override
    public void onSessionEnd(Request request) {
        routeHandler.onSessionEnd(request);
    }
}
