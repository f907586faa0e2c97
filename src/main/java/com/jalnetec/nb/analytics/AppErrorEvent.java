/*
 * Holds one application error for analytics: a numeric error code, the category derived from it,
 * and optional detail strings for GPS, network and file-system failures. The public constructors
 * derive the category through getErrorCategoryByErrorCode and fix storedHash, which equals()
 * compares instead of the live fields. getParameters turns the fields that matter for the category
 * into name/value Pair entries, and isValidEvent checks the fields a category requires. writeEvent
 * and readEvent move the same fields through a Data stream in one fixed order that both must keep.
 */
package com.jalnetec.nb.analytics;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Data holder class for an application-level error occurrence used by the
 * Analytics API.
 */
public class AppErrorEvent {

	/* Error categories */
	public static final int ERROR_CAT_GPS_DATA = 1;
	/**
	 * Category codes returned by getErrorCategoryByErrorCode; OTHER is 0, the fallback for any
	 * code not listed there.
	 */
	public static final int ERROR_CAT_GPS_PRIVACY = 2;
	public static final int ERROR_CAT_GPS_DEVICE = 3;
	public static final int ERROR_CAT_NETWORK = 4;
	public static final int ERROR_CAT_CLIENT = 5;
	public static final int ERROR_CAT_FILESYSTEM = 6;
	public static final int ERROR_CAT_MAP = 7;
	public static final int ERROR_CAT_ROUTE = 8;
	public static final int ERROR_CAT_SEARCH = 9;
	public static final int ERROR_CAT_OTHER = 0;

	/* Error category names */
	public static final String ERROR_CAT_GPS_DATA_NAME = "gps-data";
	/**
	 * Each name pairs with the category constant of the same prefix in getErrorCategoryName.
	 */
	public static final String ERROR_CAT_GPS_PRIVACY_NAME = "gps-privacy";
	public static final String ERROR_CAT_GPS_DEVICE_NAME = "gps-device";
	public static final String ERROR_CAT_NETWORK_NAME = "network";
	public static final String ERROR_CAT_CLIENT_NAME = "client";
	public static final String ERROR_CAT_FILESYSTEM_NAME = "file-system";
	public static final String ERROR_CAT_MAP_NAME = "map";
	public static final String ERROR_CAT_ROUTE_NAME = "route";
	public static final String ERROR_CAT_SEARCH_NAME = "search";
	public static final String ERROR_CAT_OTHER_NAME = "other";

	/* GPS modes */
	public static final String GPG_MODE_SINGLE = "single";
	/**
	 * Only GPG_MODE_SINGLE is tested, in isValidEvent, where it makes gpsFixType required.
	 */
	public static final String GPG_MODE_TRACKING = "tracking";

	/* GPS fix types */
	public static final String GPS_FIX_TYPE_FAST = "fast";
	public static final String GPS_FIX_TYPE_NORMAL = "normal";
	public static final String GPS_FIX_TYPE_ACCURATE = "accurate";

	/**
	 * Derived from errorCode by the public constructors, but readEvent takes it straight from the
	 * stream without recomputing it.
	 */
	private int errorCategory;
	private long errorCode;

	/**
	 * For events built from an exception this holds exception.toString().
	 */
	private String detailedCode;
	private String detailedDescription;

	// GPS Error Event (GPSMode and GPSFixType for Single fixes)
	private String gpsMode;
	private String gpsFixType;

	// Network Error Event
	private String host;
	/**
	 * Network details are kept as strings, numeric ones such as port, wait time and retry count
	 * included; getParameters emits each one only when StringUtil.stringEmpty is false for it.
	 */
	private String ipAddress;
	private String hostName;
	private String hostPort;
	private String networkType;
	private String networkEvent;
	private String requestLevel;
	private String waitTime;
	private String retryCount;

	// Filesystem Error Event
	private String filename;

	// Nav Session ID
	private long navSessionId;

	// Hash value compared by equals()
	private int storedHash = 0;

