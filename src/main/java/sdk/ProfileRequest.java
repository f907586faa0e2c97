/*
 * Reads and writes profile values on the server. writeBody sends a version plus, when present,
 * get-value and set-value pair lists, a default marker and a target user. onReply builds a
 * ProfileInformation from the matching reply children and stores it for getProfileInfo. It then
 * passes the raw reply on to the SessionListener. Every session callback runs the superclass first
 * and then forwards to that same listener.
 */
package sdk;

import com.jalnetec.ab.profile.ProfileInformation;
import com.jalnetec.ab.profile.ProfileParameters;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

import java.util.Enumeration;
import java.util.Vector;

public class ProfileRequest extends Request {

	private ProfileParameters parameters;

	private SessionListener handler;

	/**
	 * Stays null until onReply runs, and is rebuilt from scratch on each reply.
	 */
	private ProfileInformation profileInfo;

	public ProfileRequest(ProfileParameters parameters, SessionListener handler) {
		this.parameters = parameters;
        this.handler = handler;
	}

	/**
	 * Returns null if no reply has arrived yet.
	 */
	protected ProfileInformation getProfileInfo()
	{
		return profileInfo;
	}

	@Override
	protected String getName() {
		return "profile";
	}

	@Override
	public void writeBody(TemplateElement root) {
		// version is always written. Each element below is added only when it has content.
		VarLongAttributes.putVarLong(root, "version", parameters.getVersion());
		// A null or empty vector produces no get-value element at all.
		if (parameters.getGetValues() != null && parameters.getGetValues().size() > 0) {
			TemplateElement el = new TemplateElement("get-value", root);
            writePairs(parameters.getGetValues(), el);
		}
		if (parameters.getSetValues() != null && parameters.getSetValues().size() > 0) {
			TemplateElement el = new TemplateElement("set-value", root);
			writePairs(parameters.getSetValues(), el);
		}
		// default is an empty marker element, so its presence alone carries the meaning.
		if (parameters.isDefaultValue()) {
			root.addChild(new TemplateElement("default"));
		}
		
        // A null or empty user leaves out target-user entirely.
        if (parameters.getUser() != null && !parameters.getUser().equals("")) {
            TemplateElement el = new TemplateElement("target-user", root);
            el.setAttribute("user-str", parameters.getUser());
        }
	}

	/**
	 * Pairs are written in vector order. An element that is not a Pair fails the cast with
	 * ClassCastException.
	 */
	private void writePairs(Vector pairs, TemplateElement setParent) {
		int size = pairs.size();
		for (int i=0; i < size; i++) {
			setParent.addChild(SearchSerializer.pairToElement((Pair)pairs.elementAt(i)));
		}
	}

	public void onReply(Request request, TreeNode tree) {
		profileInfo = new ProfileInformation();
		
		TreeNode childNode;
		
		// A missing set-value or get-value child leaves the matching vector as ProfileInformation
		// created it, because readPairs ignores a null node.
		childNode = ChildLookup.getUniqueChild(tree, "set-value");
		readPairs(childNode, profileInfo.getSetValues());
				
		childNode = ChildLookup.getUniqueChild(tree, "get-value");
		readPairs(childNode, profileInfo.getGetValues());
		
		childNode = ChildLookup.getUniqueChild(tree, "default");
		
        if (childNode != null) {
            profileInfo.setDefaultValue(true);
        }

        childNode = ChildLookup.getUniqueChild(tree, "target-user");
        if (childNode != null) {
            String s = StringAttributes.getStringOrEmpty(childNode,  "user-str");
            profileInfo.setUser(s);
        }

		// Error code and description are set only when an error-msg child exists.
		childNode = ChildLookup.getUniqueChild(tree, "error-msg");
		if (childNode != null) {
			String s = StringAttributes.getStringOrEmpty(childNode, "code");
			profileInfo.setErrorCode(s);
			 
			s = StringAttributes.getStringOrEmpty(childNode, "description");
			profileInfo.setErrorMsg(s);
		}
	 
		// deliver the result to the session listener
		handler.onReply(request, tree);
	}
	
	/**
	 * Appends to infoVector rather than replacing it. A null parent node adds nothing.
	 */
	private void readPairs(TreeNode parentNode, Vector infoVector) {
		if (parentNode != null) {
			Pair pair = null;
			for (Enumeration e = parentNode.getChildrenNamed("pair");
				e.hasMoreElements();) 
			{
				TreeNode el = (TreeNode) e.nextElement();
				pair = SearchSerializer.parsePair(el);
				infoVector.addElement(pair);
			}
		}
	}

	@Override
	public void onSessionStart(Request req) {
		super.onSessionStart(req);
		// Forwards each lifecycle event to the handler after the superclass has handled it.
		handler.onSessionStart(req);
	}

	@Override
	public void onSessionError(Request req, NBException e) {
		super.onSessionError(req, e);
		handler.onSessionError(req, e);
	}

	@Override
	public void onProgress(Request req, int progressPercent) {
		super.onProgress(req, progressPercent);
		handler.onProgress(req, progressPercent);
	}

	@Override
	public void onSessionEnd(Request req) {
		super.onSessionEnd(req);
		handler.onSessionEnd(req);
	}

}
