/*
 * Stand-in: the template library that the location service hands its clients.
 * It reads the listings in stubs/templates/, test resources under templates/ (one template a line: the element name,
 * then its attribute names; one file an area) and writes it in the format TemplateLibraryReader reads:
 * a 20-byte header, a string table, then the templates, every byte inverted.
 */
package com.jalnetec.stubs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import sdk.AbstractIndex;
import sdk.TemplateLibraryReader;

public class TemplateLibraryWriter {

	private static final String LISTINGS = "/templates/";
	private static final String[] AREAS = { "account", "analytics", "asr", "content", "core", "coupon", "guidance",
			"location", "maptile", "messaging", "qalog", "route", "search", "search2", "vecmap" };
	private static final byte[] HEADER = "stand-in tps library".getBytes();

	/** The library as the client configuration hands it to the SDK: values obfuscated. */
	public static InputStream open() {
		return new ByteArrayInputStream(write(true));
	}

	public static AbstractIndex load(boolean obfuscated) {
		return TemplateLibraryReader.loadLibrary(new ByteArrayInputStream(write(obfuscated)));
	}

	private static byte[] write(boolean obfuscated) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(HEADER);
			out.writeInt(1);
			writeCString(out, "obsecurity");
			writeCString(out, obfuscated ? "1" : "0");
			for (int f = 0; f < AREAS.length; f++) {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						TemplateLibraryWriter.class.getResourceAsStream(LISTINGS + AREAS[f] + ".txt"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					ByteArrayOutputStream template = new ByteArrayOutputStream();
					for (StringTokenizer t = new StringTokenizer(line); t.hasMoreTokens();)
						writeCString(new DataOutputStream(template), t.nextToken());
					out.writeInt(template.size());
					template.writeTo(out);
				}
				in.close();
			}
			byte[] result = bytes.toByteArray();
			for (int i = 0; i < result.length; i++)
				result[i] = (byte) ~result[i];
			return result;
		} catch (IOException e) {
			throw new RuntimeException("template listings " + LISTINGS + ": " + e);
		}
	}

	private static void writeCString(DataOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
		out.write(0);
	}
}
