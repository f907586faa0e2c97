/*
 * Stand-in: the service's account services. "auth" answers the features and purchase options of an
 * account that has paid for nothing (a licence key is always refused); "license" refuses every request;
 * "fileset-status" and "fileset-download" serve the navigation configuration filesets; "datastore"
 * keeps blobs by id; "ers" answers a roadside assistance request with a contact for the motorist's area.
 * It also stands in for the phone-number authentication (MVS) server and its SMS gateway: the HTTP XML
 * exchange issues a PIN for the phone number, "sends" it by SMS (see smsSentTo) and returns it.
 */
package com.jalnetec.stubs;

import com.jalnetec.nb.internal.network.HashUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import sdk.AbstractIndex;
import sdk.ChildLookup;
import sdk.IntAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TemplateEncoder;
import sdk.TreeNode;
import sdk.UintPacking;
import sdk.VarLongAttributes;

public class Account {

	/** The features the service sells; none of them is ever paid for here. */
	static final String[] FEATURES = { "navigation", "traffic", "local-search" };

	/** The filesets of the navigation configuration, each holding one config file of its own name. */
	static final String[] FILESETS = { "voice", "directions", "images", "voice_properties", "arrow_mapping",
			"hov_mapping" };

	private static final Hashtable sms = new Hashtable();
	private static int blobCount;

