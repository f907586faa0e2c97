/*
 * Sends one network-position lookup and passes its outcome to a NetworkLocationListener, tagging
 * every callback with the CellIdHandler that owns the request. writeBody hands the serializing of
 * observed cells and Wi-Fi access points to NetworkLocationXml. onReply uses the same helper to
 * parse the returned position or error code, then gathers any map tiles. The reply, session-start,
 * session-error and session-end callbacks each finish with releaseListeners, which resets the
 * handler and clears both references; progress is the one callback that leaves them in place.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.location.network.NBLocationTiles;
import com.jalnetec.nb.location.network.NetworkLocationInformation;
import com.jalnetec.nb.location.network.NetworkLocationListener;
import com.jalnetec.nb.location.network.NetworkLocationParameters;

import java.util.Enumeration;
import java.util.Vector;

class NetworkLocationRequest extends Request {

    /**
     * Network observations and extended-location flags that writeBody serializes.
     */
    NetworkLocationParameters parameters;

    /**
     * Handle passed back in every listener callback and reset when the request ends.
     */
    CellIdHandler requestHandle;

    NetworkLocationListener listener;


    /**
     * Resets the owning handler before dropping it, so the handler is told the request is over; it
     * runs last in each ending callback because the listener and handler are gone afterward.
     */
    private void releaseListeners() {
        requestHandle.reset();
        requestHandle = null;
        listener = null;
    }

    NetworkLocationRequest(NetworkLocationParameters parameters,
                           NetworkLocationListener listener,
                           CellIdHandler requestHandle) {
        this.parameters = parameters;
        this.requestHandle = requestHandle;
        this.listener = listener;
    }

    @Override
    protected String getName() {
        // Name reported to the Request base class to identify this request type.
        return "location";
    }

    @Override
    public void writeBody(TemplateElement tem) {

        NetworkLocationXml.writeRequest(tem, parameters);

    }

    public void onReply(Request request, TreeNode response) {

        boolean bDone = false;

        boolean bUse = true;
        //first handle used-location-setting
        if (ChildLookup.hasChild(response, "use-location-setting")) {

            bUse = listener.onUseLocationSettings(true);
        } else {

            bUse = listener.onUseLocationSettings(false);
        }
        if (bUse) {

            // Position and error are checked separately, so a reply carrying both triggers
            // onLocation and then onFailure; bDone records that a position was delivered.
            if (ChildLookup.hasChild(response, "networklocation-position")) {
                NetworkLocationInformation location = NetworkLocationXml
                        .parseLocation(ChildLookup.getUniqueChild(response,
                                "networklocation-position"));
                if(BuildConfig.QA_LOGGING){
                    NBQALogger.logCellIDReply(location);
                }
                listener.onLocation(location, requestHandle);
                bDone = true;
            }

            if (ChildLookup.hasChild(response, "networklocation-error")) {
                int errorCode = NetworkLocationXml
                        .parseErrorCode(ChildLookup.getUniqueChild(response,
                                "networklocation-error"));
                if(BuildConfig.QA_LOGGING){
                    NBQALogger.logCellIDReply(errorCode);
                }
                listener.onFailure(NetworkLocationXml.parseErrorCode(ChildLookup.getUniqueChild(response,
                        "networklocation-error")),
                        requestHandle);

            }

            if (ChildLookup.hasChild(response, "confidence-value")) {
            }

            // Each location-tile child becomes an NBLocationTiles from its tile-x, tile-y and
            // db-fragment attributes, with the var-long coordinates narrowed to int.
            Enumeration tiles = response.getChildrenNamed("location-tile");

            Vector vector = new Vector();
            while (tiles.hasMoreElements()) {
                TreeNode tileNode = (TreeNode) tiles.nextElement();
                NBLocationTiles tile = new NBLocationTiles(
                        (int) VarLongAttributes.getVarLong(tileNode, "tile-x"),
                        (int) VarLongAttributes.getVarLong(tileNode, "tile-y"),
                        tileNode.getAttribute("db-fragment")
                );
                vector.addElement(tile);

            }

            // Tiles are reported only when at least one exists, and bDone tells the listener
            // whether this reply already delivered a position.
            if (vector.size() > 0) {
                listener.onLocationMapTile(vector,
                        requestHandle, bDone);

            }
        }
        releaseListeners();

    }

    /**
     * A session start is reported to the listener as a cancellation and ends the request like the
     * other ending callbacks.
     */
    @Override
    public void onSessionStart(com.jalnetec.nb.internal.network.Request request) {
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logCellIDReply(25);
        }
        super.onSessionStart(request);
        listener.onRequestCancelled(requestHandle);
        releaseListeners();

    }

    @Override
    public void onSessionError(Request request, NBException error) {
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logCellIDReply(error.getErrorCode());
        }
        super.onSessionError(request, error);

        // Forwards the session error unchanged, then releases the handler.
        listener.onRequestError(error, requestHandle);
        releaseListeners();
    }

    /**
     * Progress leaves the handler and listener in place so later callbacks can still use them.
     */
    @Override
    public void onProgress(com.jalnetec.nb.internal.network.Request request, int progress) {
        super.onProgress(request, progress);
        listener.onRequestProgress(progress, requestHandle);
    }

    /**
     * Session end is reported as a timeout and ends the request.
     */
    @Override
    public void onSessionEnd(com.jalnetec.nb.internal.network.Request request) {
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logCellIDReply(4101);
        }
        super.onSessionEnd(request);
        listener.onRequestTimedOut(requestHandle);
        releaseListeners();
    }

}
