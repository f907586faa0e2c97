/*
 * Builds the XML request bodies for MDN/country extraction, MDN verification and APN retrieval,
 * and parses the matching XML responses into AuthenticationInformation objects. Requests are
 * assembled in a StringBuffer from the shared tag constants with the append helpers. Responses are
 * read with a case-insensitive substring scan, not a DOM parser, so extractTagValue returns the
 * trimmed text of the first matching element or null. parseResponse picks the parser from the
 * request type of the parameters. Each parser first checks the responsetype and the status, and
 * returns null if either fails.
 */
package sdk;

import com.jalnetec.ab.auth.AuthenticationInformation;
import com.jalnetec.ab.auth.AuthenticationParameters;
import com.jalnetec.nb.client.APNInfo;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

public final class AuthenticationXml {
	private static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	private static final String requestTag = "request";
	private static final String requestTypeTag = "requesttype";
	private static final String responseTypeTag = "responsetype";
	private static final String languageTag = "language";
	private static final String mccTag = "mcc";
	private static final String mdnTag = "mdn";
	private static final String udidTag = "udid";
	private static final String statusTag = "status";
	private static final String countryInfoTag = "country_info";
	private static final String messageTag = "message";
	private static final String pinTag = "pin";
	private static final String productNameTag = "productname";
	private static final String phoneCountryCodeTag = "phone_country_code";

	private static final String cppTag = "cpp";

	private static final String apnsTag = "apns";
	private static final String apnInfoTag = "apninfo";
	private static final String priorityTag = "priority";
	private static final String apnFcTag = "apn_fc";
	private static final String apnTag = "apn";
	private static final String ipTag = "ip";
	private static final String portTag = "port";
	private static final String userTag = "user";
	private static final String passwordTag = "password";
	private static final String proxyIpTag = "proxy_ip";
	private static final String proxyPortTag = "proxy_port";

	private static final String slash = "/";
	private static final String openAngle = "<";
	private static final String closeAngle = ">";

	/**
	 * Values written into the requesttype element; each has a matching response type below.
	 */
	private static final String verificationRequestType = "NBI_ISMS_MDN_VERIFICATION_REQUEST";
	private static final String extractRequestType = "MDN_COUNTRY_EXTRACT_REQUEST";
	private static final String getApnRequestType = "GET_APN_REQUEST";

	/**
	 * A response is accepted only if its responsetype text equals the expected value, ignoring
	 * case.
	 */
	private static final String verificationResponseType = "NBI_ISMS_MDN_VERIFICATION_RESPONSE";
	private static final String extractResponseType = "MDN_COUNTRY_EXTRACT_RESPONSE";
	private static final String getApnResponseType = "GET_APN_RESPONSE";

	/**
	 * Maps status names to the codes given to the information builder, with ISMS_SUCCESS as 0. No
	 * entry is -1, so parseStatus can use -1 to mean an empty or unknown status.
	 */
	private static final Hashtable statusCodes = new Hashtable(9);
	static{
		statusCodes.put("ISMS_SUCCESS", new Byte((byte)0));
		statusCodes.put("ISMS_ERROR_INVALID_PARAMETER", new Byte((byte)1));
		statusCodes.put("ISMS_ERROR_MISSING_PARAMETER", new Byte((byte)2));
		statusCodes.put("ISMS_ERROR_XML_FORMAT", new Byte((byte)3));
		statusCodes.put("ISMS_ERROR_INTERNAL_ERROR", new Byte((byte)4));
		statusCodes.put("ISMS_ERROR_SMS_GATEWAY", new Byte((byte)5));
		statusCodes.put("ISMS_ERROR_CONFIGURATON", new Byte((byte)6));
		statusCodes.put("ISMS_ERROR_COUNTRY_NOT_SUPPORTED", new Byte((byte)7));
		statusCodes.put("ISMS_ERROR_MISSING_MDN", new Byte((byte)8));
	}

