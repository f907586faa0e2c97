/*
 * Sets a profile value for a user and reads values back through one handler and one recorder. The
 * set reply lists the keys set and the user. The get reply answers with the stored value rather
 * than the value passed in the request.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;

import com.jalnetec.ab.profile.ProfileHandler;
import com.jalnetec.ab.profile.ProfileInformation;
import com.jalnetec.ab.profile.ProfileListener;
import com.jalnetec.ab.profile.ProfileParameters;
import com.jalnetec.nb.data.Pair;

import java.util.Vector;

import org.junit.Test;

public class ProfileTest extends StandInTest {

	private final Recorder recorder = new Recorder();

	private ProfileInformation profile(ProfileHandler handler, ProfileParameters parameters) throws Exception {
		handler.startRequest(parameters);
		ProfileInformation info = (ProfileInformation) recorder.await("onProfile")[0];
		recorder.await("onRequestComplete");
		return info;
	}

	/**
	 * Builds Pairs from alternating keys and values, so {"units", "miles"} gives one pair. An
	 * odd-length array throws at keyValues[i + 1].
	 */
	private static Vector pairs(String[] keyValues) {
		Vector pairs = new Vector();
		for (int i = 0; i < keyValues.length; i += 2)
			pairs.addElement(new Pair(keyValues[i], keyValues[i + 1]));
		return pairs;
	}

	@Test
	public void valuesSetAreAnsweredWhenAsked() throws Exception {
		ProfileHandler handler = ProfileHandler.getHandler((ProfileListener) recorder.listener(ProfileListener.class),
				context(false));
		ProfileInformation set = profile(handler,
				new ProfileParameters(1, null, pairs(new String[] { "units", "miles" }), false, "alice"));
		assertEquals("units", ((Pair) set.getSetValues().elementAt(0)).getKey());
		assertEquals("alice", set.getUser());
		ProfileInformation got = profile(handler, new ProfileParameters(1,
				pairs(new String[] { "units", "km", "voice", "female" }), null, false, "alice"));
		// units was sent as km but comes back as the stored miles, while voice, never set, comes
		// back as female.
		assertEquals("miles", ((Pair) got.getGetValues().elementAt(0)).getValue());
		assertEquals("female", ((Pair) got.getGetValues().elementAt(1)).getValue());
	}
}
