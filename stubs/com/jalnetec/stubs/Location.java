/*
 * Stand-in: the service's network location server, answering the "location" query. Each cell and access
 * point the query sends is placed at a point derived from its identifiers. The answer is the mean point of
 * the access points the service knows (source TCS/wifi, 50 m), else of the cells it knows (TCS/gsm or
 * TCS/cdma-bid, 1000 m), else a networklocation-error. It knows a GSM cell of a geographic country code
 * (MCC 200-799), a CDMA cell of a valid system id (1-32767), and an access point whose MAC address is a
 * universally administered unicast one.
 */
package com.jalnetec.stubs;

import java.util.Enumeration;
import java.util.Hashtable;

import sdk.DoubleAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Location {

	static final int NO_LOCATION = 9030;

	static void register(Hashtable answers) {
		answers.put("location", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return locate(query);
			}
		});
	}

	static TemplateElement locate(TreeNode query) {
		double[] wifi = new double[3];
		double[] cells = new double[3];
		String cellSource = "TCS/gsm";
		for (Enumeration types = query.getChildrenNamed("network-type"); types.hasMoreElements();) {
			TreeNode type = (TreeNode) types.nextElement();
			for (Enumeration e = type.getChildrenNamed("gsm"); e.hasMoreElements();) {
				TreeNode cell = (TreeNode) e.nextElement();
				long mcc = VarLongAttributes.getVarLong(cell, "mcc");
				if (mcc >= 200 && mcc <= 799)
					add(cells, "gsm:" + mcc + ":" + VarLongAttributes.getVarLong(cell, "mnc") + ":"
							+ VarLongAttributes.getVarLong(cell, "lac") + ":" + VarLongAttributes.getVarLong(cell, "cellid"));
			}
			for (Enumeration e = type.getChildrenNamed("cdma"); e.hasMoreElements();) {
				TreeNode cell = (TreeNode) e.nextElement();
				long sid = VarLongAttributes.getVarLong(cell, "sid");
				if (sid >= 1 && sid <= 32767) {
					add(cells, "cdma:" + sid + ":" + VarLongAttributes.getVarLong(cell, "nid") + ":"
							+ VarLongAttributes.getVarLong(cell, "cellid"));
					cellSource = "TCS/cdma-bid";
				}
			}
			for (Enumeration e = type.getChildrenNamed("wifi"); e.hasMoreElements();) {
				String mac = StringAttributes.getString((TreeNode) e.nextElement(), "mac-address").toLowerCase();
				if ((Integer.parseInt(mac.substring(0, 2), 16) & 3) == 0)
					add(wifi, "wifi:" + mac.replaceAll(":", ""));
			}
		}
		TemplateElement reply = new TemplateElement("location-reply");
		if (wifi[2] > 0) {
			reply.addChild(position(wifi, 50, "TCS/wifi"));
		} else if (cells[2] > 0) {
			reply.addChild(position(cells, 1000, cellSource));
		} else {
			TemplateElement error = new TemplateElement("networklocation-error", reply);
			VarLongAttributes.putVarLong(error, "code", NO_LOCATION);
		}
		return reply;
	}

	/** Adds the point derived from a cell's or an access point's identifiers to the sums {lat, lon, count}. */
	static void add(double[] sums, String id) {
		double[] at = Geocoder.pointOf(id);
		sums[0] += at[0];
		sums[1] += at[1];
		sums[2]++;
	}

	static TemplateElement position(double[] sums, int accuracy, String source) {
		TemplateElement position = new TemplateElement("networklocation-position");
		DoubleAttributes.putDouble(position, "lat", sums[0] / sums[2]);
		DoubleAttributes.putDouble(position, "lon", sums[1] / sums[2]);
		VarLongAttributes.putVarLong(position, "accuracy", accuracy);
		StringAttributes.putString(position, "sourcetype", source);
		return position;
	}
}