	/**
	 * Used only by readEvent, which fills every field from the stream; storedHash stays 0 because
	 * it is not part of the stream.
	 */
	private AppErrorEvent() {
	}

	/**
	 * Calls hashCode() while storedHash is still 0 and freezes the result. For example, code 4033
	 * gives category 7 and 25 + 7 + 4033 = 4065 when all strings are null and navSessionId is 0.
	 * Setters called later leave storedHash unchanged, so equals() keeps using this value.
	 */
	public AppErrorEvent(long errorCode) {
		this.errorCode = errorCode;
		this.errorCategory = getErrorCategoryByErrorCode(errorCode);
		storedHash = hashCode();
	}

	/**
	 * Takes the category from the exception's code but the stored hash from the exception's own
	 * hashCode(), so two events wrapping the same exception instance compare equal under equals().
	 */
	public AppErrorEvent(NBException exception) {
		this.errorCode = exception.getErrorCode();
		this.errorCategory = getErrorCategoryByErrorCode(errorCode);
		this.storedHash = exception.hashCode();
		setDetailedCode(exception.toString());
	}

	public int getErrorCategory() {
		return errorCategory;
	}

	/**
	 * Returns null for a category outside 0..9. Such a value can only come in through readEvent,
	 * since the constructors always get 0..9.
	 */
	public String getErrorCategoryName() {
		switch (errorCategory) {
		case ERROR_CAT_GPS_DATA: {
			return ERROR_CAT_GPS_DATA_NAME;
		}
		case ERROR_CAT_GPS_PRIVACY: {
			return ERROR_CAT_GPS_PRIVACY_NAME;
		}
		case ERROR_CAT_GPS_DEVICE: {
			return ERROR_CAT_GPS_DEVICE_NAME;
		}
		case ERROR_CAT_NETWORK: {
			return ERROR_CAT_NETWORK_NAME;
		}
		case ERROR_CAT_CLIENT: {
			return ERROR_CAT_CLIENT_NAME;
		}
		case ERROR_CAT_FILESYSTEM: {
			return ERROR_CAT_FILESYSTEM_NAME;
		}
		case ERROR_CAT_MAP: {
			return ERROR_CAT_MAP_NAME;
		}
		case ERROR_CAT_ROUTE: {
			return ERROR_CAT_ROUTE_NAME;
		}
		case ERROR_CAT_SEARCH: {
			return ERROR_CAT_SEARCH_NAME;
		}
		case ERROR_CAT_OTHER: {
			return ERROR_CAT_OTHER_NAME;
		}
		default: {
			return null;
		}
		}
	}

	/**
	 * Used only by readEvent.
	 */
	private void setErrorCategory(int errorCategory) {
		this.errorCategory = errorCategory;
	}

	public long getErrorCode() {
		return errorCode;
	}

