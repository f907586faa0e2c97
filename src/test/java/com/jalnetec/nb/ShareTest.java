/*
 * Sends share messages through ShareHandler and checks the ShareInformation array answered per
 * recipient, whose first entry belongs to the first recipient added. One test shares a signed
 * place with phone numbers and asks for message ids. The other sends a text with supported server
 * version "5" to recipients with and without a token.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.share.PlaceMessage;
import com.jalnetec.ab.share.ShareHandler;
import com.jalnetec.ab.share.ShareInformation;
import com.jalnetec.ab.share.ShareListener;
import com.jalnetec.ab.share.ShareMessageRecipient;
import com.jalnetec.ab.share.ShareMessageSender;
import com.jalnetec.ab.share.ShareParameters;
import com.jalnetec.ab.share.TextMessage;
import com.jalnetec.nb.client.IClientProperties;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;

import org.junit.Test;

public class ShareTest extends StandInTest {

	private ShareInformation[] share(NBContext context, ShareParameters parameters) throws Exception {
		Recorder recorder = new Recorder();
		ShareHandler.getHandler((ShareListener) recorder.listener(ShareListener.class), context)
				.startRequest(parameters);
		// onMessageSend carries the results; onRequestComplete must follow it, since await
		// discards the calls it skips.
		ShareInformation[] results = (ShareInformation[]) recorder.await("onMessageSend")[0];
		recorder.await("onRequestComplete");
		return results;
	}

	@Test
	public void placeMessageIsAnsweredPerRecipient() throws Exception {
		Location location = new Location();
		location.setLatitude(33.6);
		location.setLongitude(-117.8);
		PlaceMessage message = new PlaceMessage(new Place("Cafe", location), "Meet here");
		message.setSignature("sig-1");
		ShareParameters parameters = new ShareParameters(message, new ShareMessageSender("9495550000", "Ann"));
		ShareMessageRecipient friend = new ShareMessageRecipient("9495551234");
		parameters.addRecipient(friend);
		// The second recipient repeats the sender's own number and the third is "nobody"; their
		// results must be ignored and failed.
		parameters.addRecipient(new ShareMessageRecipient("9495550000"));
		parameters.addRecipient(new ShareMessageRecipient("nobody"));
		// With ids asked for, the successful result must carry one, along with the very recipient
		// and message objects passed in.
		parameters.setWantMessageId(true);
		ShareInformation[] results = share(context(false), parameters);
		assertEquals(3, results.length);
		assertTrue(results[0].isSuccessfull());
		assertSame(friend, results[0].getRecipient());
		assertSame(message, results[0].getMessage());
		assertNotNull(results[0].getMessageID());
		assertTrue(results[1].isIgnored());
		assertTrue(results[2].isFailed());
	}

	@Test
	public void otherProtocolsSendAMessageWithErrorDescriptions() throws Exception {
		NBContext context = context(false);
		config.setProperty(IClientProperties.SUPPORTED_SERVER_VERSION, "5");
		ShareParameters parameters = new ShareParameters(new TextMessage("Hello"),
				new ShareMessageSender("9495550000", "Ann", "code-1"));
		// Only the first recipient has a token; the second must get no message id, error code "F"
		// and a description naming its address.
		parameters.addRecipient(new ShareMessageRecipient("friend@social", "token-1"));
		parameters.addRecipient(new ShareMessageRecipient("stranger@social"));
		ShareInformation[] results = share(context, parameters);
		assertTrue(results[0].isSuccessfull());
		assertNotNull(results[0].getMessageID());
		assertNull(results[1].getMessageID());
		assertEquals("F", results[1].getErrorCode());
		assertEquals("unknown recipient stranger@social", results[1].getErrorMessage());
	}
}
