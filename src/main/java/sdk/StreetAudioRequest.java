/*
 * Builds, when constructed, the list of distinct pronunciation keys that a route's maneuvers name
 * and that are still missing. writeBody sends these keys with the pronun style, and onReply passes
 * each returned file to the route. getItemCount tells a caller whether any key is missing at all.
 */
package sdk;

import com.jalnetec.nb.data.DataRoadInfo;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.RouteInformation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Asks the server for the street name audio that a route's maneuvers name but that the route reply
 * did not carry ("pronun" query: the pronun style, one "pronun" item a key); the "file" elements of
 * the reply are stored in the route's voice table as the route reply's are.
 */
public class StreetAudioRequest extends Request {
    private RouteInfoImpl routeInfo;
    private String pronunStyle;
    private boolean wantPlayTime;
    private Vector items = new Vector();

    public StreetAudioRequest(RouteInformation routeInfo, String pronunStyle, boolean streetAudioNeeded,
            Hashtable voiceProperties, boolean wantPlayTime) {
        // Assigned before the loop because addItem calls hasAudioFile on it.
        this.routeInfo = (RouteInfoImpl) routeInfo;
        this.pronunStyle = pronunStyle;
        this.wantPlayTime = wantPlayTime;
        // When street audio is not needed or there is no route, the list stays empty and the body
        // names no keys.
        if (streetAudioNeeded && routeInfo != null) {
            for (int i = 0; i < routeInfo.getManeuverCount(); i++) {
                NavManeuver maneuver = routeInfo.getManeuver(i);
                addItem(maneuver.getCurrentRoadInfo(), voiceProperties);
                addItem(maneuver.getTurnRoadInfo(), voiceProperties);
            }
        }
    }

    private void addItem(DataRoadInfo roadInfo, Hashtable voiceProperties) {
        if (roadInfo == null) {
            return;
        }
        String[] keys = { roadInfo.getPronun(), roadInfo.getExitPronun() };
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // A key is listed at most once. It is skipped when it is null or empty, already
            // listed, found in voiceProperties when a table is given, or already held by the
            // route. For example, two maneuvers on the same street add one item.
            if (key != null && key.length() > 0 && !items.contains(key)
                    && (voiceProperties == null || voiceProperties.get(key) == null)
                    && !routeInfo.hasAudioFile(key)) {
                items.addElement(key);
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    protected String getName() {
        return "pronun";
    }

    public void writeBody(TemplateElement body) {
        StringAttributes.putString(body, "pronun-style", pronunStyle);
        if (wantPlayTime) {
            new TemplateElement("want-play-times", body);
        }
        for (int i = 0; i < items.size(); i++) {
            StringAttributes.putString(new TemplateElement("pronun", body), "key", (String) items.elementAt(i));
        }
    }

    /**
     * Does not call super.onReply. Only the file children are read, each passed to
     * processFileElement in reply order.
     */
    public void onReply(Request request, TreeNode reply) {
        Enumeration files = reply.getChildrenNamed("file");
        while (files.hasMoreElements()) {
            routeInfo.processFileElement((TreeNode) files.nextElement());
        }
    }
}
