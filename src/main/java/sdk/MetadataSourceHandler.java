/*
 * Handles the metadata-source request. It checks its inputs, allows one request at a time, and
 * starts a MetadataSourceRequest with itself as session listener. Session callbacks become
 * MetadataSourceListener events. On a reply it delivers the request's parsed EnhancedDataMetaStore
 * and then reports completion.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public class MetadataSourceHandler
implements NBHandler, SessionListener
{
	protected MetadataSourceRequest request;
	protected MetadataSourceListener listener;
	protected boolean requestInProgress;
	
	public static  MetadataSourceHandler create (MetadataSourceListener listener, NBContext nbx)
	{
		return new MetadataSourceHandler (listener, nbx);
	}
	
	public MetadataSourceHandler (MetadataSourceListener listener, NBContext nbx)
	{
		// The context is checked for validity but not kept; only the listener is stored.
		if ( listener == null || nbx == null || nbx.isValid () == false )
			throw new IllegalArgumentException ("Input parameter is invalid");
		
		this.listener = listener;
	}


	public void startRequest (MetadataSourceParameter parameters)
	{
		if ( requestInProgress != false )
		{			
			throw new IllegalStateException ("Another request is in progress");
		}
		
		if ( parameters == null )
			throw new IllegalArgumentException ("Invalid input parameter");
		
		request = new MetadataSourceRequest (parameters, this);

		// The flag is set before onRequestStart, so the listener already sees the handler as busy.
		requestInProgress = true;

		listener.onRequestStart (this);

		request.start ();
	}
	
	/**
	 *	NBHandler interface
	 *
	 */
	public void cancelRequest ()
	{
		// Cancelling clears the flag and cancels the request without any listener callback;
		// calling it while idle does nothing.
		if ( requestInProgress != false )
		{
			requestInProgress = false;

			request.cancel ();
		}
	}
	
	public boolean isRequestInProgress ()
	{
		return requestInProgress;
	}
	
	/**
	 *	SessionListener interface
	 *
	 */
	public void onSessionStart (Request s)
	{
		requestInProgress = false;
		
		listener.onRequestCancelled (this);
	}
	
	public void onReply (Request s, TreeNode result)
	{
		try {
			requestInProgress = false;
			
			// getResult returns the store built by MetadataSourceRequest.parseResponse, which
			// finishes before it forwards the reply here.
			listener.onMetadataSourceLoaded (request.getResult (), this);
			listener.onRequestComplete (this);
		} catch (Exception e) {
			
			if (BuildConfig.DEBUG) {
				Debug.log ("MSH Internal exception on MetadataSource handling", 68719476736L, (byte) 2);
				Debug.log (e, 68719476736L, (byte) 2);
			}

			// An exception from either listener call is reported as NBException code 66; if
			// onRequestComplete threw, onMetadataSourceLoaded has already been delivered.
			listener.onRequestError (new NBException (66, e), this);
		}
	}

	public void onSessionError (Request s, NBException e)
	{
		requestInProgress = false;
		
		listener.onRequestError (e, this);
	}
	
	public void onProgress (Request s, int percentage)
	{
		listener.onRequestProgress (percentage, this);
	}
	
	public void onSessionEnd (Request s)
	{
		requestInProgress = false;
		
		listener.onRequestTimedOut (this);
	}	
}
