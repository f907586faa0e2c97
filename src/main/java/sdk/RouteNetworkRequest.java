package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.ServerRequest;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteParameters;

public class RouteNetworkRequest extends ServerRequest {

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
    protected String getServiceName() {
        return "nav";
    }

    @Override
    public void buildRequest(TemplateElement template) {
        RouteRequestDispatcher.requestRoute(parameters, template, preferences);
    }

    public void onReplyComplete(Request request, TreeNode node) {
        routeHandler.handleRouteReply(node);
        routeHandler.onReplyComplete(request, node);
    }

    @Override
    public void onCancelled(Request request) {
        routeHandler.onCancelled(request);
    }

    @Override
    public void onError(Request request, NBException exception) {
        routeHandler.onError(request, exception);
    }

    @Override
    public void onProgress(Request request, int percentComplete) {
        routeHandler.onProgress(request, percentComplete);
    }

    @Override
    public void onTimeout(Request request) {
        routeHandler.onTimeout(request);
    }
}
