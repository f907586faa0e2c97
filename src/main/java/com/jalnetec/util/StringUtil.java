package com.jalnetec.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * String helpers shared by the SDK: null-safe checks, token replacement,
 * splitting, URL decoding and the simple patterns of the guidance configuration.
 */
public class StringUtil {

	/** Key the QA log is XOR-obfuscated with (LogStreamFactory). */
	private static final byte[] QA_LOG_KEY = {
		(byte) 0x4a, (byte) 0x61, (byte) 0x6c, (byte) 0x4e, (byte) 0x65, (byte) 0x74,
		(byte) 0x45, (byte) 0x63, (byte) 0x51, (byte) 0x41, (byte) 0x2d, (byte) 0x4c
	};

	private static final String[] COMPASS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };

	/** @return true if s is null or has no characters. */
	public static boolean stringEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** @return s, or "" if s is null. */
	public static String safeString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Replaces every occurrence of pattern in src, scanning left to right; the
	 * replacement is not searched again. A null replacement counts as "".
	 */
	public static String replace(String src, String pattern, String replacement) {
		if (src == null || stringEmpty(pattern)) {
			return src;
		}
		int index = src.indexOf(pattern);
		if (index == -1) {
			return src;
		}
		String repl = safeString(replacement);
		StringBuffer sb = new StringBuffer(src.length() + repl.length());
		int from = 0;
		while (index != -1) {
			sb.append(src.substring(from, index)).append(repl);
			from = index + pattern.length();
			index = src.indexOf(pattern, from);
		}
		sb.append(src.substring(from));
		return sb.toString();
	}

	/** Replaces every occurrence of pattern in src with the decimal text of value. */
	public static String replace(String src, String pattern, int value) {
		return replace(src, pattern, String.valueOf(value));
	}

	/**
	 * Splits s at every sep. With skipEmpty false every field is kept, so
	 * "a,,1" gives { "a", "", "1" }; with skipEmpty true empty fields are dropped.
	 * @return the fields, or null if s is null
	 */
	public static String[] split(String s, char sep, boolean skipEmpty) {
		if (s == null) {
			return null;
		}
		Vector fields = new Vector();
		int from = 0;
		while (true) {
			int index = s.indexOf(sep, from);
			String field = index == -1 ? s.substring(from) : s.substring(from, index);
			if (!skipEmpty || field.length() > 0) {
				fields.addElement(field);
			}
			if (index == -1) {
				break;
			}
			from = index + 1;
		}
		String[] result = new String[fields.size()];
		fields.copyInto(result);
		return result;
	}

	/** @return the digits 0-9 of s in order ("" for null). */
	public static String getNumericString(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** @return the UTF-8 bytes of s (empty for null). */
	public static byte[] getBytes(String s) {
		if (s == null) {
			return new byte[0];
		}
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/**
	 * Matches a guidance configuration pattern against str (null str counts as "").
	 * A null or empty pattern (attribute absent) and "*" match anything;
	 * "a|b" matches one of the choices; "!x" or "!a|b" matches anything else.
	 * @return 0 no match, 1 wildcard, 2 choice or negation, 3 exact match
	 */
	public static int matchSimplePattern(byte[] pattern, byte[] str) {
		if (pattern == null || pattern.length == 0 || (pattern.length == 1 && pattern[0] == '*')) {
			return 1;
		}
		if (str == null) {
			str = new byte[0];
		}
		boolean negate = pattern[0] == '!';
		boolean choice = false;
		boolean found = false;
		int start = negate ? 1 : 0;
		for (int i = start; i <= pattern.length; i++) {
			if (i < pattern.length && pattern[i] != '|') {
				continue;
			}
			if (i < pattern.length) {
				choice = true;
			}
			if (!found && i - start == str.length) {
				found = true;
				for (int j = 0; j < str.length; j++) {
					if (pattern[start + j] != str[j]) {
						found = false;
						break;
					}
				}
			}
			start = i + 1;
		}
		if (negate) {
			return found ? 0 : 2;
		}
		if (!found) {
			return 0;
		}
		return choice ? 2 : 3;
	}

	/** String form of {@link #matchSimplePattern(byte[], byte[])}. */
	public static int matchSimplePattern(String pattern, String str) {
		return matchSimplePattern(pattern == null ? null : getBytes(pattern), str == null ? null : getBytes(str));
	}

	/**
	 * Compass text of a heading in degrees clockwise from north:
	 * "N", "NE", "E", "SE", "S", "SW", "W" or "NW".
	 */
	public static String formatHeading(double heading) {
		double h = heading % 360.0;
		if (h < 0) {
			h += 360.0;
		}
		return COMPASS[((int) ((h + 22.5) / 45.0)) % 8];
	}

	/** @return a copy of the key the QA log is XOR-obfuscated with (never empty). */
	public static byte[] getKey() {
		byte[] key = new byte[QA_LOG_KEY.length];
		System.arraycopy(QA_LOG_KEY, 0, key, 0, key.length);
		return key;
	}

	/**
	 * Decodes application/x-www-form-urlencoded text: "+" is a space and %xx a
	 * byte; the bytes are read as UTF-8. A malformed % escape is kept as it is.
	 */
	public static String decodeUrlEncoding(String s) {
		if (s == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
				i++;
			} else if (c == '%' && i + 2 < s.length() && hexValue(s.charAt(i + 1)) >= 0 && hexValue(s.charAt(i + 2)) >= 0) {
				out.write(hexValue(s.charAt(i + 1)) * 16 + hexValue(s.charAt(i + 2)));
				i += 3;
			} else {
				// copy the plain run up to the next escape
				int end = i + 1;
				while (end < s.length() && s.charAt(end) != '+' && s.charAt(end) != '%') {
					end++;
				}
				byte[] b = getBytes(s.substring(i, end));
				out.write(b, 0, b.length);
				i = end;
			}
		}
		try {
			return new String(out.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(out.toByteArray());
		}
	}

	private static int hexValue(char c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		}
		if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		}
		return -1;
	}
}
