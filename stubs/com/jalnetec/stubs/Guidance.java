/*
 * Stand-in: the service's guidance data. It fills the navigation configuration files that Account's
 * fileset answers carry: "voice" (the spoken instructions: a "long" section with street names and a
 * "short" one without, each with a continue, a prepare and a turn instruction for the turns and for the
 * arrival, distances, lane guidance and turn sounds), "voice_properties" (every sound of the voice with
 * its duration and text), "directions" (the text of an instruction, its road name in bold, of the
 * arrival, and the stack text: the turn stacked after the one ahead, and the stack distance), "arrow_mapping"
 * (the lane font characters of each lane type and arrows) and "hov_mapping" (the HOV character of an arrow).
 * It adds to a "nav" reply what the query asks of guidance: with a pronun style, a street name key on each
 * road (its name and a number for where the route lies) and the audio files of the first "max-pronun-files"
 * keys that the query's cache contents do not list; with lane guidance, the lanes before each
 * turn (an HOV lane, then a lane to each side, the arrows of the turn highlighted); with realistic road
 * signs, the sign of each turn, from the realistic sign dataset that Content serves for the destination's
 * country. It answers "pronun" (the street name audio a route lacks): a file for each
 * key asked, a WAV clip made from the key, with its play time if asked.
 */