	/**
	 * Prepare Mdn extraction request  
	 */
	public static byte[] buildExtractRequest(String language,String pname,String mcc){
		// The elements come out in the order of the append calls, inside a single request root.
		// getBytes() with no argument uses the platform default charset.
		StringBuffer buf = new StringBuffer(200);
		appendXmlHeader(buf);
		appendTag(buf, requestTag, false);
		appendElement(buf, requestTypeTag, extractRequestType);
		appendElement(buf, languageTag, language);
		appendElement(buf, productNameTag, pname);
		appendElement(buf, mccTag, mcc);
		appendTag(buf, requestTag, true);

		String req=buf.toString();
		DebugLog.logObjectErrorBit42("Extract Request: " + req);
		return req.getBytes();
	}

	/**
	 * Prepare Verification message.
	 */
	public static byte[] buildVerificationRequest(String language, String mdn, String pName, String udid,String mcc){
		StringBuffer buf = new StringBuffer(250);
		appendXmlHeader(buf);
		appendTag(buf, requestTag, false);
		appendElement(buf, requestTypeTag, verificationRequestType);
		// The MDN is passed through HashUtil.b64 before it is written. parseExtractResponse
		// reverses this with HashUtil.decodeBase64 on the mdn it receives.
		appendElement(buf, mdnTag, HashUtil.b64(mdn));
		appendElement(buf, udidTag, udid);
		appendElement(buf, languageTag, language);
		appendElement(buf, productNameTag, pName);
		appendElement(buf, mccTag, mcc);
		appendTag(buf, requestTag, true);

		String req= buf.toString();
		DebugLog.logObjectErrorBit42("Verification Request: " + req);
		return req.getBytes();
	}

	/**
	 * Prepare APN retrieval message.
	 */
	public static byte[] buildApnRequest(String pName,String mcc){
		StringBuffer buf = new StringBuffer();
		appendXmlHeader(buf);
		appendTag(buf, requestTag, false);
		appendElement(buf, requestTypeTag, getApnRequestType);
		appendElement(buf, productNameTag, pName);
		appendElement(buf, mccTag, mcc);
		appendTag(buf, requestTag, true);

		String req= buf.toString();
		DebugLog.logObjectErrorBit42("APN Request: " + req);
		return req.getBytes();
	}

	/**
	 * Handle the MDN extract response
	 * @param res --String the response xml
	 */
	private static AuthenticationInformation parseExtractResponse(String res, AuthenticationParameters ap){

		DebugLog.logObjectErrorBit42("Parse MDN/Country extract response");
		String rType = extractTagValue(res, responseTypeTag);
		// A null or different responsetype makes the whole parse return null, before any other tag
		// is read.
		if(!extractResponseType.equalsIgnoreCase(rType)){
			DebugLog.logObjectInfoBit42("Response type is wrong: "+rType);
			return null;
		}

		byte stat = parseStatus(res);
		if(stat == -1){
			DebugLog.logObjectInfoBit42("Can't parse response status");
			return null;
		}
         
		// Tags that are missing from the response come back from extractTagValue as null and are
		// handed to the builder as null.
		AuthenticationInformationImpl.AuthenticationInformationBuilder auBuilder = 
			new AuthenticationInformationImpl.AuthenticationInformationBuilder(stat,	ap);

		String mdn = extractTagValue(res, mdnTag);
		// Only a non-empty mdn is decoded; a missing one stays null.
		if(!StringUtil.stringEmpty(mdn)){
			mdn = HashUtil.decodeBase64(mdn);
		}

		String ci = extractTagValue(res, countryInfoTag);
		String msg = extractTagValue(res, messageTag);
		String ccode = extractTagValue(res, phoneCountryCodeTag);

		String cppTagV = extractTagValue(res, cppTag);

		auBuilder.setMdn(mdn).setCountryInfo(ci).setMessage(msg).setCpp(cppTagV).setPhoneCountryCode(ccode);
		return auBuilder.build();
	}

