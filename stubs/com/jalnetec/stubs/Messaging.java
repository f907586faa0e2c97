/*
 * Stand-in: the service's messaging services. "sync-places" keeps the places of each sync database
 * (recents, favorites, ...) with its generation and merges what a client sends: added places get a server
 * id, and the reply carries what changed since the client's last generation; "sync-places-status" answers
 * each database's generation. "send-place-message" and "send-message" answer per recipient: a 10-digit
 * phone number (or a recipient with an access token) is delivered, the sender itself is ignored, anything
 * else fails. "message" answers the server messages newer than the time stamp asked, leaving out those
 * confirmed by "message-confirm" (an unknown id is refused); "message-status" answers whether such
 * messages are pending and which of the asked ids are revoked (unknown). "profile" keeps each user's
 * key/value pairs: it stores what is set and answers what is asked.
 */
package com.jalnetec.stubs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sdk.ChildLookup;
import sdk.IntAttributes;
import sdk.LongAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.UintPacking;
import sdk.VarLongAttributes;

class Messaging {

	/** The most places a sync database holds. */
	static final int MAX_PLACES = 100;

	/** The server messages: id, type, title, time stamp, confirm ("c") and exit on decline ("x"). */
	static final String[][] MESSAGES = { { "1", "eula", "End user licence agreement", "100", "c" },
			{ "2", "motd", "Message of the day", "200", "" }, { "3", "upgrade", "A new version", "300", "cx" } };

	private static int messageIds;

	/** A place in a sync database, with the generations at which it was added, changed and deleted. */
	static class Item {
		String id;
		int modtime;
		TreeNode place;
		Vector contents = new Vector();
		long added, changed, deleted;
	}

	/** A sync database: its generation and its items (deleted ones are kept as such). */
	static class Db {
		long generation;
		long lastId;
		Hashtable items = new Hashtable();

		int count() {
			int n = 0;
			for (Enumeration e = items.elements(); e.hasMoreElements();)
				if (((Item) e.nextElement()).deleted == 0)
					n++;
			return n;
		}
	}

