/*
 * Checks three StringUtil helpers: the score of a simple pattern against a value, splitting on one
 * character with or without dropping empty fields, and URL decoding.
 */
package com.jalnetec.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringUtilTest {

	/**
	 * Passes null through on either side, since a null pattern or a null value is a case the
	 * matcher scores.
	 */
	private static int match(String pattern, String str) {
		return StringUtil.matchSimplePattern(pattern == null ? null : pattern.getBytes(),
				str == null ? null : str.getBytes());
	}

	@Test
	public void patternScoresRankExactOverChoiceOverWildcard() {
		// The scores are 3 for an exact match; 2 for a listed choice, or for a negated one the
		// value avoids; 1 for * or a null pattern; and 0 for no match. A null value against a
		// named pattern scores 0, and so does a prefix such as T.
		assertEquals(3, match("TR", "TR"));
		assertEquals(2, match("TL|TR", "TR"));
		assertEquals(2, match("!TL", "TR"));
		assertEquals(2, match("!TL|TK", "TR"));
		assertEquals(1, match("*", "TR"));
		assertEquals(1, match("*", null));
		// an absent attribute is passed as null and means "any"
		assertEquals(1, match(null, "TR"));
		assertEquals(1, match(null, null));
		assertEquals(0, match("TL", "TR"));
		assertEquals(0, match("TL|TK", "TR"));
		assertEquals(0, match("!TR", "TR"));
		assertEquals(0, match("!TL|TR", "TR"));
		assertEquals(0, match("TR", null));
		assertEquals(0, match("T", "TR"));
		// GuidanceAudioSelector: turn score * 2 + stack score, 9 is the best
		assertEquals(9, match("TR", "TR") * 2 + match("TL", "TL"));
		assertTrue(match("TR", "TR") * 2 + match(null, "TL") > match("*", "TR") * 2 + match("TL", "TL"));
		// The String overload scores the same way as the byte array one.
		assertEquals(2, StringUtil.matchSimplePattern("f|m", "m"));
		assertEquals(0, StringUtil.matchSimplePattern("f", "m"));
	}

	@Test
	public void splitKeepsEmptyFieldsOnlyWhenAsked() {
		assertArrayEquals(new String[] { "a", "", "1" }, StringUtil.split("a,,1", ',', false));
		assertArrayEquals(new String[] { "a", "1", "" }, StringUtil.split("a,1,", ',', false));
		assertArrayEquals(new String[] { "a", "1" }, StringUtil.split(",a,,1,", ',', true));
		assertArrayEquals(new String[] { "x" }, StringUtil.split("x", ':', true));
		assertNull(StringUtil.split(null, ',', false));
	}

	@Test
	public void decodeUrlEncodingDecodesPercentAndPlus() {
		assertEquals("1 Main St & 2nd", StringUtil.decodeUrlEncoding("1+Main%20St+%26+2nd"));
		assertEquals("caf\u00e9", StringUtil.decodeUrlEncoding("caf%C3%A9"));
		assertEquals("100%", StringUtil.decodeUrlEncoding("100%"));
	}
}
