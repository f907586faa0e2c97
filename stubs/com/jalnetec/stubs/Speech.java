/*
 * Stand-in: the service's speech recognition, answering the "asr-reco", "asr-stats" and "asr-stream" queries.
 * asr-reco recognises the fields sent as text, and those sent as audio as the text "heard <length>-<checksum>" of
 * their bytes, answering each recording with a "data-elem" whose id (the voice id) is "voice-<length>-<checksum>":
 * the address fields make one location (a "locmatch" at a point derived from the text), a POI or airport field a
 * place of that name (a "proxmatch"); an address field whose text names several matches ("A or B") makes the
 * answer ambiguous in that field, one location a match.
 * asr-stats acknowledges. asr-stream answers each chunk of a session with completion code 0 and no text; the
 * last chunk (end-speech 1) is answered with a text telling how much audio the session carried (none: no text).
 */
package com.jalnetec.stubs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.CRC32;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Speech {

	/** The address field names and the location attributes they fill. */
	static final String[][] FIELDS = { { "address-street", "str" }, { "address-cross-street", "xstr" },
			{ "address-city", "city" }, { "address-state", "state" }, { "address-postalcode", "postal" } };

	/** The audio heard so far in each stream session, by session id. */
	private static final Hashtable sessions = new Hashtable();

	static void register(Hashtable answers) {
		answers.put("asr-reco", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return recognise(query);
			}
		});
		answers.put("asr-stats", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return new TemplateElement("asr-stats-reply");
			}
		});
		answers.put("asr-stream", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return stream(query);
			}
		});
	}

	static TemplateElement recognise(TreeNode query) {
		TemplateElement reply = new TemplateElement("asr-reco-reply");
		Hashtable address = new Hashtable();
		String ambiguous = "";
		String[] matches = { "" };
		String attribute = "";
		StringBuffer all = new StringBuffer();
		for (Enumeration e = query.getChildrenNamed("field-data"); e.hasMoreElements();) {
			TreeNode field = (TreeNode) e.nextElement();
			String name = Geocoder.text(field, "field-name");
			String text = Geocoder.text(field, "field-text");
			byte[] audio = field.getAttribute("utterance-data");
			if (Geocoder.text(field, "field-type").equals("speech") && audio.length > 0) {
				CRC32 checksum = new CRC32();
				checksum.update(audio);
				String heard = audio.length + "-" + Long.toHexString(checksum.getValue());
				text = "heard " + heard;
				StringAttributes.putString(new TemplateElement("data-elem", reply), "id", "voice-" + heard);
			} else if (!Geocoder.text(field, "field-type").equals("text") || text.length() == 0)
				continue;
			all.append(name).append('=').append(text).append('|');
			for (int i = 0; i < FIELDS.length; i++) {
				if (!FIELDS[i][0].equals(name))
					continue;
				address.put(FIELDS[i][1], text);
				if (text.indexOf(" or ") > 0) {
					ambiguous = name;
					attribute = FIELDS[i][1];
					matches = text.split(" or ");
				}
			}
			if (name.equals("local-search-poi") || name.equals("airport"))
				Search.match(reply, Geocoder.pointOf(text), 0, 0, text, "");
		}
		for (int m = 0; m < matches.length && !address.isEmpty(); m++) {
			if (attribute.length() > 0)
				address.put(attribute, matches[m].trim());
			TemplateElement match = new TemplateElement("locmatch", reply);
			VarLongAttributes.putVarLong(match, "accuracy", 100);
			match.addChild(location(address, all.toString() + m));
		}
		VarLongAttributes.putVarLong(reply, "completion-code", 0);
		StringAttributes.putString(reply, "asr-id", "asr-" + Integer.toHexString(all.toString().hashCode()));
		StringAttributes.putString(reply, "ambiguous-interaction", ambiguous);
		return reply;
	}

	/** A location of the address attributes given (a street one if they name a street), at a point from the text. */
	static TemplateElement location(Hashtable attributes, String text) {
		double[] at = Geocoder.pointOf(text);
		TemplateElement location = Geocoder.location(null, "", at[0], at[1]);
		for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			StringAttributes.putString(location, key, (String) attributes.get(key));
		}
		if (!attributes.containsKey("str"))
			StringAttributes.putString(location, "type", "");
		return location;
	}

	static TemplateElement stream(TreeNode query) {
		String session = Geocoder.text(query, "session-id");
		TreeNode audio = ChildLookup.getUniqueChild(query, "audio");
		Heard heard;
		synchronized (sessions) {
			heard = (Heard) sessions.get(session);
			if (heard == null)
				sessions.put(session, heard = new Heard());
		}
		if (audio != null && audio.hasAttribute("data")) {
			heard.chunks++;
			heard.bytes += audio.getAttribute("data").length;
			heard.format = Geocoder.text(audio, "format");
		}
		TemplateElement reply = new TemplateElement("asr-stream-reply");
		VarLongAttributes.putVarLong(reply, "completion-code", 0);
		StringAttributes.putString(reply, "session-id", session);
		StringAttributes.putString(reply, "provider-session-id", "provider-" + session);
		if (VarLongAttributes.getVarLong(query, "end-speech") == 1) {
			sessions.remove(session);
			if (heard.bytes > 0)
				StringAttributes.putString(new TemplateElement("asr-result", reply), "text", heard.bytes + " bytes of "
						+ heard.format + " audio in " + heard.chunks + " chunks");
		}
		return reply;
	}

	/** The audio heard so far in a stream session. */
	static class Heard {
		int chunks;
		int bytes;
		String format = "";
	}
}
