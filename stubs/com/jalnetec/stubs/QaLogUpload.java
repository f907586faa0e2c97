/*
 * Stand-in: the service's QA log collector, answering the "qalog-upload" query (one query a chunk).
 * The first chunk (current 0) opens a log and gets a new log id; later chunks name that id, which is
 * echoed back. The chunks of each log are kept, so the log the server received can be read back whole.
 */
package com.jalnetec.stubs;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import sdk.IntAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;

public class QaLogUpload {

	private static final Hashtable logs = new Hashtable();
	private static int count;

	static void register(Hashtable answers) {
		answers.put("qalog-upload", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) throws StandInServer.ServerError {
				return upload(query);
			}
		});
	}

	static synchronized TemplateElement upload(TreeNode query) throws StandInServer.ServerError {
		String id = Geocoder.text(query, "log-id");
		int current = IntAttributes.getInt(query, "current");
		if (current == 0) {
			id = "qalog-" + (++count) + "-" + IntAttributes.getInt(query, "total");
			logs.put(id, new ByteArrayOutputStream());
		}
		ByteArrayOutputStream log = (ByteArrayOutputStream) logs.get(id);
		if (log == null)
			throw new StandInServer.ServerError(4002);
		byte[] data = query.getAttribute("data");
		log.write(data, 0, data.length);
		TemplateElement reply = new TemplateElement("qalog-upload-reply");
		StringAttributes.putString(reply, "log-id", id);
		return reply;
	}

	/** The bytes received so far under the log id, chunk after chunk, or null for an unknown id. */
	public static synchronized byte[] received(String logId) {
		ByteArrayOutputStream log = (ByteArrayOutputStream) logs.get(logId);
		return log == null ? null : log.toByteArray();
	}
}
