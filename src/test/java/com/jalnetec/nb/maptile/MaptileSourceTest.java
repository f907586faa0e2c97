package com.jalnetec.nb.maptile;

import static org.junit.Assert.assertEquals;

import com.jalnetec.nb.StandInTest;

import java.util.Vector;

import org.junit.Test;

import sdk.MaptileSource;
import sdk.MaptileSourceHandler;
import sdk.MaptileSourceListener;
import sdk.MaptileSourceQuery;
import sdk.MaptileSourceResponse;
import sdk.UrlArgsTemplate;

public class MaptileSourceTest extends StandInTest {

	@Test
	public void answersTheTileSourcesOfTheService() throws Exception {
		Recorder recorder = new Recorder();
		MaptileSourceHandler handler = MaptileSourceHandler.create(
				(MaptileSourceListener) recorder.listener(MaptileSourceListener.class), context(false));
		MaptileSourceQuery query = new MaptileSourceQuery();
		query.setLanguage("en-US");
		query.setScreenWidth(Integer.valueOf(480));
		query.setScreenHeight(Integer.valueOf(800));
		query.setScreenResolution(Integer.valueOf(240));
		query.setWantSharedMaps(true);
		handler.startRequest(query);
		MaptileSourceResponse response = (MaptileSourceResponse) recorder.await("onResponse")[0];
		// The response arrives before the request reports completion.
		recorder.await("onRequestComplete");
		MaptileSource source = (MaptileSource) response.getSources().elementAt(0);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/tiles/", source.getUrl().getValue());
		Vector templates = source.getUrlArgsTemplates();
		// Index 1 of the source's templates is expected to be the route template.
		UrlArgsTemplate route = (UrlArgsTemplate) templates.elementAt(1);
		assertEquals("route", route.getType());
		assertEquals("route/$z/$x/$y.$fmt?sz=$sz&res=$res&loc=$loc&v=$v", route.getTemplate());
	}
}