	static void register(Hashtable answers) {
		final AbstractIndex library = TemplateLibraryWriter.load(true);
		final Hashtable blobs = new Hashtable();
		answers.put("auth", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return auth(query);
			}
		});
		answers.put("license", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return license(query);
			}
		});
		answers.put("fileset-status", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return filesets(query, null);
			}
		});
		answers.put("fileset-download", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return filesets(query, library);
			}
		});
		answers.put("datastore", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return datastore(blobs, query);
			}
		});
		answers.put("ers", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return ers(query);
			}
		});
	}

	/** The last PIN the stand-in SMS gateway sent to the phone number, or null. */
	public static String smsSentTo(String mdn) {
		return (String) sms.get(mdn);
	}

	static TemplateElement auth(TreeNode query) {
		TemplateElement reply = new TemplateElement("auth-reply");
		// 1 = failed: a licence key is refused; 0 = success without licence
		VarLongAttributes.putVarLong(reply, "status-code", ChildLookup.hasChild(query, "bind-license") ? 1 : 0);
		if (query.hasAttribute("transactionid"))
			StringAttributes.putString(reply, "transactionid", Geocoder.text(query, "transactionid"));
		TreeNode launch = ChildLookup.getUniqueChild(query, "launch-region-info");
		String region = launch == null ? "" : Geocoder.text(launch, "country-info");
		TreeNode list = ChildLookup.getUniqueChild(query, "list-features");
		boolean wantRegion = list != null && ChildLookup.hasChild(list, "want-region-info");
		TreeNode added = ChildLookup.getUniqueChild(query, "add-feature");
		TreeNode removed = ChildLookup.getUniqueChild(query, "remove-feature");
		for (int i = 0; i <= FEATURES.length; i++) {
			String name = i < FEATURES.length ? FEATURES[i] : added == null ? null : Geocoder.text(added, "name");
			if (name == null || removed != null && name.equals(Geocoder.text(removed, "name")))
				continue;
			// an end date of 0: not paid for any time
			TemplateElement feature = new TemplateElement("feature", reply);
			StringAttributes.putString(feature, "name", name);
			VarLongAttributes.putVarLong(feature, "enddate", 0);
			if (wantRegion)
				StringAttributes.putString(feature, "region", region);
		}
		TreeNode purchase = ChildLookup.getUniqueChild(query, "want-purchase-message");
		if (purchase != null) {
			// a purchase message newer than the client's, offering each feature for sale
			TemplateElement message = new TemplateElement("subscribed-message", reply);
			VarLongAttributes.putVarLong(message, "ts", IntAttributes.getInt(purchase, "ts") + 1);
			StringAttributes.putString(message, "type", "purchase");
			StringAttributes.putString(message, "language", Geocoder.text(query, "language"));
			TemplateElement option = new TemplateElement("purchase-option", message);
			for (int i = 0; i < FEATURES.length; i++) {
				TemplateElement bundle = new TemplateElement("bundle-option", option);
				StringAttributes.putString(bundle, "name", FEATURES[i]);
				StringAttributes.putString(bundle, "title", FEATURES[i] + " for a month");
				StringAttributes.putString(bundle, "region", region);
				VarLongAttributes.putVarLong(bundle, "token", i + 1);
				TemplateElement price = new TemplateElement("price-option", new TemplateElement("price-list", bundle));
				StringAttributes.putString(price, "data", i + ".99");
				StringAttributes.putString(price, "type", "m");
				StringAttributes.putString(new TemplateElement("feature-list", bundle), "code", FEATURES[i]);
			}
		}
		return reply;
	}

	/** Every licence request is refused: -1, no such licence. */
	static TemplateElement license(TreeNode query) {
		TreeNode request = ChildLookup.getUniqueChild(query, "request");
		TreeNode licenseRequest = ChildLookup.getUniqueChild(request, "license-request");
		TemplateElement reply = new TemplateElement("license-reply");
		TemplateElement response = new TemplateElement("response", reply);
		StringAttributes.putString(response, "requestid", Geocoder.text(request, "requestid"));
		TemplateElement licenseResponse = new TemplateElement("license-response", response);
		StringAttributes.putString(licenseResponse, "transactionid", Geocoder.text(licenseRequest, "transactionid"));
		TemplateElement error = new TemplateElement("error", licenseResponse);
		StringAttributes.putString(error, "code", "-1");
		StringAttributes.putString(error, "description", Geocoder.text(licenseRequest, "action") + " refused: no licence");
		for (Enumeration e = licenseRequest.getChildrenNamed("license"); e.hasMoreElements();) {
			TreeNode asked = (TreeNode) e.nextElement();
			TemplateElement license = new TemplateElement("license", licenseResponse);
			StringAttributes.putString(license, "key", Geocoder.text(asked, "key"));
			StringAttributes.putString(license, "licrequestid", Geocoder.text(asked, "licrequestid"));
			StringAttributes.putString(license, "productid", Geocoder.text(asked, "productid"));
			StringAttributes.putString(new TemplateElement("error-code", license), "error", "-1");
		}
		return reply;
	}

	/** The version of a served fileset (its timestamp and command set version); 0 if it is not served. */
	static long version(String name) {
		for (int i = 0; i < FILESETS.length; i++) {
			if (FILESETS[i].equals(name))
				return 1 + (name.hashCode() & 0xFFFF);
		}
		return 0;
	}

	/** The status of the asked filesets, or (with a library to encode the files) their download. */
	static TemplateElement filesets(TreeNode query, AbstractIndex library) {
		TemplateElement reply = new TemplateElement(library == null ? "fileset-status-reply" : "fileset-download-reply");
		for (Enumeration e = query.getChildrenNamed("fileset-request"); e.hasMoreElements();) {
			String name = Geocoder.text((TreeNode) e.nextElement(), "name");
			long version = version(name);
			if (version == 0)
				continue;
			TemplateElement fileset = new TemplateElement("fileset", reply);
			StringAttributes.putString(fileset, "name", name);
			if (library == null) {
				UintPacking.putUint(fileset, "ts", version);
			} else {
				VarLongAttributes.putVarLong(fileset, "ts", version);
				TemplateElement config = new TemplateElement("config");
				VarLongAttributes.putVarLong(config, "command-set-version", version);
				Guidance.config(name, config);
				TemplateElement file = new TemplateElement("file", fileset);
				StringAttributes.putString(file, "name", name);
				file.setAttribute("data", TemplateEncoder.encode(library, config));
			}
		}
		return reply;
	}

	/** Stores, retrieves or deletes blobs by id; completion code 1 if an id is unknown. */
	static TemplateElement datastore(Hashtable blobs, TreeNode query) {
		String action = Geocoder.text(query, "saved-data-action");
		TemplateElement reply = new TemplateElement("datastore-reply");
		long code = 0;
		synchronized (blobs) {
			for (Enumeration e = query.getChildrenNamed("data-elem"); e.hasMoreElements();) {
				TreeNode elem = (TreeNode) e.nextElement();
				TemplateElement answer = new TemplateElement("data-elem");
				if (action.equals("store")) {
					String id = "blob-" + (++blobCount);
					blobs.put(id, elem.getAttribute("data"));
					StringAttributes.putString(answer, "id", id);
					reply.addChild(answer);
				} else {
					String id = Geocoder.text(elem, "id");
					byte[] data = (byte[]) (action.equals("delete") ? blobs.remove(id) : blobs.get(id));
					if (data == null) {
						code = 1;
					} else if (action.equals("retrieve")) {
						answer.setAttribute("data", data);
						reply.addChild(answer);
					}
				}
			}
		}
		VarLongAttributes.putVarLong(reply, "completion-code", code);
		return reply;
	}

	/** The roadside service contact for the motorist's area code. */
	static TemplateElement ers(TreeNode query) {
		TemplateElement reply = new TemplateElement("ers-reply");
		TemplateElement contact = new TemplateElement("ers-contact", reply);
		StringAttributes.putString(contact, "name", "Roadside service for request " + Geocoder.text(query, "id"));
		TreeNode phone = ChildLookup.getUniqueChild(query, "phone");
		if (phone != null) {
			StringAttributes.putString(new TemplateElement("phone", contact), "number",
					Geocoder.text(phone, "country") + Geocoder.text(phone, "area") + "5550100");
		}
		return reply;
	}

	/**
	 * The phone-number authentication exchange: an MDN extract answers the number the carrier put in the
	 * calling line header; a verification issues a PIN for the number and sends it by SMS. Other requests
	 * are not served here.
	 */
	static String phoneAuthentication(String request, String callingLine) {
		String type = tag(request, "requesttype");
		String response = "<responsetype>" + type.replaceAll("_REQUEST$", "_RESPONSE") + "</responsetype>";
		if (type.equals("MDN_COUNTRY_EXTRACT_REQUEST")) {
			response += callingLine == null ? "<status>ISMS_ERROR_MISSING_MDN</status>"
					: "<status>ISMS_SUCCESS</status><mdn>" + HashUtil.b64(callingLine) + "</mdn>";
		} else if (type.equals("NBI_ISMS_MDN_VERIFICATION_REQUEST")) {
			String mdn = HashUtil.decodeBase64(tag(request, "mdn"));
			String pin = String.valueOf(1000 + ((mdn + tag(request, "udid")).hashCode() & 0x7FFFFFFF) % 9000);
			sms.put(mdn, pin);
			response += "<status>ISMS_SUCCESS</status><pin>" + pin + "</pin>";
		} else {
			response += "<status>ISMS_ERROR_INVALID_PARAMETER</status>";
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response>" + response + "</response>";
	}

	private static String tag(String xml, String name) {
		int start = xml.indexOf("<" + name + ">");
		int end = xml.indexOf("</" + name + ">");
		return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end);
	}
}
