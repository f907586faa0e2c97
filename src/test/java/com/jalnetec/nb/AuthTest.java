/*
 * Checks the authorization and licence handlers against the server. A feature listing comes back
 * without a licence but with region data and a purchase offer, and a bare licence key is not
 * bound. A licence validation request is answered with a not-exist error on the reply and on each
 * licence it carries. Each request goes through a handler obtained for a recording listener, and
 * the test waits on the callbacks in the order they arrive.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;

import com.jalnetec.ab.auth.AuthHandler;
import com.jalnetec.ab.auth.AuthInformation;
import com.jalnetec.ab.auth.AuthListener;
import com.jalnetec.ab.auth.AuthParameters;
import com.jalnetec.ab.auth.Feature;
import com.jalnetec.ab.auth.PurchaseOption;
import com.jalnetec.ab.license.License;
import com.jalnetec.ab.license.LicenseHandler;
import com.jalnetec.ab.license.LicenseInformation;
import com.jalnetec.ab.license.LicenseListener;
import com.jalnetec.ab.license.LicenseParameters;
import com.jalnetec.ab.servermessage.ServerMessage;

import org.junit.Test;

public class AuthTest extends StandInTest {

	/**
	 * Runs one authorization request and returns what onAuth delivered. It also waits for
	 * onRequestComplete, so each call finishes its request before returning.
	 */
	private AuthInformation auth(AuthParameters parameters) throws Exception {
		Recorder recorder = new Recorder();
		AuthHandler.getHandler((AuthListener) recorder.listener(AuthListener.class), context(false))
				.startRequest(parameters);
		AuthInformation info = (AuthInformation) recorder.await("onAuth")[0];
		recorder.await("onRequestComplete");
		return info;
	}

	@Test
	public void featuresAreListedUnpaidWithTheirPurchaseOptions() throws Exception {
		AuthParameters parameters = new AuthParameters(AuthParameters.LIST_FEATURES);
		parameters.setWantRegionInfo(true);
		parameters.setLaunchRegionInfo("USA");
		parameters.setWantPurchaseMessage(true, 5);
		AuthInformation info = auth(parameters);
		assertEquals(AuthInformation.AUTHSTATUS_SUCCESS_WITHOUT_LICENSE, info.getStatusCode());
		assertEquals(3, info.getFeatures().size());
		for (int i = 0; i < 3; i++) {
			assertEquals(0, info.getFeature(i).getEndDate());
			assertEquals("USA", info.getFeature(i).getRegions()[0]);
		}
		ServerMessage offer = info.getSubscribedMessage();
		assertEquals(6, offer.getTs());
		PurchaseOption.Bundle bundle = (PurchaseOption.Bundle) offer.getPurchaseOption().getBundles().elementAt(0);
		// The first bundle's first feature code is the name of the first listed feature, which
		// ties the offer to the features listed above.
		assertEquals(((Feature) info.getFeatures().elementAt(0)).getName(), bundle.getFeatureCodes()[0]);
		assertEquals("0.99", ((PurchaseOption.Price) bundle.getPriceOptions().elementAt(0)).getData());
	}

	@Test
	public void aLicenceKeyIsNotBound() throws Exception {
		// Parameters built from a key string, rather than from LIST_FEATURES, end in
		// AUTHSTATUS_FAILED.
		assertEquals(AuthInformation.AUTHSTATUS_FAILED, auth(new AuthParameters("KEY-1234")).getStatusCode());
	}

	@Test
	public void aLicenceRequestIsRefused() throws Exception {
		Recorder recorder = new Recorder();
		LicenseHandler handler = LicenseHandler.getHandler(
				(LicenseListener) recorder.listener(LicenseListener.class), context(false));
		LicenseParameters parameters = new LicenseParameters("req-1", "tx-1", "vendor", "US", "user-1", "sub-1",
				LicenseParameters.ACTION_VALIDATE);
		parameters.addLicense(new License("product-1", "KEY-1234", "lic-1"));
		handler.startRequest(parameters);
		LicenseInformation info = (LicenseInformation) recorder.await("onLicenses")[0];
		// Of the strings passed in, only the request id is checked: the reply echoes req-1.
		assertEquals("req-1", info.getRequestId());
		// The error code is asserted twice, once on the reply and once on the licence it carries
		// back, whose key matches the one sent.
		assertEquals(LicenseParameters.ERROR_LIC_NOT_EXIST, info.getErrorCode());
		License license = (License) info.getLicenses().elementAt(0);
		assertEquals("KEY-1234", license.getKey());
		assertEquals(LicenseParameters.ERROR_LIC_NOT_EXIST, license.getErrorCode());
	}
}
