/*
 * Applies a traffic reply to the navigation session's current route. Flow groups are collected,
 * ordered with compareAge and merged into one group that every maneuver receives. Each
 * traffic-incidents child is then handed to TrafficIncidentMatcher, after the session's traffic
 * info resets its maneuvers, and region distances are recomputed last. The outcome is exposed
 * through value, notReady and hasTraffic.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

import sdk.NavigationSession;
import sdk.RouteInfoImpl;
import sdk.RouteTrafficInfo;
import sdk.StringAttributes;
import sdk.TrafficManeuver;
import sdk.TreeNode;

public class RouteTrafficParser {
	private String value;
	private boolean notReady = false;
	private boolean hasTraffic = false;

	public RouteTrafficParser(TreeNode tree, NavigationSession navSession, String value) {
		// A null tree returns at once, leaving value null and both flags false.
		if (tree == null) return;
		Enumeration trafficFlows;
		Enumeration trafficIncidentsTree;
		Enumeration notReadyTree;
		RouteInfoImpl routeInfo;
		RouteTrafficInfo trafficInfo;
        if (StringUtil.stringEmpty(this.value) && tree.hasAttribute("value"))
                this.value = StringAttributes.getString(tree, "value");
        else
                this.value = value;

		//take the tree and set the places into their maneuvers.
		routeInfo = (RouteInfoImpl) navSession.getRouteInfo();
		// Without route info nothing is applied: no flows, no incident reset and no
		// region-distance update.
		if (routeInfo == null) return;
		trafficFlows = tree.getChildrenNamed("traffic-flow");
		Vector trafficFlowArray = new Vector();

		if (trafficFlows != null) {
			int manCnt = routeInfo.getManeuverCount();
			while(trafficFlows.hasMoreElements()) {
				// Set for every flow group present, even one with no items.
				hasTraffic = true;
				TreeNode trafficFlowTree = (TreeNode) trafficFlows.nextElement();
				trafficFlowArray.addElement(new TrafficFlowGroup(trafficFlowTree));
			}

			// Sort traffic flow arrays by age before merging them together.
			sortFlows(trafficFlowArray);

			// Merge the traffic flows.
			int cnt = trafficFlowArray.size();
			// With no flow groups allFlows stays null, and each maneuver is still updated with
			// null.
			TrafficFlowGroup allFlows = null;
			if (cnt > 0) {
				// Use the last flow as the base.
				allFlows = (TrafficFlowGroup) trafficFlowArray.elementAt(cnt - 1);

				// Merge in all remaining flows.
				for (int i=cnt-2; i>=0; i--) {
					// mergeFlows never replaces a location already in the base, so for a location
					// in several groups the group latest in sorted order wins. E.g. with sorted
					// groups A, B, C, C keeps all its entries, B fills only C's gaps, and A fills
					// what both lack.
					allFlows.mergeFlows((TrafficFlowGroup)trafficFlowArray.elementAt(i));
				}
			}
			for(int i = 0; i < manCnt; i++) {
				((TrafficManeuver) routeInfo.getManeuver(i)).updateTrafficFlow(allFlows);
			}
		}

		trafficIncidentsTree = tree.getChildrenNamed("traffic-incidents");
		RouteTrafficInfo rti = (RouteTrafficInfo) navSession.getTrafficInfo();
		// The reset runs even when the reply has no traffic-incidents children.
		rti.resetManeuvers();
		if(trafficIncidentsTree != null) {
			while(trafficIncidentsTree.hasMoreElements()) {
				hasTraffic = true;
				TreeNode trafficIncidents = (TreeNode) trafficIncidentsTree.nextElement();
				// The matcher does all its work in its constructor, assigning each incident to a
				// maneuver; the object itself is dropped.
				new TrafficIncidentMatcher(trafficIncidents, navSession);
			}
		}

		notReadyTree = tree.getChildrenNamed("reply-not-ready");
		// Any reply-not-ready child marks the reply as not ready, yet the flows and incidents
		// above have already been applied.
		if (notReadyTree != null && notReadyTree.hasMoreElements())
			notReady = true;

		((RouteTrafficInfo) navSession.getTrafficInfo()).updateRegionDistances();
	}

	private void sortFlows(Vector tfArray) {
		// Sort traffic flows by age using TrafficFlowGroup.compareAge.
		HeapSort.sort(tfArray, new Comparator() {
			public int compare(Object a, Object b) {
				return ((TrafficFlowGroup)a).compareAge((TrafficFlowGroup)b);
			}
		});
	}

	public String getValue() {
		return value;
	}

	public boolean isNotReady() {
		return notReady;
	}

	public boolean hasTraffic() {
		return hasTraffic;
	}
}
