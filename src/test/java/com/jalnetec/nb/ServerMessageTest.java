/*
 * Fetches server messages and their status through ServerMessageHandler and
 * ServerMessageStatusHandler, with one recorder and listener per test instance. Confirming a
 * message and fetching again on the same context shows that the server keeps the confirmation.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.servermessage.ServerMessage;
import com.jalnetec.ab.servermessage.ServerMessageHandler;
import com.jalnetec.ab.servermessage.ServerMessageInformation;
import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageParameters;
import com.jalnetec.ab.servermessage.ServerMessageStatusHandler;
import com.jalnetec.ab.servermessage.ServerMessageStatusInformation;
import com.jalnetec.ab.servermessage.ServerMessageStatusParameters;

import org.junit.Test;

public class ServerMessageTest extends StandInTest {

	private final Recorder recorder = new Recorder();
	private final ServerMessageListener listener = (ServerMessageListener) recorder.listener(ServerMessageListener.class);

	private ServerMessageInformation messages(NBContext context, long ts) throws Exception {
		// Waits for onMessage and only then for onRequestComplete: await drops the calls it skips,
		// so the completion must come after the message or the second wait fails.
		ServerMessageHandler.getHandler(listener, context).startRequest(new ServerMessageParameters(ts, "fr-FR"));
		ServerMessageInformation info = (ServerMessageInformation) recorder.await("onMessage")[0];
		recorder.await("onRequestComplete");
		return info;
	}

	@Test
	public void messagesNewerThanTheTimeStampAreFetched() throws Exception {
		// From timestamp 150 the reply holds two messages and carries timestamp 300; after
		// sort(true) the first is of type 3, in the requested language and asking for
		// confirmation.
		ServerMessageInformation info = messages(context(false), 150);
		assertEquals(2, info.size());
		assertEquals(300, info.getTimestamp());
		assertTrue(info.hasMandatoryOta());
		info.sort(true);
		ServerMessage upgrade = info.getMessage(0);
		assertEquals(3, upgrade.getType());
		assertEquals("fr-FR", upgrade.getLanguage());
		assertTrue(upgrade.isConfirmationRequired());
	}

	@Test
	public void aConfirmedMessageIsNotFetchedAgain() throws Exception {
		NBContext context = context(false);
		// filter(1) keeps the type 1 messages; confirming the first with "accept" must return
		// true, and a second fetch from timestamp 0 then has no type 1 left.
		ServerMessage eula = messages(context, 0).filter(1).getMessage(0);
		assertTrue(eula.confirm("accept"));
		assertFalse(messages(context, 0).hasMessageOfType(1));
	}

	@Test
	public void statusAnswersPendingAndRevokedMessages() throws Exception {
		ServerMessageStatusHandler.getHandler(listener, context(false)).startRequest(
				new ServerMessageStatusParameters(200, "fr-FR", new String[] { "2", "9" }));
		ServerMessageStatusInformation status = (ServerMessageStatusInformation) recorder.await("onStatusUpdate")[0];
		assertTrue(status.isMessageIsPending());
		assertArrayEquals(new String[] { "9" }, status.getRevokedMessageIDs());
	}

	@Test
	public void aCancelledStatusRequestIsReportedWithItsHandler() throws Exception {
		ServerMessageStatusHandler handler = ServerMessageStatusHandler.getHandler(listener, context(false));
		handler.startRequest(new ServerMessageStatusParameters(0, null, null));
		// Cancelled straight after starting; onRequestCancelled must receive the same handler
		// object.
		handler.cancelRequest();
		assertSame(handler, recorder.await("onRequestCancelled")[0]);
	}
}
