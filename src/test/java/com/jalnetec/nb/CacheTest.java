/*
 * Checks the Cache across context changes. After reset, both objects come back as the same
 * instances. After destroy and a new context, the tile is gone from the fast layer but Cache.get
 * still returns equal bytes, while the label put with a 60000 ms lifetime is gone.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jalnetec.cache.Cache;

import org.junit.Test;

public class CacheTest extends StandInTest {

	@Test
	public void objectsAreKeptAcrossAResetAndStoredOnesAcrossARestart() throws Exception {
		NBContext context = context(false);
		byte[] tile = { 1, 2, 3 };
		Cache.put("tile", tile);
		Cache.put("label", "for a minute", 60000L);
		context.reset(pal, config);
		assertSame(tile, Cache.getFastOnly("tile"));
		assertSame("for a minute", Cache.get("label"));
		context.destroy();
		NBContext.getNBContext(pal, config);
		assertNull(Cache.getFastOnly("tile"));
		assertArrayEquals(tile, (byte[]) Cache.get("tile"));
		assertNull(Cache.get("label"));
	}
}
