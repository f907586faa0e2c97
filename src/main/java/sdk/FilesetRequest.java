/*
 * Abstract base for fileset requests. It writes one fileset-request child per requested fileset
 * name and passes session callbacks to the listener along with the cache. On start, error and end
 * it also calls abortRequest on the cache; progress is only forwarded.
 */
package sdk;

import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandlerListener;
import com.jalnetec.nb.internal.network.Request;

/**
 * 
 * Base request that lists the filesets by name in its body.
 * 
 * @see FilesetStatusRequest
 * 
 */
public abstract class FilesetRequest extends Request {

    protected NBHandlerListener listener = null;

    protected FilesetProperty[] filesets = null;

    /**
     * Passed to every listener callback. FilesetStatusRequest passes null here and overrides the
     * start, error and end callbacks, so abortRequest is not reached through it.
     */
    protected FilesetManager cache = null;

    protected FilesetRequest(NBHandlerListener listener,
            FilesetProperty[] filesets, FilesetManager cache) {
        this.listener = listener;
        this.filesets = filesets;
        this.cache = cache;
    }

    @Override
    public void writeBody(TemplateElement body) {
        // filesets must be non-null. An empty array writes no children.
        for (int i = 0; i < filesets.length; i++) {
            // add a <fileset-request/> sub-element to the body
            TemplateElement req_filset_request = new TemplateElement(
                    "fileset-request");
            StringAttributes.putString(req_filset_request, "name", filesets[i]
                    .getName());
            body.addChild(req_filset_request);
        }
    }

    @Override
    public void onSessionStart(Request request) {
        super.onSessionStart(request);
        // The listener is told before the cache aborts, so it still sees the cache as it was
        // during the request.
        listener.onRequestCancelled(cache);
        cache.abortRequest();
    }

    @Override
    public void onSessionError(Request request, NBException e) {
        super.onSessionError(request, e);
        listener.onRequestError(e, cache);
        cache.abortRequest();
    }

    @Override
    public void onProgress(Request request, int percentage) {
        super.onProgress(request, percentage);
        listener.onRequestProgress(percentage, cache);
    }

    @Override
    public void onSessionEnd(Request request) {
        super.onSessionEnd(request);
        listener.onRequestTimedOut(cache);
        cache.abortRequest();
    }

}
