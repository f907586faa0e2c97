// Stand-in: the application's client configuration (com.jalnetec.nb.client.IClientConfig): a NetworkConfig for
// the given host and port, client properties held as strings, and the stand-in template library.
package com.jalnetec.stubs;

import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.client.IClientProperties;
import com.jalnetec.nb.client.NetworkConfig;

import java.io.InputStream;
import java.util.Hashtable;

public class StubClientConfig implements IClientConfig {
	private final NetworkConfig networkConfig = new NetworkConfig();
	private final Hashtable properties = new Hashtable();

	/**
	 * A complete configuration for the service at host:port. IGNORE_TOKEN_IN_URL (32) is on, so the host name is
	 * used as given; STRING_ENCODING (19) is "UTF-8".
	 */
	public StubClientConfig(String host, int port) {
		networkConfig.setHostName(host);
		networkConfig.setHostPort(port);
		networkConfig.setDevice("stand-in");
		networkConfig.setLocale("en-US");
		networkConfig.setCarrier("stand-in");
		networkConfig.setServlets(new Hashtable());
		networkConfig.setAuthenticationToken("stand-in-token");
		networkConfig.setMdn("9999999999");
		networkConfig.setDeviceId("stand-in-device");
		enable(IClientProperties.IGNORE_TOKEN_IN_URL, true);
		setProperty(IClientProperties.STRING_ENCODING, "UTF-8");
	}

	/** Sets a client property (IClientProperties id). */
	public void setProperty(int id, String value) { properties.put(Integer.valueOf(id), value); }

	public void enable(int id, boolean on) { setProperty(id, String.valueOf(on)); }
	public NetworkConfig getNetworkConfig() { return networkConfig; }
	public InputStream getTemplateStream() { return TemplateLibraryWriter.open(); }
	public boolean isEnabled(int id) { return "true".equals(properties.get(Integer.valueOf(id))); }
	public String getProperty(int id) { return (String) properties.get(Integer.valueOf(id)); }
	public String formatPhoneNum(Object object) { return String.valueOf(object); }
	public String formatLocation(Object object) { return String.valueOf(object); }
	public String formatRouteSettings(Object object) { return String.valueOf(object); }
}