package com.jalnetec.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import sdk.ChildLookup;
import sdk.IntAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Guidance {

	/** The turns the stand-in router gives, with their sound, text and lane arrow. */
	static final String[] TURNS = { "KP.", "TR.R", "TR.L" };
	static final String[] TURN_SOUNDS = { "keep-straight", "turn-right", "turn-left" };
	static final String[] TURN_TEXTS = { "Keep straight", "Turn right", "Turn left" };
	static final String TURN_PATTERN = "KP.|TR.R|TR.L";

	/** Lane types and arrows as LaneGuidanceItemParser reads them, with the font character of each arrow. */
	static final int REGULAR = 0x1, HOV = 0x2;
	static final int STRAIGHT = 0x1, RIGHT = 0x4, LEFT = 0x40;
	static final int[] ARROWS = { STRAIGHT, RIGHT, LEFT };
	static final String[] ARROW_NAMES = { "straight-arrow", "right-arrow", "left-arrow" };
	static final String ARROW_CHARS = "SRL";
	static final int[] TURN_ARROWS = { STRAIGHT, RIGHT, LEFT };
	static final String[] LANE_SOUNDS = { "center-lanes", "right-lane", "left-lane" };
	/** The arrows of the lanes before a turn: an HOV lane going straight, then a lane turning to each side. */
	static final int[] LANE_TYPES = { HOV, REGULAR, REGULAR };
	static final int[] LANE_ARROWS = { STRAIGHT, STRAIGHT | LEFT, STRAIGHT | RIGHT };

	/** The fixed sounds of the voice; with the number and unit words that DistanceSpeech speaks. */
	static final String[] SOUNDS = { "continue", "on", "for", "in", "onto", "arrive", "keep-straight",
			"turn-right", "turn-left", "use-the", "center-lanes", "right-lane", "left-lane", "one", "two",
			"three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen",
			"fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty", "thirty", "forty",
			"fifty", "sixty", "seventy", "eighty", "ninety", "hundred", "thousand", "point", "and", "a-half",
			"half-a", "mile", "miles", "foot", "feet", "yard", "yards", "meter", "meters", "kilometer",
			"kilometers" };

	static void register(Hashtable answers) {
		answers.put("pronun", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return pronun(query);
			}
		});
	}

	/** An element with its string attributes (name, value, name, value...). */
	static TemplateElement add(TemplateElement parent, String name, String[] attributes) {
		TemplateElement element = new TemplateElement(name, parent);
		for (int i = 0; i < attributes.length; i += 2)
			StringAttributes.putString(element, attributes[i], attributes[i + 1]);
		return element;
	}

	static TemplateElement add(TemplateElement parent, String name) {
		return add(parent, name, new String[0]);
	}

	static void sound(TemplateElement parent, String id) {
		add(parent, "sound", new String[] { "id", id });
	}

	/** Fills the configuration file of a fileset of the navigation configuration. */
	static void config(String fileset, TemplateElement config) {
		if (fileset.equals("voice")) {
			voice(add(config, "section", new String[] { "name", "long" }), true);
			voice(add(config, "section", new String[] { "name", "short" }), false);
			TemplateElement sounds = add(config, "turn-sounds");
			for (int t = 0; t < TURNS.length; t++)
				sound(add(sounds, "define-turn-sound", new String[] { "turn", TURNS[t] }), TURN_SOUNDS[t]);
		} else if (fileset.equals("voice_properties")) {
			for (int s = 0; s < SOUNDS.length; s++)
				add(config, "sound", new String[] { "name", SOUNDS[s], "duration",
						String.valueOf(0.1 * SOUNDS[s].length()), "text", SOUNDS[s].replace('-', ' ') });
		} else if (fileset.equals("directions")) {
			TemplateElement turn = add(add(config, "section", new String[] { "name", "static-text" }),
					"instruction", new String[] { "turn", TURN_PATTERN });
			for (int t = 0; t < TURNS.length; t++)
				add(add(turn, "if", new String[] { "turn", TURNS[t] }), "text", new String[] { "data", TURN_TEXTS[t] });
			TemplateElement onto = add(turn, "if-dname");
			add(onto, "text", new String[] { "data", "onto" });
			add(onto, "dname", new String[] { "font", "bold" });
			add(turn, "newline");
			add(turn, "dist");
			TemplateElement arrival = add(add(config, "section", new String[] { "name", "arrival-text" }),
					"instruction", new String[] { "turn", "DT." });
			add(arrival, "text", new String[] { "data", "Destination" });
			add(arrival, "newline");
			add(arrival, "dist");
			TemplateElement stack = add(add(config, "section", new String[] { "name", "stack-text" }),
					"instruction", new String[] { "turn", TURN_PATTERN + "|DT." });
			add(stack, "text", new String[] { "data", "Then" });
			for (int t = 0; t < TURNS.length; t++)
				add(add(stack, "if", new String[] { "turn", TURNS[t] }), "text", new String[] { "data", TURN_TEXTS[t] });
			add(add(stack, "if", new String[] { "turn", "DT." }), "text", new String[] { "data", "Destination" });
			add(stack, "newline");
			add(stack, "stack-dist");
		} else if (fileset.equals("arrow_mapping")) {
			int[] types = { REGULAR, HOV };
			for (int t = 0; t < types.length; t++) {
				for (int a = 0; a < LANE_ARROWS.length; a++) {
					int arrows = LANE_ARROWS[a];
					for (int h = -1; h < ARROWS.length; h++) {
						int highlighted = h < 0 ? 0 : ARROWS[h] & arrows;
						if (h >= 0 && highlighted == 0)
							continue;
						// the key LaneItemCondition looks the row up by
						TemplateElement row = add(config, "font-mapping-row", new String[] {
								"selected-chars", chars(highlighted), "unselected-chars", chars(arrows & ~highlighted) });
						VarLongAttributes.putVarLong(row, "key", ((long) types[t] << 32) | (highlighted << 16) | arrows);
					}
				}
			}
		} else if (fileset.equals("hov_mapping")) {
			for (int a = 0; a < ARROW_CHARS.length(); a++)
				add(config, "hov-mapping-row", new String[] { "arrow-char", ARROW_CHARS.substring(a, a + 1),
						"hov-char", ARROW_CHARS.substring(a, a + 1).toLowerCase() });
		}
	}

	/** The font characters of arrows. */
	static String chars(int arrows) {
		String chars = "";
		for (int a = 0; a < ARROWS.length; a++) {
			if ((arrows & ARROWS[a]) != 0)
				chars += ARROW_CHARS.charAt(a);
		}
		return chars;
	}

	/** The instructions of a section of the voice, with street names or without. */
	static void voice(TemplateElement section, boolean streets) {
		TemplateElement go = add(section, "instruction", new String[] { "pos", "continue" });
		sound(go, "continue");
		if (streets) {
			sound(go, "on");
			add(go, "opronun");
		}
		sound(go, "for");
		add(go, "dist");
		for (int turn = 0; turn < 2; turn++) {
			String pos = turn == 0 ? "prepare" : "turn";
			TemplateElement arrive = add(section, "instruction", new String[] { "pos", pos, "turn", "DT." });
			TemplateElement instruction = add(section, "instruction", new String[] { "pos", pos, "turn", TURN_PATTERN });
			if (turn == 0) {
				sound(arrive, "in");
				add(arrive, "dist");
				sound(instruction, "in");
				add(instruction, "dist");
			} else {
				TemplateElement lanes = add(instruction, "if-lane-guidance");
				add(lanes, "lgpreppronun");
				add(lanes, "lgpronun");
			}
			sound(arrive, "arrive");
			add(instruction, "turn-sound");
			if (streets) {
				TemplateElement onto = add(instruction, "if-dname");
				sound(onto, "onto");
				add(onto, "dpronun");
			}
		}
	}

	/** The street name key of a road of a route: its name and a number for where the route lies. */
	static String key(String road, byte[] routeId) {
		return road.toLowerCase().replace(' ', '-') + "-" + (new String(routeId).hashCode() & 0xFFFF);
	}

	/** Adds to a route reply (or each of its routes) the guidance data the nav query asks for. */
	static void guide(TreeNode query, TemplateElement reply) {
		Enumeration routes = reply.getChildrenNamed("nav-route");
		if (reply.hasAttribute("route-id"))
			guideRoute(query, reply);
		while (routes.hasMoreElements())
			guideRoute(query, (TemplateElement) routes.nextElement());
	}

	static void guideRoute(TreeNode query, TemplateElement route) {
		boolean pronuns = query.hasAttribute("pronun-style");
		TreeNode config = ChildLookup.getUniqueChild(query, "want-guidance-config");
		boolean lanes = config != null && ChildLookup.hasChild(config, "want-lane-guidance");
		boolean signs = ChildLookup.hasChild(query, "want-realistic-road-signs");
		TreeNode place = ChildLookup.getUniqueChild(ChildLookup.getUniqueChild(query, "destination"), "location");
		String dataset = (place == null ? "" : Geocoder.text(place, "country").toLowerCase()) + "-signs";
		byte[] routeId = route.getAttribute("route-id");
		Vector keys = new Vector();
		for (Enumeration e = route.getChildrenNamed("nav-maneuver"); e.hasMoreElements();) {
			TemplateElement maneuver = (TemplateElement) e.nextElement();
			String command = Geocoder.text(maneuver, "command");
			for (Enumeration r = maneuver.getChildren(); pronuns && r.hasMoreElements();) {
				TemplateElement road = (TemplateElement) r.nextElement();
				String name = Geocoder.text(road, "primary");
				if (road.getName().endsWith("-roadinfo") && name.length() > 0) {
					StringAttributes.putString(road, "pronun", key(name, routeId));
					if (!keys.contains(key(name, routeId)))
						keys.addElement(key(name, routeId));
				}
			}
			int turn = -1;
			for (int t = 0; t < TURNS.length; t++) {
				if (TURNS[t].equals(command))
					turn = t;
			}
			if (turn >= 0 && lanes)
				lanes(maneuver, TURN_ARROWS[turn], LANE_SOUNDS[turn]);
			if (turn >= 0 && signs) {
				String id = "sign-" + key(Geocoder.text(ChildLookup.getUniqueChild(maneuver, "turn-roadinfo"), "primary"), routeId);
				add(maneuver, "realistic-sign", new String[] { "id", id, "portrait-id", id + "-portrait", "type", "SAR",
						"dataset-id", dataset, "version", Content.VERSION });
			}
		}
		// the files the client has are not sent again
		TreeNode cache = ChildLookup.getUniqueChild(query, "cache-contents");
		for (Enumeration e = cache == null ? null : cache.getChildrenNamed("cache-item"); e != null && e.hasMoreElements();)
			keys.removeElement(Geocoder.text((TreeNode) e.nextElement(), "name"));
		int files = query.hasAttribute("max-pronun-files") ? IntAttributes.getInt(query, "max-pronun-files") : 0;
		for (int i = 0; i < keys.size() && i < files; i++)
			route.addChild(file((String) keys.elementAt(i), false));
	}

	/** The lanes before a turn: the arrows of the turn highlighted in each lane that has them. */
	static void lanes(TemplateElement maneuver, int arrow, String sound) {
		TemplateElement info = add(maneuver, "lane-info", new String[] { "lgprep-pronun", "use-the", "lg-pronun", sound });
		VarLongAttributes.putVarLong(info, "number-of-lanes", LANE_TYPES.length);
		int position = 0;
		for (int l = 0; l < LANE_TYPES.length; l++) {
			TemplateElement item = add(info, "lane-guidance-item");
			add(add(item, "lane-item"), LANE_TYPES[l] == HOV ? "hov-lane" : "regular-lane");
			arrows(add(item, "arrow-item"), LANE_ARROWS[l]);
			arrows(add(item, "arrow-item"), LANE_ARROWS[l] & arrow);
			if (position == 0 && (LANE_ARROWS[l] & arrow) != 0)
				position = l + 1;
		}
		VarLongAttributes.putVarLong(info, "lane-position", position);
	}

	static void arrows(TemplateElement item, int arrows) {
		for (int a = 0; a < ARROWS.length; a++) {
			if ((arrows & ARROWS[a]) != 0)
				add(item, ARROW_NAMES[a]);
		}
	}

	/**
	 * The audio file of a street name key: a WAV clip (8 kHz, 8 bits, mono) a tenth of a second a character of
	 * the key, its samples the key's bytes; with its play time in milliseconds if asked.
	 */
	static TemplateElement file(String key, boolean playTime) {
		byte[] samples = new byte[800 * key.length()];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (byte) key.charAt(i % key.length());
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		try {
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), new AudioFormat(8000, 8, 1, true,
					false), samples.length), AudioFileFormat.Type.WAVE, wav);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		TemplateElement file = new TemplateElement("file");
		StringAttributes.putString(file, "name", key);
		file.setAttribute("data", wav.toByteArray());
		if (playTime)
			VarLongAttributes.putVarLong(add(file, "play-time"), "time", 100 * key.length());
		return file;
	}

	static TemplateElement pronun(TreeNode query) {
		TemplateElement reply = new TemplateElement("pronun-reply");
		boolean playTime = ChildLookup.hasChild(query, "want-play-times");
		for (Enumeration e = query.getChildrenNamed("pronun"); e.hasMoreElements();)
			reply.addChild(file(Geocoder.text((TreeNode) e.nextElement(), "key"), playTime));
		return reply;
	}
}
