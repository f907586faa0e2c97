/*
 * Verifies a phone number through the authentication manager. A verification request makes the
 * server send a PIN by SMS. A wrong PIN is rejected, and extraction then yields no number. Only
 * after the right PIN validates does extraction return the number.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.auth.AuthenticationInformation;
import com.jalnetec.ab.auth.AuthenticationListener;
import com.jalnetec.ab.auth.AuthenticationManager;
import com.jalnetec.ab.auth.AuthenticationParameters;
import com.jalnetec.stubs.Account;

import org.junit.Test;

public class PhoneAuthenticationTest extends StandInTest {

	private static final String MDN = "9495551234";

	private AuthenticationInformation exchange(AuthenticationManager manager, Recorder recorder, byte type)
			throws Exception {
		AuthenticationParameters parameters = new AuthenticationParameters(type);
		parameters.setHostName("127.0.0.1");
		parameters.setHostPort(server.getPort());
		parameters.setLanguage("en-US");
		parameters.setProductName("stand-in");
		parameters.setUserMDN(MDN);
		manager.startRequest(parameters);
		return (AuthenticationInformation) recorder.await("onRequestComplete")[0];
	}

	@Test
	public void phoneNumberIsVerifiedWithThePinSentBySmsAndOnlyThenExtracted() throws Exception {
		Recorder recorder = new Recorder();
		AuthenticationManager manager = AuthenticationManager.getInstance(context(false),
				(AuthenticationListener) recorder.listener(AuthenticationListener.class));
		AuthenticationInformation info = exchange(manager, recorder, AuthenticationParameters.REQUEST_MDN_VERIFICATION);
		assertEquals(0, info.getStatus());
		assertFalse(manager.validatePIN("0000", info));
		// After the wrong PIN, the number stays unverified, so extraction answers with a null MDN.
		assertNull(exchange(manager, recorder, AuthenticationParameters.REQUEST_MDN_COUNTRY_EXTRACT).getMDN());
		// Account.smsSentTo gives the PIN the server sent to this number.
		assertTrue(manager.validatePIN(Account.smsSentTo(MDN), info));
		assertEquals(MDN, exchange(manager, recorder, AuthenticationParameters.REQUEST_MDN_COUNTRY_EXTRACT).getMDN());
	}
}