	private static AuthenticationInformation parseVerificationResponse(String res,AuthenticationParameters ap){
		DebugLog.logObjectErrorBit42("Parse MDN Verification response");
		String rType = extractTagValue(res, 
				responseTypeTag);
		if(!verificationResponseType.equalsIgnoreCase(rType)){
			DebugLog.logObjectInfoBit42("Response type is wrong: "+rType);
			return null;
		}

		byte stat = parseStatus(res);
		if(stat == -1){
			DebugLog.logObjectInfoBit42("Can't parse response status");
			return null;
		}

		AuthenticationInformationImpl.AuthenticationInformationBuilder auBuilder = 
			new AuthenticationInformationImpl.AuthenticationInformationBuilder(stat, ap);
		String pin = extractTagValue(res, pinTag);
		String msg = extractTagValue(res, messageTag);
		auBuilder.setPin(pin).setMessage(msg);
		return auBuilder.build();

	}

	/**
	 * Parses the response xml according to the request type of the input parameters.
	 * @param res -- String, the response to parse
	 * @param ap -- input request
	 * @return an AuthenticationInformation object, or null if the response can't be parsed
	 */
	public static AuthenticationInformation parseResponse(String res, AuthenticationParameters ap){
		if(StringUtil.stringEmpty(res))
			return null;
		// Request type 0 is extraction, 1 is verification and 2 is APN retrieval. Any other value,
		// like an empty response, gives null.
		switch(ap.getRequestType()){
		case 0:
			return parseExtractResponse(res, ap);
		case 1:
			return parseVerificationResponse(res, ap);
		case 2:
			return parseApnResponse(res, ap);
		default:
			break;
		}
		return null;
	}

	private static AuthenticationInformation parseApnResponse(String res,AuthenticationParameters ap){
		Vector apnInfos = new Vector();

		String rType = extractTagValue(res, responseTypeTag);
		if(!getApnResponseType.equalsIgnoreCase(rType)){
			DebugLog.logObjectInfoBit42("Response type is wrong: "+rType);
			return null;
		}

		byte stat = parseStatus(res);
		if(stat == -1){
			DebugLog.logObjectInfoBit42("Can't parse response status");
			return null;
		}

		String msg = extractTagValue(res, messageTag);

		String apns = extractTagValue(res, apnsTag);

		// Each pass takes the first apninfo element and then cuts the text after its closing tag.
		// For "<apninfo>A</apninfo><apninfo>B</apninfo>" the first pass yields A and leaves
		// "<apninfo>B</apninfo>". The second yields B and leaves "", which ends the loop.
		while(apns!=null&&apns.length()>0){
			String apn = extractTagValue(apns, apnInfoTag);

			// Any leftover text without a readable apninfo element, including an empty one, fails
			// the whole response, not just that entry.
			if(apn == null){
				DebugLog.logObjectInfoBit42("Can't parse APN ");
				return null;
			}

			apnInfos.addElement(parseApnInfo(apn));
			// With no closing tag the remainder becomes "", so the loop stops after the entry just
			// added.
			int end = indexOf(true, apns, openAngle+slash+apnInfoTag+closeAngle);
			apns = (end == -1) ? "" : apns.substring(end+openAngle.length()+slash.length()+
					apnInfoTag.length()+closeAngle.length()).trim();
		}

		
		AuthenticationInformationImpl.AuthenticationInformationBuilder auBuilder = 
			new AuthenticationInformationImpl.AuthenticationInformationBuilder(stat, ap);
		auBuilder.setApnInfo(apnInfos).setMessage(msg);
		return auBuilder.build();
	}

	private static APNInfo parseApnInfo(String apn){
		// The apn value goes to the builder's constructor. The other fields are set from their own
		// tags and may each be null.
		APNInfo.Builder apnInfoBuilder=new APNInfo.Builder(extractTagValue(apn, apnTag));

		apnInfoBuilder.apnfc(extractTagValue(apn, apnFcTag))
		.ip(extractTagValue(apn, ipTag)).ipProxy(extractTagValue(apn, proxyIpTag))
		.password(extractTagValue(apn, passwordTag)).username(extractTagValue(apn, userTag))
		.portNumber(extractTagValue(apn, portTag)).priority(extractTagValue(apn, priorityTag))
		.proxyPort(extractTagValue(apn, proxyPortTag));
		return apnInfoBuilder.build();
	}