	private void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * The long is cast to int before the switch, so only its low 32 bits count. For example,
	 * 4294967308 (2^32 + 12) becomes 12 and maps to FILESYSTEM. Every unlisted code, including 0
	 * and negatives, falls to ERROR_CAT_OTHER. No instance state is read.
	 */
	public int getErrorCategoryByErrorCode(long errorCode) {
		switch ((int) errorCode) {
		/* File system errors. */
		case 12:
		case 6500:
		case 6501:
		case 6502:
		case 6503:
		case 6504:
		case 6505:
		case 6506:
		case 6507: {
			return ERROR_CAT_FILESYSTEM;
		}

		/* GPS Device errors. */
		case 15:
		case 28:
		case 29:
		case 1001:
		case 1006:
		case 1007:
		case 1008:
		case 1009:
		case 1012:
		case 1017:
		case 1018:
		case 1019:
		case 1022:
		case 1023:
		case 1026:
		case 1030:
		case 1099: {
			return ERROR_CAT_GPS_DEVICE;
		}
		/* Network errors. */
		case 2000:
		case 2002:
		case 2003:
		case 2004:
		case 2005:
		case 2006: {
			return ERROR_CAT_NETWORK;
		}
		/* Client errors. */
		case 16:
		case 23:
		case 50:
		case 99: {
			return ERROR_CAT_CLIENT;
		}
		/* GPS Data errors. */
		case 26:
		case 27:
		case 1002:
		case 1003:
		case 1004:
		case 1010:
		case 1013:
		case 1014:
		case 1015:
		case 1016:
		case 1021:
		case 1024: {
			return ERROR_CAT_GPS_DATA;
		}
		/* GPS Privacy errors. */
		case 22:
		case 1005:
		case 1025:
		case 1027: {
			return ERROR_CAT_GPS_PRIVACY;
		}

		/* Map errors. */
			
		case 4033:{
			return ERROR_CAT_MAP;
		}
		
		/* Search errors. */
		case 8000:
		case 8001:
		case 8002: {
			return ERROR_CAT_SEARCH;
		}

		/* Route errors. */
		case 3000:
		case 3001:
		case 3002:
		case 3003:
		case 3004:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
		case 3011: {
			return ERROR_CAT_ROUTE;
		}

		/* Default to Other errors. */
		default: {
			return ERROR_CAT_OTHER;
		}
		}
	}

	public String getDetailedCode() {
		return detailedCode;
	}

	public void setDetailedCode(String detailedCode) {
		this.detailedCode = detailedCode;
	}

	public String getDetailedDescription() {
		return detailedDescription;
	}

	public void setDetailedDescription(String detailedDescription) {
		this.detailedDescription = detailedDescription;
	}

	public String getGpsMode() {
		return gpsMode;
	}

	public void setGpsMode(String gpsMode) {
		this.gpsMode = gpsMode;
	}

	public String getGpsFixType() {
		return gpsFixType;
	}

