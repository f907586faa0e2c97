/*
 * Runs one weather search at a time. startRequest creates a WeatherSearchRequest with this session
 * as its SessionListener, and the request's callbacks update inProgress and report to the
 * WeatherSearchListener. onReply turns the reply tree into a WeatherSearchResult, while errors,
 * progress and session end are passed on. cancelRequest and reset clear the current request, and
 * reset also drops the listener.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.WeatherPOI;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.weather.WeatherSearchHandler;
import com.jalnetec.nb.search.weather.WeatherSearchListener;
import com.jalnetec.nb.search.weather.WeatherSearchParameters;

import java.util.Enumeration;

public class WeatherSearchSession  extends WeatherSearchHandler implements SessionListener
{
    private WeatherSearchRequest currentRequest;
    private WeatherSearchListener listener;

    public WeatherSearchSession(WeatherSearchListener listener, NBContext context)
    {
        this.listener = listener;
    }

    @Override
    public synchronized void startRequest(WeatherSearchParameters params)
    {
        // inProgress is set before the request starts, so another call fails until a reply, error,
        // session end or cancel clears it.
        if (inProgress)
            throw new IllegalStateException("Another request is in progress");

        inProgress = true;

        currentRequest = new WeatherSearchRequest(params, this);

        listener.onRequestStart(this);

        currentRequest.start();
    }

    public synchronized void cancelRequest()
    {
        if (inProgress && currentRequest != null)
        {
            currentRequest.cancel();

            currentRequest = null;
        }

        inProgress = false;
    }

    @Override
    public boolean isRequestInProgress()
    {
        return inProgress;
    }

    public void onSessionStart(Request request)
    {
        listener.onRequestCancelled(this);
    }

    public void reset()
    {
        currentRequest = null;
        listener = null;
    }

    public synchronized void onReply(Request r, TreeNode node)
    {
        // A reply to a cancelled request is ignored, leaving inProgress as cancelRequest set it.
        if (((WeatherSearchRequest)r).isCancelled())
            return;
        try {
            inProgress = false;
            WeatherSearchResult info = buildResult(node);
            info.setResultState(parseState(node));
            info.setExhausted(parseExhausted(node));

            inProgress = false;

            listener.onWeatherSearch(info, this);
            listener.onRequestComplete(this);
        }
        catch (Exception e)
        {
            Debug.log("Internal Exception on Weather Search Handling", 8L, (byte)2);
            Debug.log(e, 8L, (byte)2);
            // A parse failure reaches the listener as an internal error; inProgress was already
            // cleared.
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e), this);
        }
    }

    /**
     * Every proxmatch child is parsed, but each one replaces the previous, so the result holds
     * only the last child's POI, or none when there are no such children.
     */
    private WeatherSearchResult buildResult(TreeNode node)
    {
        WeatherSearchResult info = new WeatherSearchResult();

        Enumeration proxmatchNodes = node.getChildrenNamed("proxmatch");
        while (proxmatchNodes.hasMoreElements())
        {
            TreeNode proxmatchNode = (TreeNode)proxmatchNodes.nextElement();
            WeatherPOI place = PoiParser.parseWeatherPoi(proxmatchNode);
            info.setWeatherPOI(place);
        }

        return info;
    }

    public void onSessionError(Request r, NBException exception)
    {
        inProgress = false;
        listener.onRequestError(exception, this);
    }

    public void onProgress(Request r, int progress)
    {
        listener.onRequestProgress(progress, this);
    }

    public void onSessionEnd(Request r)
    {
        // The listener is told a session end is a timeout.
        inProgress = false;

        listener.onRequestTimedOut(this);
    }
}
