/*
 * Syncs the templates of two third-party app features in one language, then checks icon lookup and
 * URL building from an app content record. The test polls for the icon, so the sync result appears
 * some time after startSync returns.
 */
package com.jalnetec.nb.search.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.ExtappContent;
import com.jalnetec.nb.data.IconLocation;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Pair;

import org.junit.Test;

public class ThirdPartyAppManagerTest extends StandInTest {

	@Test
	public void syncsTheTemplatesOfTheAppsAskedThenResolvesTheirUrls() throws Exception {
		context(false);
		ThirdPartyAppManager manager = ThirdPartyAppManager.getInstance();
		ThirdPartyAppManagerParameters parameters = new ThirdPartyAppManagerParameters("de-DE");
		parameters.addFeature("movietickets");
		parameters.addFeature("reservations");
		manager.startSync(parameters);
		IconLocation icon = null;
		// Polls up to 100 times at 100 ms intervals, about ten seconds in all, until the
		// reservations icon appears; a feature that was not asked for has no icon.
		for (int i = 0; i < 100 && (icon = manager.getIconLocation("reservations")) == null; i++)
			Thread.sleep(100);
		assertEquals("reservations.png", icon.getIconLocation());
		assertEquals("reservations (de-DE)", icon.getIconDescription());
		assertNull(manager.getIconLocation("rideshare"));

		config.setProperty(31, "de-DE");
		ExtappContent content = new ExtappContent();
		content.setFcName("movietickets");
		content.addPair(new Pair("id", "T7"));
		Location here = new Location();
		here.setLatitude(34.5);
		here.setLongitude(-118.25);
		// The label is URL-encoded, with the space as %20, and is followed by the location, the
		// language and each pair of the content.
		assertEquals("movietickets://open?label=Cinema%207&lat=34.5&lon=-118.25&lang=de-DE&id=T7",
				manager.resolveURL(content, here, "Cinema 7"));
	}
}
