/*
 * Walks one blob through the data store: it is stored, read back by the id the store returned,
 * deleted, then asked for again. Each step waits for its own callback and then for
 * onRequestComplete before the next startRequest on the same handler.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jalnetec.ab.datastore.DataStoreData;
import com.jalnetec.ab.datastore.DataStoreHandler;
import com.jalnetec.ab.datastore.DataStoreInformation;
import com.jalnetec.ab.datastore.DataStoreListener;
import com.jalnetec.ab.datastore.DataStoreParameters;

import org.junit.Test;

public class DataStoreTest extends StandInTest {

	@Test
	public void blobIsStoredRetrievedAndDeleted() throws Exception {
		Recorder recorder = new Recorder();
		DataStoreHandler handler = DataStoreHandler.getHandler(
				(DataStoreListener) recorder.listener(DataStoreListener.class), context(false));
		byte[] blob = "a saved place".getBytes("UTF-8");
		handler.startRequest(new DataStoreParameters(new DataStoreData[] { new DataStoreData(blob) }, 60));
		String id = ((DataStoreInformation) recorder.await("onStore")[0]).getDataSoreData()[0].getId();
		recorder.await("onRequestComplete");
		// The boolean picks the operation on ids: true retrieves and false deletes, as the
		// callbacks awaited after each call show.
		handler.startRequest(new DataStoreParameters(new String[] { id }, true));
		DataStoreInformation retrieved = (DataStoreInformation) recorder.await("onRetrieve")[0];
		assertArrayEquals(blob, retrieved.getDataSoreData()[0].getData());
		recorder.await("onRequestComplete");
		handler.startRequest(new DataStoreParameters(new String[] { id }, false));
		assertEquals(id, ((DataStoreInformation) recorder.await("onDelete")[0]).getStoreIds()[0]);
		recorder.await("onRequestComplete");
		handler.startRequest(new DataStoreParameters(new String[] { id }, true));
		// Once the blob is deleted, its id is no longer found, and the request fails through
		// onRequestError with error code 71.
		assertEquals(71, ((NBException) recorder.await("onRequestError")[0]).getErrorCode());
	}
}
