/*
 * Builds an "asr-stream" network request from a set of speech parameters and relays the request's
 * lifecycle callbacks to a supplied listener. The four session callbacks (start, error, progress,
 * end) each run the superclass handling first and then pass the same arguments to the listener.
 * writeBody lays the parameters out as attributes and child elements of the given header element.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechStreamParameters;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.LocationSerializer;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public class AsrStreamRequest extends Request
{
    private SpeechStreamParameters params;
	private SessionListener handler;
    	
	public AsrStreamRequest(SpeechStreamParameters params, SessionListener handler)
	{
	    this.params = params;
	    this.handler = handler;
	}

	public SpeechStreamParameters getParams()
	{
	   return params;
	}
	
	/**
	 * Hands the reply straight to the listener, with no superclass step before it, unlike the
	 * session callbacks below.
	 */
	public void onReply(Request r, TreeNode root)
	{
		handler.onReply(r, root);
	}
	@Override
	public void onSessionStart(Request r)
	{
		super.onSessionStart(r);
		handler.onSessionStart(r);
	}

	@Override
	public void onSessionError(Request r, NBException ex)
	{
		super.onSessionError(r,ex);
		handler.onSessionError(r, ex);
	}

	@Override
    public void onProgress(Request r, int progress)
	{
        super.onProgress(r, progress);
		handler.onProgress(r, progress);
	}

	@Override
	public void onSessionEnd(Request r)
	{
		super.onSessionEnd(r);
		handler.onSessionEnd(r);            
	}


	@Override
    protected String getName()
	{
		return "asr-stream";
	}
		
	@Override
	public void writeBody(TemplateElement typeheader)
	{	    
	    StringAttributes.putString(typeheader, "user-lang", params.getLang());
	    StringAttributes.putString(typeheader, "session-id", params.getSessionID());	    
	    StringAttributes.putString(typeheader, "asr-screen", params.getAsrScreen());
	    // Both values are stored as var-longs, so a non-negative value such as 300 takes two bytes
	    // and 0 takes one.
	    VarLongAttributes.putVarLong(typeheader, "sequence-id",params.getSequenceID());
	    VarLongAttributes.putVarLong(typeheader, "end-speech",params.getEndSpeech());
	    // The audio element, holding its format string and raw data bytes, is written only when
	    // audio is present; the location child is likewise optional.
	    if ( params.getAudio() != null)
	    {
	        TemplateElement audio = new TemplateElement("audio",typeheader);
	        StringAttributes.putString(audio, "format", params.getAudio().getFormat());
	        audio.setAttribute("data",params.getAudio().getData());
	    }
	    if(params.getLocation()!=null)
	    {
	        typeheader.addChild(LocationSerializer.serialize(params.getLocation()));
	    }
    }
}
