/*
 * Builds and handles a "traffic-notify" network request. writeBody sends a
 * traffic-record-identifier element carrying the session value and, when route data allows, a
 * nav-progress child; it then either asks for extended pronunciation data or lists the voice keys
 * already cached with the pronunciation style. A reply stores downloaded voice files on the route
 * info, parses the traffic record into the session's RouteTrafficInfo, reports readiness through
 * notifyProcessor, and then processes pronunciation lists. Session start and session error both
 * report "not ready, no traffic" through the same path.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.data.RouteTrafficParser;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.navigation.RouteConfiguration;
import com.jalnetec.nb.navigation.RouteParameters;
import com.jalnetec.nb.navigation.TrafficParameters;
import com.jalnetec.nb.navigation.TrafficProcessor;

import java.util.Enumeration;

public class TrafficNotifyRequest extends Request
{
	private TrafficParameters parameters;
	private TrafficReplyHandler replyHandler;
	private TrafficProcessor processor;
	private NavigationSession session;

	/**
	 * Only one of processor and replyHandler is set by each constructor; the other stays null, and
	 * notifyProcessor checks each before use.
	 */
	public TrafficNotifyRequest(NavigationSession session,
			TrafficParameters parameters, TrafficProcessor processor)
	{
		this.parameters = parameters;
		this.processor = processor;
		this.session = session;
	}

	public TrafficNotifyRequest(NavigationSession session,
			TrafficParameters parameters, TrafficReplyHandler replyHandler)
	{
		this.parameters = parameters;
		this.replyHandler = replyHandler;
		this.session = session;
	}

	/**
	 * Base class overridden method to write the request XML. This is required
	 * to set the body of the request.
	 */
	@Override
	public void writeBody(TemplateElement body)
	{
		writeTrafficRequest(body);
	}

	/** Write the traffic specific xml structure to the request */
	private void writeTrafficRequest(TemplateElement node)
	{
		TemplateElement recordIdentifierNode = new TemplateElement(
				"traffic-record-identifier");

		// writeNavProgress returns without adding anything when the session, route info, route id
		// or parameters are null, so the identifier may be sent without nav-progress.
		writeNavProgress(recordIdentifierNode);

		// Set the traffic specific attributes
		StringAttributes.putString(recordIdentifierNode, "value", parameters
				.getSessionValue());

		// Append the template to message body
		node.addChild(recordIdentifierNode);

		RouteParameters params = session.getRouteParameters();

		// The extended pronunciation flag picks between requesting pronunciation data in the given
		// phonetic formats and the legacy listing of cached voice data.
		if (params.getRouteConfiguration().isEnabled(
				RouteConfiguration.EXTENDED_PRONUN_DATA))
		{
			TemplateElement extndNode = new TemplateElement(
					"want-extended-pronun-data");
			StringAttributes.putString(extndNode,
					"supported-phonetics-formats", params
							.getSupportedPhoneticFormats());
			node.addChild(extndNode);
		}
		else
		{
			// Legacy approach
			writeCacheContents(node);
		}
	}

	private void writeNavProgress(TemplateElement node)
	{
		if (session == null || session.getRouteInfo() == null
				|| session.getRouteInfo().getRouteID() == null
				|| parameters == null)
		{
			return;
		}

		TemplateElement navProgressNode = new TemplateElement("nav-progress");

		navProgressNode.setAttribute("route-id", session.getRouteInfo()
				.getRouteID());
		StringAttributes.putString(navProgressNode,
				"session-id", parameters.getSessionValue());
		VarLongAttributes.putVarLong(navProgressNode, "position",
				parameters.getPosition());
		StringAttributes.putString(navProgressNode, "state",
				parameters.getState());

		node.addChild(navProgressNode);
	}

	private void writeCacheContents(TemplateElement node)
	{
		TemplateElement branch = new TemplateElement("cache-contents", node);

		if (session.getRouteInfo() != null)
		{
			Enumeration voiceKeys = ((RouteInfoImpl) session.getRouteInfo())
					.getVoiceKeys();
			// One cache-item element is written for each cached voice key.
			while (voiceKeys.hasMoreElements())
			{
				TemplateElement item = new TemplateElement("cache-item", branch);
				item.setAttribute("name", (String) voiceKeys.nextElement());
			}

			TemplateElement pronunStyle = new TemplateElement("pair", branch);
			pronunStyle.setAttribute("key", "pronun-style");
			pronunStyle.setAttribute("value", session.getRouteParameters()
					.getRouteOptions().getPronunStyle());
		}
	}

	@Override
	public void onSessionError(Request tree, NBException e)
	{
		super.onSessionError(tree, e);
		notifyProcessor(true, false);
	}

	@Override
	public void onSessionStart(Request te)
	{
		super.onSessionStart(te);
		notifyProcessor(true, false);
	}

	public void onReply(Request request,
			TreeNode response)
	{
		// A reply that arrives after the session is destroyed is dropped whole: no voice data,
		// record or notification.
		if (session.isDestroyed())
		{
			return;
		}
		// Store the voice data delivered as file elements.
		Enumeration fileNodes = response.getChildrenNamed("file");
		if (fileNodes != null)
		{
			RouteInfoImpl routeInfo = (RouteInfoImpl) session.getRouteInfo();
			while (fileNodes.hasMoreElements())
			{
				TreeNode file = (TreeNode) fileNodes.nextElement();
				// File elements missing either the name or the data attribute are skipped.
				if (file.hasAttribute("name") && file.hasAttribute("data"))
				{
					String voiceName = StringAttributes.getString(
							file, "name");
					if (BuildConfig.DEBUG)
					{
						Debug.log("Downloaded through traffic notify: "
								+ voiceName, 512L, (byte) 8);
					}
					routeInfo.setVoiceData(voiceName, file
							.getAttribute("data"));
				}
			}
		}

		// The parsed record replaces any earlier record held by the session's traffic info; the
		// cast requires getTrafficInfo to return a RouteTrafficInfo.
		RouteTrafficParser record = new RouteTrafficParser(
				ChildLookup.getUniqueChild(response,
						"traffic-record-identifier"), session, null);

		((RouteTrafficInfo) session.getTrafficInfo()).setRecord(record);
		// Listeners are notified before the pronunciation lists below are processed.
		notifyProcessor(record.isNotReady(), record.hasTraffic());

		/*
		 * Process the pronunciations for this response
		 */
		RouteInfoImpl routeInfo = (RouteInfoImpl) session.getRouteInfo();
		Enumeration pronunLists = response.getChildrenNamed("pronun-list");

		if (pronunLists != null)
		{
			while (pronunLists.hasMoreElements())
			{
				TreeNode node = (TreeNode) pronunLists.nextElement();
				routeInfo.processPronunciations(node);
			}
		}

	}

	@Override
	protected String getName()
	{
		return "traffic-notify";
	}

	/**
	 * The processor always receives both flags, while the reply handler is called only when the
	 * reply is ready and has traffic. For example, notifyProcessor(true, false) from
	 * onSessionStart reaches the processor but leaves the handler untouched.
	 */
	private void notifyProcessor(boolean notReady, boolean hasTraffic)
	{
		if (processor != null)
		{
			processor.trafficReplyReceived(notReady, hasTraffic);
		}
		if (replyHandler != null)
		{
			if (notReady)
			{
				return;
			}
			if (hasTraffic)
			{
				replyHandler.onTrafficAvailable();
			}
		}
	}
}
