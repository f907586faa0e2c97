/*
 * Sends an ERS request built from the roadside details in ERSParameters and turns the reply into
 * an ERSInformation. Session callbacks first run the superclass and then forward to the
 * SessionListener given at construction. ERSRequestHandler passes itself as that listener. onReply
 * fills information before it forwards, so getInformation returns the parsed reply from the
 * listener's onReply on.
 */
package sdk;

import com.jalnetec.ab.ers.ERSInformation;
import com.jalnetec.ab.ers.ERSParameters;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

import java.util.Vector;

/**
 * ERSRequest request
 */
public class ERSRequest extends Request {
		
	private ERSParameters 	parameters;
	private SessionListener listener;
	/**
	 * Null until onReply runs; each reply replaces it with a new object.
	 */
	private ERSInformation	information;
		
	public ERSRequest (ERSParameters parameters,SessionListener listener){				
		this.parameters=parameters;
		this.listener=listener;
	}
	
	/**
	 * @return Gets the ERS information
	 */
	public ERSInformation getInformation(){
		return information;
	}
	
	@Override
	protected String getName () {
		return "ers";
	};
	
	@Override
	public void writeBody(TemplateElement out) {
		writeRoadsideDetails(out);
	}
	
	/*
	 * Function writes the road side details to the XML node
	 */
	private void writeRoadsideDetails(TemplateElement element){
		Vector roadsideDetails = parameters.getRoadsideDetails();		
		int count = roadsideDetails.size();
		// An empty detail list stops the request body from being written by throwing.
		if (count == 0){
			 throw new IllegalArgumentException("Invalid input parameter, size=0");
		}
		
		for (int i=0; i<count; i++){
			ERSParameters.RoadsideDetail rd = (ERSParameters.RoadsideDetail)roadsideDetails.elementAt(i);
			// Every detail writes its id onto the same request element rather than onto a child
			// element.
			element.setAttribute("id",rd.getId());
			
			// GPS
			if (rd.getGps() != null){
				TemplateElement gps = new TemplateElement("gps", element);
				gps.setAttribute("packed", rd.getPackedGPS());
			}
			
			// Phone
			if (rd.getPhone() != null){
				TemplateElement phone = new TemplateElement("phone", element);
				phone.setAttribute("kind", rd.getPhone().getKind());
				phone.setAttribute("country", rd.getPhone().getCountryCode());
				phone.setAttribute("area", rd.getPhone().getAreaCode());
				phone.setAttribute("number", rd.getPhone().getNumber());
			}
		}
	}

	public void onReply(Request req, TreeNode responseNode) {		
		// Fields with no matching node in the reply are left unset on the new object.
		information = new ERSInformation();
		
		// Error
		TreeNode error = ChildLookup.getUniqueChild(responseNode, "error");
		// An error child does not stop parsing; contact data is still read after it.
		if (error != null){
			String errorCode = StringAttributes.getString(error, "code");
			String errorMsg  = StringAttributes.getString(error, "description");
			information.setErrorCode(errorCode);
			information.setErrorMsg(errorMsg);
		}
		
		TreeNode contact = ChildLookup.getUniqueChild(responseNode, "ers-contact");
		TreeNode phone = null;
		
		// The phone number is read only from inside an ers-contact node.
		if (contact != null){
			information.setERSContactName(StringAttributes.getString(contact, "name"));
			phone = ChildLookup.getUniqueChild(contact, "phone");
		}
		
		if (phone != null){
			information.setERSPhoneNumber(StringAttributes.getString(phone,"number"));
		}
		
		// Forwarded last, so the listener sees the filled information.
		listener.onReply(req, responseNode);
	}
	
	@Override
	public void onSessionStart (Request req) {		
		super.onSessionStart(req);
		listener.onSessionStart(req);
	}

	@Override
	public void onSessionError (Request req, NBException e) {
		super.onSessionError(req, e);
		listener.onSessionError(req, e);
	}
	
	@Override
	public void onProgress (Request req, int progress) {
		super.onProgress(req, progress);
		listener.onProgress(req, progress);
	}
	
	@Override
	public void onSessionEnd (Request req) {
		super.onSessionEnd(req);
		listener.onSessionEnd(req);
	}
}
