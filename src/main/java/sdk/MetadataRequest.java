/*
 * Runs one metadata request at a time by handing the work to a UnifiedMapMetadataHandler and
 * passing its parsed result to the MetadataListener. startRequest marks the handler busy, reports
 * the start and launches the request. onReply clears the busy flag, delivers the result and
 * reports completion. Any exception during delivery is turned into an NE_INTERNAL_ERROR error for
 * the listener.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.Request;

/**
 * A handler that sends a metadata source request and hands the parsed
 * result to its MetadataListener.
 */
public class MetadataRequest extends MetadataSourceHandler {

    /**
     * Equivalent to calling the constructor.
     */
    public static MetadataRequest create(MetadataListener listener, NBContext context) {
        return new MetadataRequest(listener,context);
    }

    public MetadataRequest(MetadataListener listener, NBContext context) {
        super(listener, context);
    }

    /**
     * The general parameter overload is refused. Only MetadataRequestParams are accepted, and Java
     * chooses the overload by the argument's static type.
     */
    public void startRequest(MetadataSourceParameter param) {
        throw new IllegalStateException();
    }

    /**
     * Start a metadata source request.
     * 
     * @param param the parameter of the request
     */
    public void startRequest(MetadataRequestParams param) {
        // The busy check comes before the null check, so a null argument during a running request
        // still reports the request in progress.
        if (requestInProgress) {
            throw new IllegalStateException(
                    "Another request is in progress");
        }
        if (param == null) {
            throw new IllegalArgumentException("Invalid input parameter");
        }

        // Map all of this responsibility to the UnifiedMapMetadataHandler
        request = new UnifiedMapMetadataHandler(param, this);
        
        // The flag is set before the listener and the handler run, so a second startRequest made
        // meanwhile is refused.
        requestInProgress = true;
        listener.onRequestStart(this);        
        request.start();
    }
    
    public void onReply(Request originRequest, TreeNode rootNode) {
        try {
            // The flag is cleared first, so the listener may start a new request from inside
            // onResponse.
            requestInProgress = false;
            // The cast holds because request is the handler created in startRequest.
            UnifiedMapMetadataHandler req = (UnifiedMapMetadataHandler) request;            
            ((MetadataListener)listener).onResponse(req.getMetadataResult(), this);
            listener.onRequestComplete(this);
        } catch (Exception e) {
            // The details are only logged in debug builds; the error reaches the listener either
            // way.
            if (BuildConfig.DEBUG) {
                Debug.log("NbmMSH Internal exception on MetadataSource handling",
                        68719476736L, (byte) 2);
                Debug.log(e, 68719476736L,
                        (byte) 2);
            }
            // A failure thrown by onResponse or onRequestComplete also lands here, so a listener
            // can see both complete and error for one reply.
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e), this);
        }
    }
}
