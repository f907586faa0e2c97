package com.jalnetec.util;

import com.jalnetec.nb.internal.network.HashUtil;

/**
 * The key the enhanced content is encrypted with on the device: a keyed hash of the device's
 * identity (device id and number) under the client's GUID.
 */
public class Encryption {

	public static String createEncryptionKey(String deviceId, String deviceNumber, String guid) {
		return HashUtil.hmac(StringUtil.safeString(deviceId) + StringUtil.safeString(deviceNumber),
				StringUtil.safeString(guid));
	}
}