	private static byte parseStatus(String res){
		String status = extractTagValue(res, statusTag);

		if(StringUtil.stringEmpty(status)){
			DebugLog.logObjectInfoBit42("status is empty");
			return -1;
		}

		// The lookup key is upper-cased and trimmed, so " isms_success " still maps to 0.
		String key = status.toUpperCase().trim();
		if(!statusCodes.containsKey(key)){
			DebugLog.logObjectInfoBit42("status is unspecified");
			return -1;
		}
		
		Byte ret = (Byte)statusCodes.get(key);
		return (ret==null) ? (byte)-1 : ret.byteValue();
	}

	private static void appendElement(StringBuffer sb,String e,String eVal){
		// A null value gives a self-closing element such as "<mcc />". Otherwise the value is
		// appended verbatim between an opening and a closing tag.
		if(eVal == null)
			sb.append(openAngle).append(e).append(" ").append(slash).append(closeAngle);
		else{
			sb.append(openAngle).append(e).append(closeAngle);
			sb.append(eVal);
			sb.append(openAngle).append(slash).append(e).append(closeAngle);
		}
	}

	/**
	 * closed=true writes the end tag "</e>", and false writes the start tag "<e>".
	 */
	private static void appendTag(StringBuffer sb,String e,boolean closed){
		sb.append(openAngle);
		if(closed)
			sb.append(slash);
		sb.append(e).append(closeAngle);
	}

	private static void appendXmlHeader(StringBuffer sb){
		sb.append(xmlHeader);
	}


	/**
	 * Finds "<tag>" or, failing that, "<tag " ignoring case. It ends the value at the next
	 * "</tag>" after that point, or else at the next "/>". For "<mcc> 310 </mcc>", i=0 and j=10,
	 * so the value is " 310 " and trims to "310".
	 */
	private static String extractTagValue(String s,String tag){
		int i = indexOf(true, s, openAngle+tag+closeAngle);
		if(i == -1){
			i = indexOf(true, s, openAngle+tag+" ");
			if(i == -1)
				return null;
		}

		int j = indexOf(true, s, openAngle+slash+tag+closeAngle, i);
		// This end marker is used only when no closing tag follows, which covers the self-closing
		// "<tag />" form.
		int k = indexOf(true, s, slash+closeAngle, i);

		if(j == -1 && k!=-1){
			j = k;
		}else if(j != -1){ //already set
		}else{
			j = -1;
		}

		String eVal = null;

		try{
			// The start skips "<", the tag name and one more character. If j is -1 or before the
			// start, substring throws and eVal stays null.
			eVal = s.substring(i+tag.length()+openAngle.length()+closeAngle.length(), j).trim();
		}catch(IndexOutOfBoundsException ivx){
		}
		// Blank or whitespace-only content is turned into null, so callers never get an empty
		// string.
		eVal = StringUtil.stringEmpty(eVal) ? null:eVal;
		// pin and password values, and the APN blocks holding them, are not written to the log
		boolean secret = pinTag.equalsIgnoreCase(tag) || passwordTag.equalsIgnoreCase(tag)
				|| apnsTag.equalsIgnoreCase(tag) || apnInfoTag.equalsIgnoreCase(tag);
		DebugLog.logObjectErrorBit42(tag+":"+((secret && eVal != null) ? "***" : eVal));
		return eVal;
	}

	private static int indexOf(boolean ignoreCase, String s, String m) {
		return indexOf(ignoreCase, s, m, 0);
	}

	private static int indexOf(boolean ignoreCase, String s, String m, int startI) {
		// Matching is always case-insensitive, because regionMatches is called with true. If m is
		// longer than s, or startI is past the last possible match, the loop does not run and -1
		// is returned.
		final int stringLen = s.length();
		final int modelLen = m.length();

		final int lastStringIndex = stringLen - modelLen;

		for (int i = startI; i <= lastStringIndex; i++) {
			if (s.regionMatches(true, i, m, 0, modelLen)) {
				return i;
			}
		}
		return -1;
	}

}
