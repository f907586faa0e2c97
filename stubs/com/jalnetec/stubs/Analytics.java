/*
 * Stand-in: the service's analytics collector, answering the "analytics-events" query. It keeps every
 * analytics-event (and AAA event-detail) it receives, so that a test can read back what arrived, and
 * acknowledges them: the reply's "result" is the number received. When the client asks for its
 * configuration (want-analytics-config), the reply carries one config block for each event category
 * asked, every priority and the hold time at the stand-in's own settings (priority, maxHoldTime), a
 * data age of a day and a request size of 20000 bytes.
 */
package com.jalnetec.stubs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sdk.ChildLookup;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

public class Analytics {

	/** The stand-in's settings: every priority it hands out and the hold time (s). */
	public static int priority = 5;
	public static int maxHoldTime = 3600;

	private static final Vector received = new Vector();

	// category asked -> the config block answered, with the attributes beyond "priority" it needs
	private static final String[][] CATEGORIES = { { "gold-category", "gold-events-config" },
			{ "poi-category", "poi-events-config" }, { "route-tracking-category", "route-tracking-config" },
			{ "gps-probes-category", "gps-probes-config", "sample-rate" },
			{ "wifi-probes-category", "wifi-probes-config", "max-speed", "collection-interval",
					"minimum-distance-delta", "max-horizontal-uncertainty" },
			{ "feedback-category", "feedback-config" }, { "app-errors-category", "app-errors-config" },
			{ "extpoi-category", "extpoi-event-config" }, { "nav-invocation-category", "nav-invocation-config" },
			{ "coupons-category", "coupon-events-config" } };

	static void register(Hashtable answers) {
		answers.put("analytics-events", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return events(query);
			}
		});
	}

	static synchronized TemplateElement events(TreeNode query) {
		int count = 0;
		for (Enumeration e = query.getChildren(); e.hasMoreElements();) {
			TreeNode child = (TreeNode) e.nextElement();
			if (child.getName().equals("analytics-event") || child.getName().equals("event-detail")) {
				received.addElement(child);
				count++;
			}
		}
		TemplateElement reply = new TemplateElement("analytics-events-reply");
		VarLongAttributes.putVarLong(reply, "result", count);
		TreeNode want = ChildLookup.getUniqueChild(query, "want-analytics-config");
		TreeNode asked = want == null ? null : ChildLookup.getUniqueChild(want, "event-categories");
		if (asked != null) {
			TemplateElement config = new TemplateElement("analytics-config", reply);
			VarLongAttributes.putVarLong(config, "max-hold-time", maxHoldTime);
			VarLongAttributes.putVarLong(config, "max-data-age", 1440);
			VarLongAttributes.putVarLong(config, "max-request-size", 20000);
			for (int i = 0; i < CATEGORIES.length; i++) {
				TreeNode category = ChildLookup.getUniqueChild(asked, CATEGORIES[i][0]);
				if (category == null)
					continue;
				TemplateElement block = new TemplateElement(CATEGORIES[i][1], config);
				VarLongAttributes.putVarLong(block, "priority", priority);
				// the other values a block needs are 1 (a sample a second, 1 m/s, a second, a metre, a metre)
				for (int j = 2; j < CATEGORIES[i].length; j++)
					VarLongAttributes.putVarLong(block, CATEGORIES[i][j], 1);
				if (ChildLookup.getUniqueChild(category, "want-max-hold-time") != null)
					VarLongAttributes.putVarLong(block, "max-hold-time", maxHoldTime);
			}
		}
		return reply;
	}

	/** The analytics-event and event-detail elements received so far, in order. */
	public static synchronized Vector received() {
		return (Vector) received.clone();
	}
}
