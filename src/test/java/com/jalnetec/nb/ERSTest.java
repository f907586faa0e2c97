/*
 * Sends one roadside-assistance request and checks the contact the server answers with. The
 * contact's name repeats the request id from the roadside detail, and a phone number comes back
 * with it.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;

import com.jalnetec.ab.ers.ERSHandler;
import com.jalnetec.ab.ers.ERSInformation;
import com.jalnetec.ab.ers.ERSListener;
import com.jalnetec.ab.ers.ERSParameters;
import com.jalnetec.nb.data.PhoneNumber;

import org.junit.Test;

public class ERSTest extends StandInTest {

	@Test
	public void roadsideRequestIsAnsweredWithAContactForTheMotoristsArea() throws Exception {
		Recorder recorder = new Recorder();
		ERSHandler handler = ERSHandler.getHandler((ERSListener) recorder.listener(ERSListener.class), context(false));
		ERSParameters parameters = new ERSParameters(ERSParameters.TYPE_VZ_RSA);
		parameters.addRoadsideDetail("rsa-42", "tow", new PhoneNumber(PhoneNumber.MOBILE_NUMBER, "1", "949", "5551234"));
		handler.startRequest(parameters);
		ERSInformation information = (ERSInformation) recorder.await("onERSInformation")[0];
		recorder.await("onRequestComplete");
		assertEquals("Roadside service for request rsa-42", information.getERSContactName());
		// The number shares the country and area code with the motorist's phone but not the rest
		// of it, so it is not an echo of the input.
		assertEquals("19495550100", information.getERSPhoneNumber());
	}
}
