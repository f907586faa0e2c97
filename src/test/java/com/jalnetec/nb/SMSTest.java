/*
 * Feeds SMSHandler a message text it cannot authenticate and expects the listener's onUnKnownSMS
 * call to carry that same text back, waiting up to ten seconds for it.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;

import com.jalnetec.nb.sms.SMSHandler;
import com.jalnetec.nb.sms.SMSListener;

import org.junit.Test;

public class SMSTest extends StandInTest {

	@Test
	public void anSmsThatCannotBeAuthenticatedIsReportedUnknown() throws Exception {
		Recorder recorder = new Recorder();
		SMSHandler handler = SMSHandler.getHandler((SMSListener) recorder.listener(SMSListener.class), context(false));
		String sms = "0123456789abcdefghijOTQ5NTU1MTIzNHwzfHBsYWNlaW5ib3h8MTAwMHwxfDJ8QW5u";
		handler.processSMS(sms);
		assertEquals(sms, recorder.await("onUnKnownSMS")[0]);
	}
}