	public void setGpsFixType(String gpsFixType) {
		this.gpsFixType = gpsFixType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostPort() {
		return hostPort;
	}

	public void setHostPort(String hostPort) {
		this.hostPort = hostPort;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getNetworkEvent() {
		return networkEvent;
	}

	public void setNetworkEvent(String networkEvent) {
		this.networkEvent = networkEvent;
	}

	public String getRequestLevel() {
		return requestLevel;
	}

	public void setRequestLevel(String requestLevel) {
		this.requestLevel = requestLevel;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public String getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(String retryCount) {
		this.retryCount = retryCount;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getNavSessionId() {
		return navSessionId;
	}

	public void setNavSessionId(long navSessionId) {
		this.navSessionId = navSessionId;
	}

	/**
	 * Builds a new Vector of Pair(name, value) only for the GPS, network and file-system
	 * categories. For client, map, route, search, other or an unknown category it returns null
	 * rather than an empty Vector, so callers must check for null.
	 */
	public Vector getParameters() {
		Vector parameters = null;

		switch (errorCategory) {
		case ERROR_CAT_GPS_DATA:
		case ERROR_CAT_GPS_PRIVACY:
		case ERROR_CAT_GPS_DEVICE: {
			parameters = new Vector();
			if (!StringUtil.stringEmpty(gpsMode)) {
				parameters.addElement(new Pair("mode", gpsMode));
			}
			if (!StringUtil.stringEmpty(gpsFixType)) {
				parameters.addElement(new Pair("fix-type", gpsFixType));
			}
			break;
		}
		case ERROR_CAT_NETWORK: {
			parameters = new Vector();
			if (!StringUtil.stringEmpty(host)) {
				parameters.addElement(new Pair("host", host));
			}
			if (!StringUtil.stringEmpty(ipAddress)) {
				parameters.addElement(new Pair("ip-address", ipAddress));
			}
			if (!StringUtil.stringEmpty(hostName)) {
				parameters.addElement(new Pair("host-name", hostName));
			}
			if (!StringUtil.stringEmpty(hostPort)) {
				parameters.addElement(new Pair("host-port", hostPort));
			}
			if (!StringUtil.stringEmpty(networkType)) {
				parameters.addElement(new Pair("network-type", networkType));
			}
			if (!StringUtil.stringEmpty(networkEvent)) {
				parameters.addElement(new Pair("network-event", networkEvent));
			}
			if (!StringUtil.stringEmpty(requestLevel)) {
				parameters.addElement(new Pair("request-level", requestLevel));
			}
			if (!StringUtil.stringEmpty(waitTime)) {
				parameters.addElement(new Pair("wait-time", waitTime));
			}
			if (!StringUtil.stringEmpty(retryCount)) {
				parameters.addElement(new Pair("retry-count", retryCount));
			}
			break;
		}
		case ERROR_CAT_FILESYSTEM: {
			parameters = new Vector();
			if (!StringUtil.stringEmpty(filename)) {
				parameters.addElement(new Pair("filename", filename));
			}
			// Added unconditionally, so a file-system event always carries nav-session-id, as "0"
			// when it was never set.
			parameters.addElement(new Pair("nav-session-id", Long
					.toString(navSessionId)));
			break;
		}
		}
		
		return parameters;
	}

	/**
	 * Returns the value frozen at construction, not a freshly computed hashCode(); equals() relies
	 * on it.
	 */
	public int getHashCode() {
		return storedHash;
	}

	/**
	 * Two events count as equal when their stored hashes match, regardless of their current
	 * fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AppErrorEvent) {
			AppErrorEvent event = (AppErrorEvent) obj;
			return this.getHashCode() == event.getHashCode();
		} else {
			return false;
		}
	}

	/**
	 * The sum does not depend on field order. Each += with the long fields errorCode and
	 * navSessionId narrows the result back to int, keeping its low 32 bits, and int overflow
	 * wraps.
	 */
	@Override
	public int hashCode() {
		// Value used as seed for hash code.
		final int first = 1;

		// Value used as a multiplicand for the seed.
		final int multiplicand = 25;

		// The hash code is the seed times the multiplicand plus the numeric
		// fields and the hashCode() of every non-null string field.

		int hashCode = first * multiplicand;
		hashCode += errorCategory;
		// storedHash is 0 while the long-code constructor runs this, but after that it is added
		// in, so hashCode() on a built event differs from getHashCode(). For example, a stored
		// 4065 gives 25 + 7 + 4065 + 4033 = 8130.
		hashCode += storedHash;
		hashCode += errorCode;
		hashCode += detailedCode == null ? 0 : detailedCode.hashCode();
		hashCode += detailedDescription == null ? 0 : detailedDescription
				.hashCode();
		hashCode += gpsFixType == null ? 0 : gpsFixType.hashCode();
		hashCode += gpsMode == null ? 0 : gpsMode.hashCode();
		hashCode += navSessionId;
		hashCode += host == null ? 0 : host.hashCode();
		hashCode += ipAddress == null ? 0 : ipAddress.hashCode();
		hashCode += hostName == null ? 0 : hostName.hashCode();
		hashCode += hostPort == null ? 0 : hostPort.hashCode();
		hashCode += networkType == null ? 0 : networkType.hashCode();
		hashCode += networkEvent == null ? 0 : networkEvent.hashCode();
		hashCode += requestLevel == null ? 0 : requestLevel.hashCode();
		hashCode += waitTime == null ? 0 : waitTime.hashCode();
		hashCode += retryCount == null ? 0 : retryCount.hashCode();
		hashCode += filename == null ? 0 : filename.hashCode();
		return hashCode;
	}

	/**
	 * GPS categories need a non-empty gpsMode, and single mode also needs gpsFixType. For example,
	 * mode "tracking" with no fix type passes, while "single" without one fails. OTHER and unknown
	 * categories are always invalid, and the remaining categories are always valid.
	 */
	public boolean isValidEvent() {
		switch (errorCategory) {
		case ERROR_CAT_GPS_DATA:
		case ERROR_CAT_GPS_PRIVACY:
		case ERROR_CAT_GPS_DEVICE: {
			// Check required parameters.
			if (StringUtil.stringEmpty(gpsMode)) {
				return false;
			}

			// Required parameters for Single fixes.
			if (GPG_MODE_SINGLE.equals(gpsMode)) {
				if (StringUtil.stringEmpty(gpsFixType)) {
					return false;
				}
			}

			// Required parameters for Tracking fixes.
			// NA

			return true;
		}
		case ERROR_CAT_NETWORK: {
			// No required parameters.
			return true;
		}
		case ERROR_CAT_CLIENT:
			// No required parameters.
			return true;
		case ERROR_CAT_FILESYSTEM:
			// No required parameters.
			return true;
		case ERROR_CAT_MAP:
			// No required parameters.
			return true;
		case ERROR_CAT_ROUTE:
			// No required parameters.
			return true;
		case ERROR_CAT_SEARCH:
			return true;
		// A code that maps to OTHER therefore always yields an invalid event, whatever else is
		// set.
		case ERROR_CAT_OTHER:
			return false;
		default:
			return false;
		}
	}

	/**
	 * Writes an int category, a long code, fourteen UTF strings and a long session id, in exactly
	 * the order readEvent reads them, so adding, removing or reordering a field means changing
	 * both methods. storedHash is not written. writeUTF throws UTFDataFormatException for a string
	 * longer than 65535 encoded bytes.
	 */
	static void writeEvent(DataOutputStream out, AppErrorEvent myEvent)
			throws IOException {
		// Write error category.
		out.writeInt(myEvent.getErrorCategory());

		// Write error code.
		out.writeLong(myEvent.getErrorCode());

		// Write detailed code and description.
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getDetailedCode()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getDetailedDescription()));

		// Write GPS error event data. (GPSMode and GPSFixType for Single fixes)
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getGpsMode()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getGpsFixType()));

		// Write network error event data.
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getHost()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getIpAddress()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getHostName()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getHostPort()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getNetworkType()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getNetworkEvent()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getRequestLevel()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getWaitTime()));
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getRetryCount()));

		// Write filesystem error event data.
		out.writeUTF(AnalyticsEvent.nullToEmpty(myEvent.getFilename()));

		// Write nav session ID.
		out.writeLong(myEvent.getNavSessionId());
	}

	/**
	 * Bypasses the public constructors, so the category comes from the stream rather than from
	 * getErrorCategoryByErrorCode, and storedHash is left at 0. readUTF returns a String for each
	 * field, so every string field of a read event is set, possibly empty. A truncated stream ends
	 * in EOFException partway through, and no event is returned.
	 */
	static AppErrorEvent readEvent(DataInputStream in) throws IOException {
		AppErrorEvent myEvent = new AppErrorEvent();

		// Read error category.
		myEvent.setErrorCategory(in.readInt());

		// Read error code.
		myEvent.setErrorCode(in.readLong());

		// Read detailed code and description.
		myEvent.setDetailedCode(in.readUTF());
		myEvent.setDetailedDescription(in.readUTF());

		// Read GPS error event data. (GPSMode and GPSFixType for Single fixes)
		myEvent.setGpsMode(in.readUTF());
		myEvent.setGpsFixType(in.readUTF());

		// Read network error event data.
		myEvent.setHost(in.readUTF());
		myEvent.setIpAddress(in.readUTF());
		myEvent.setHostName(in.readUTF());
		myEvent.setHostPort(in.readUTF());
		myEvent.setNetworkType(in.readUTF());
		myEvent.setNetworkEvent(in.readUTF());
		myEvent.setRequestLevel(in.readUTF());
		myEvent.setWaitTime(in.readUTF());
		myEvent.setRetryCount(in.readUTF());

		// Read filesystem error event data.
		myEvent.setFilename(in.readUTF());

		// Read nav session ID.
		myEvent.setNavSessionId(in.readLong());

		return myEvent;
	}
}
