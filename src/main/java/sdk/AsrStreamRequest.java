package sdk;

import com.jalnetec.ab.asr.SpeechStreamParameters;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.LocationPacker;
import com.jalnetec.nb.internal.network.NetworkHandler;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

public class AsrStreamRequest extends NetworkHandler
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
	
	public void handleNode(Request r, TreeNode root)
	{
		handler.onReply(r, root);
	}
	@Override
	public void sessionStarted(Request r)
	{
		super.sessionStarted(r);
		handler.onSessionStart(r);
	}

	@Override
	public void sessionFailed(Request r, NBException ex)
	{
		super.sessionFailed(r,ex);
		handler.onSessionError(r, ex);
	}

	@Override
    public void progressChanged(Request r, int progress)
	{
        super.progressChanged(r, progress);
		handler.onProgress(r, progress);
	}

	@Override
	public void sessionEnded(Request r)
	{
		super.sessionEnded(r);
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
	    VarLongAttributes.putVarLong(typeheader, "sequence-id",params.getSequenceID());
	    VarLongAttributes.putVarLong(typeheader, "end-speech",params.getEndSpeech());
	    if ( params.getAudio() != null)
	    {
	        TemplateElement audio = new TemplateElement("audio",typeheader);
	        StringAttributes.putString(audio, "format", params.getAudio().getFormat());
	        audio.setAttribute("data",params.getAudio().getData());
	    }
	    if(params.getLocation()!=null)
	    {
	        typeheader.addChild(LocationPacker.toPacket(params.getLocation()));
	    }
    }
}