	static void register(Hashtable answers) {
		final Hashtable dbs = new Hashtable();
		final Hashtable confirmed = new Hashtable();
		final Hashtable profiles = new Hashtable();
		answers.put("sync-places", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return sync(dbs, query);
			}
		});
		answers.put("sync-places-status", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return syncStatus(dbs, query);
			}
		});
		answers.put("send-place-message", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return send(query, "place-msg-recipient", "send-place-message-reply");
			}
		});
		answers.put("send-message", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return send(query, "msg-recipient", "send-message-reply");
			}
		});
		answers.put("message", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return messages(confirmed, query);
			}
		});
		answers.put("message-status", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return messageStatus(confirmed, query);
			}
		});
		answers.put("message-confirm", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) throws StandInServer.ServerError {
				return confirm(confirmed, query);
			}
		});
		answers.put("profile", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return profile(profiles, query);
			}
		});
	}

	/** A copy of a received element, to send it on. */
	static TemplateElement copy(TreeNode node) {
		TemplateElement copy = new TemplateElement(node.getName());
		for (Enumeration e = node.getAttributeNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			copy.setAttribute(name, node.getAttribute(name));
		}
		for (Enumeration e = node.getChildren(); e.hasMoreElements();)
			copy.addChild(copy((TreeNode) e.nextElement()));
		return copy;
	}

	static TemplateElement sync(Hashtable dbs, TreeNode query) {
		TemplateElement reply = new TemplateElement("sync-places-reply");
		synchronized (dbs) {
			for (Enumeration e = query.getChildrenNamed("sync-places-db-query"); e.hasMoreElements();)
				reply.addChild(syncDb(dbs, (TreeNode) e.nextElement()));
		}
		return reply;
	}

	/** Merges one database's changes, then answers what changed since the client's last generation. */
	static TemplateElement syncDb(Hashtable dbs, TreeNode dbQuery) {
		String name = Geocoder.text(dbQuery, "name");
		long last = IntAttributes.getInt(dbQuery, "last-sync-generation");
		Db db = (Db) dbs.get(name);
		if (db == null)
			dbs.put(name, db = new Db());
		TemplateElement reply = new TemplateElement("sync-places-db-reply");
		StringAttributes.putString(reply, "name", name);
		VarLongAttributes.putVarLong(reply, "db-id", IntAttributes.getInt(dbQuery, "db-id"));
		int adds = 0;
		for (Enumeration e = dbQuery.getChildrenNamed("sync-add-item"); e.hasMoreElements(); e.nextElement())
			adds++;
		String error = last > db.generation ? "I" : db.count() + adds > MAX_PLACES ? "F" : null;
		if (error != null) {
			// a generation the server never gave is inconsistent; more places than it holds is full
			TemplateElement syncError = new TemplateElement("sync-error", reply);
			StringAttributes.putString(syncError, "code", error);
			VarLongAttributes.putVarLong(syncError, "num", error.equals("F") ? db.count() + adds - MAX_PLACES : 0);
		} else {
			long generation = db.generation + (dbQuery.getChildCount() > 0 ? 1 : 0);
			Hashtable touched = new Hashtable();
			Vector assigned = new Vector();
			for (Enumeration e = dbQuery.getChildren(); e.hasMoreElements();) {
				TreeNode change = (TreeNode) e.nextElement();
				Item item;
				if (change.getName().equals("sync-add-item")) {
					item = new Item();
					item.id = String.valueOf(++db.lastId);
					item.added = generation;
					db.items.put(item.id, item);
					TemplateElement assign = new TemplateElement("sync-assign-item-id");
					StringAttributes.putString(assign, "local-id", Geocoder.text(change, "id"));
					StringAttributes.putString(assign, "server-id", item.id);
					assigned.addElement(assign);
				} else {
					item = (Item) db.items.get(String.valueOf(UintPacking.getUint(change, "id")));
					if (item == null || item.deleted != 0)
						continue;
				}
				touched.put(item, item);
				item.changed = generation;
				if (change.getName().equals("sync-delete-item")) {
					item.deleted = generation;
					continue;
				}
				item.modtime = IntAttributes.getInt(change, "modtime");
				item.place = ChildLookup.getUniqueChild(change, "place");
				item.contents.removeAllElements();
				for (Enumeration c = change.getChildrenNamed("extapp-content"); c.hasMoreElements();)
					item.contents.addElement(c.nextElement());
			}
			db.generation = generation;
			// what others changed since the client's generation: new places as adds, the rest by server id
			for (Enumeration e = db.items.elements(); e.hasMoreElements();) {
				Item item = (Item) e.nextElement();
				if (item.changed <= last || touched.containsKey(item) || item.deleted != 0 && item.added > last)
					continue;
				if (item.deleted != 0) {
					VarLongAttributes.putVarLong(new TemplateElement("sync-delete-item", reply), "id",
							Long.parseLong(item.id));
					continue;
				}
				TemplateElement change;
				if (item.added > last) {
					change = new TemplateElement("sync-add-item", reply);
					StringAttributes.putString(change, "id", item.id);
				} else {
					change = new TemplateElement("sync-modify-item", reply);
					VarLongAttributes.putVarLong(change, "id", Long.parseLong(item.id));
				}
				IntAttributes.putInt(change, "modtime", item.modtime);
				change.addChild(copy(item.place));
				for (int i = 0; i < item.contents.size(); i++)
					change.addChild(copy((TreeNode) item.contents.elementAt(i)));
			}
			for (int i = 0; i < assigned.size(); i++)
				reply.addChild((TemplateElement) assigned.elementAt(i));
		}
		VarLongAttributes.putVarLong(reply, "new-sync-generation", db.generation);
		VarLongAttributes.putVarLong(reply, "count", db.count());
		return reply;
	}

	static TemplateElement syncStatus(Hashtable dbs, TreeNode query) {
		TemplateElement reply = new TemplateElement("sync-places-status-reply");
		for (Enumeration e = query.getChildrenNamed("sync-places-db-status-query"); e.hasMoreElements();) {
			String name = Geocoder.text((TreeNode) e.nextElement(), "name");
			Db db = (Db) dbs.get(name);
			TemplateElement status = new TemplateElement("sync-places-db-status-reply", reply);
			StringAttributes.putString(status, "name", name);
			VarLongAttributes.putVarLong(status, "generation", db == null ? 0 : db.generation);
		}
		return reply;
	}

	/** One result a recipient: delivered (with a message id), ignored (the sender itself) or failed. */
	static TemplateElement send(TreeNode query, String recipientName, String replyName) {
		boolean place = replyName.startsWith("send-place");
		TemplateElement reply = new TemplateElement(replyName);
		String from = Geocoder.text(query, "from");
		for (Enumeration e = query.getChildrenNamed(recipientName); e.hasMoreElements();) {
			TreeNode recipient = (TreeNode) e.nextElement();
			String to = Geocoder.text(recipient, "to");
			TemplateElement result = new TemplateElement(place ? "place-msg-recipient-result" : "send-msg-result", reply);
			StringAttributes.putString(result, "to", to);
			String code = to.equals(from) ? "I"
					: to.matches("[0-9]{10}") || Search.pairs(recipient, "access-token").size() > 0 ? null : "F";
			if (code != null) {
				TemplateElement error = new TemplateElement(place ? "place-msg-error" : "error-msg", result);
				StringAttributes.putString(error, "code", code);
				if (!place)
					StringAttributes.putString(error, "description", code.equals("I") ? "sent to the sender"
							: "unknown recipient " + to);
			} else if (!place || ChildLookup.hasChild(query, "place-msg-want-id")) {
				StringAttributes.putString(new TemplateElement(place ? "place-msg-id" : "message-id", result), "id",
						"msg-" + (++messageIds));
			}
		}
		return reply;
	}

	static TemplateElement messages(Hashtable confirmed, TreeNode query) {
		long ts = LongAttributes.getLong(query, "ts");
		String language = query.hasAttribute("language") ? Geocoder.text(query, "language") : "en-US";
		TemplateElement reply = new TemplateElement("message-reply");
		long newest = ts;
		for (int i = 0; i < MESSAGES.length; i++) {
			String[] m = MESSAGES[i];
			long messageTs = Long.parseLong(m[3]);
			newest = Math.max(newest, messageTs);
			if (messageTs <= ts || confirmed.containsKey(m[0]))
				continue;
			TemplateElement message = new TemplateElement("message", reply);
			StringAttributes.putString(message, "id", m[0]);
			StringAttributes.putString(message, "type", m[1]);
			StringAttributes.putString(message, "title", m[2]);
			StringAttributes.putString(message, "language", language);
			StringAttributes.putString(message, "accept-text", "Accept");
			StringAttributes.putString(message, "decline-text", "Decline");
			StringAttributes.putString(message, "center-text", "Later");
			if (m[4].indexOf('c') >= 0)
				new TemplateElement("confirm", message);
			if (m[4].indexOf('x') >= 0)
				new TemplateElement("exit-on-decline", message);
		}
		IntAttributes.putInt(reply, "ts", (int) newest);
		return reply;
	}

	static TemplateElement messageStatus(Hashtable confirmed, TreeNode query) {
		long ts = LongAttributes.getLong(query, "ts");
		TemplateElement reply = new TemplateElement("message-status-reply");
		for (int i = 0; i < MESSAGES.length; i++) {
			if (Long.parseLong(MESSAGES[i][3]) > ts && !confirmed.containsKey(MESSAGES[i][0])) {
				new TemplateElement("pending", reply);
				break;
			}
		}
		for (Enumeration e = query.getChildrenNamed("message-id"); e.hasMoreElements();) {
			String id = Geocoder.text((TreeNode) e.nextElement(), "id");
			if (message(id) == null)
				StringAttributes.putString(new TemplateElement("message-id", reply), "id", id);
		}
		return reply;
	}

	static String[] message(String id) {
		for (int i = 0; i < MESSAGES.length; i++)
			if (MESSAGES[i][0].equals(id))
				return MESSAGES[i];
		return null;
	}

	/** Records the action on a message that asks for a confirmation; any other id is refused. */
	static TemplateElement confirm(Hashtable confirmed, TreeNode query) throws StandInServer.ServerError {
		TreeNode confirm = ChildLookup.getUniqueChild(query, "message-confirm");
		String id = Geocoder.text(confirm, "id");
		String[] message = message(id);
		if (message == null || message[4].indexOf('c') < 0)
			throw new StandInServer.ServerError(4011);
		confirmed.put(id, Geocoder.text(confirm, "confirm-action"));
		return new TemplateElement("message-confirm-reply");
	}

	/** Stores the pairs set for the user and answers those asked (stored, else the value asked). */
	static TemplateElement profile(Hashtable profiles, TreeNode query) {
		TreeNode target = ChildLookup.getUniqueChild(query, "target-user");
		String user = target == null ? "" : Geocoder.text(target, "user-str");
		TemplateElement reply = new TemplateElement("profile-reply");
		synchronized (profiles) {
			Hashtable profile = (Hashtable) profiles.get(user);
			if (profile == null || ChildLookup.hasChild(query, "default")) {
				// "default": the user's profile goes back to the default values
				profiles.put(user, profile = new Hashtable());
			}
			if (ChildLookup.hasChild(query, "default"))
				new TemplateElement("default", reply);
			TreeNode set = ChildLookup.getUniqueChild(query, "set-value");
			if (set != null) {
				TemplateElement setReply = new TemplateElement("set-value", reply);
				for (Enumeration e = set.getChildrenNamed("pair"); e.hasMoreElements();) {
					TreeNode pair = (TreeNode) e.nextElement();
					profile.put(Geocoder.text(pair, "key"), Geocoder.text(pair, "value"));
					setReply.addChild(copy(pair));
				}
			}
			TreeNode get = ChildLookup.getUniqueChild(query, "get-value");
			if (get != null) {
				TemplateElement getReply = new TemplateElement("get-value", reply);
				for (Enumeration e = get.getChildrenNamed("pair"); e.hasMoreElements();) {
					TreeNode pair = (TreeNode) e.nextElement();
					String key = Geocoder.text(pair, "key");
					TemplateElement answer = new TemplateElement("pair", getReply);
					StringAttributes.putString(answer, "key", key);
					StringAttributes.putString(answer, "value",
							profile.containsKey(key) ? (String) profile.get(key) : Geocoder.text(pair, "value"));
				}
			}
		}
		if (target != null)
			StringAttributes.putString(new TemplateElement("target-user", reply), "user-str", user);
		return reply;
	}
}
