/*
 * Checks the template codec. A geocode-query tree with string attributes, int attributes and an
 * empty child is encoded with a template library, parsed back and compared recursively. A second
 * test checks that CStringCodec reads a written null back as null without disturbing the next
 * field.
 */
package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalnetec.stubs.TemplateLibraryWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

import org.junit.Test;

public class TemplateCodecTest {

	/**
	 * Returns the encoded bytes as ISO-8859-1 text, which maps each byte to one char, so string
	 * length equals byte count and string equality means byte equality.
	 */
	private static String roundTrip(boolean obfuscated) throws Exception {
		AbstractIndex library = TemplateLibraryWriter.load(obfuscated);
		TemplateElement query = new TemplateElement("geocode-query");
		TemplateElement address = new TemplateElement("address", query);
		String[] keys = { "type", "sa", "xstr", "str", "city", "state", "postal", "airport", "county", "country" };
		// Each value gets a non-ASCII "é" and its index, so all ten values differ and non-ASCII
		// characters pass through the codec.
		for (int i = 0; i < keys.length; i++)
			StringAttributes.putString(address, keys[i], keys[i] + " \u00e9" + i);
		TemplateElement slice = new TemplateElement("sliceres", query);
		IntAttributes.putInt(slice, "start", 0);
		IntAttributes.putInt(slice, "end", 300);
		// The negative total checks that signed ints survive the round trip.
		IntAttributes.putInt(slice, "total", -1);
		new TemplateElement("avoid-local-road", query);
		byte[] encoded = TemplateEncoder.encode(library, query);
		TreeNode parsed = TreeParser.parse(library, encoded);
		assertSameTree(query, parsed);
		return new String(encoded, "ISO-8859-1");
	}

	/**
	 * Children are compared by position, so the parser must keep child order.
	 */
	private static void assertSameTree(TreeNode expected, TreeNode actual) {
		assertEquals(expected.getName(), actual.getName());
		assertEquals(expected.getAttributeCount(), actual.getAttributeCount());
		for (Enumeration e = expected.getAttributeNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			assertArrayEquals(name, expected.getAttribute(name), actual.getAttribute(name));
		}
		assertEquals(expected.getChildCount(), actual.getChildCount());
		for (int i = 0; i < expected.getChildCount(); i++)
			assertSameTree(expected.getChild(i), actual.getChild(i));
	}

	@Test
	public void encodedTreeParsesBackWithAndWithoutObfuscation() throws Exception {
		String plain = roundTrip(false);
		String obfuscated = roundTrip(true);
		// Both library modes must produce byte streams of equal length but different content.
		assertEquals(plain.length(), obfuscated.length());
		assertEquals(false, plain.equals(obfuscated));
	}

	/** A null string field reads back as null, and the field after it as itself. */
	@Test
	public void aNullCStringKeepsTheFieldsAfterIt() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CStringCodec.writeCString(null, out);
		CStringCodec.writeCString("next", out);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		CStringCodec codec = new CStringCodec();
		// Reading the null must not consume the bytes of the following string.
		assertNull(codec.readCString(in));
		assertEquals("next", codec.readCString(in));
	}
}
