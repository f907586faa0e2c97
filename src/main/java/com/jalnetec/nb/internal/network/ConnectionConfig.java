/*
 * Adapts a NetworkConfig to the IConnectionConfig interface. setConfig derives the host name and
 * port once, and property queries are forwarded to the stored config.
 */
package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.client.NetworkConfig;
import com.jalnetec.pal.network.IConnectionConfig;

import sdk.NBInternal;

public class ConnectionConfig implements IConnectionConfig {
	private NetworkConfig config;
	private String hostName;
	private int hostPort;
	private boolean rawHost;
	
	public ConnectionConfig(NetworkConfig config, boolean rawNetworkConnectionHostName) {
		this.rawHost = rawNetworkConnectionHostName;
		setConfig(config);
	}
	
	/**
	 * In non-raw mode the host becomes the 40-character lowercase hex digest of the authentication
	 * token, a dot, then the configured host, unless IGNORE_TOKEN_IN_URL drops that prefix. A port
	 * of 0 or less becomes 8128.
	 */
	void setConfig(NetworkConfig config) {
		this.config = config;
		if (rawHost)
			this.hostName = config.getHostName(); 
		else
			this.hostName = (BuildConfig.IGNORE_TOKEN_IN_URL? "" : HashUtil.encodeToString(config.getAuthenticationToken()) + ".") + config.getHostName();
		this.hostPort = config.getHostPort();
		if (this.hostPort < 1) {
			this.hostPort = 8128;
		}
	}
	
	public String getHostName() {
		return hostName;
	}
	public int getHostPort() {
		return hostPort;
	}
	public String getProperty(String key) {
		return config.getProperty(key);
	}
	public boolean isEnabled(String propertyId) {
		return config.isEnabled(propertyId);
	}

	public String getClientGuid() {
		return null;
	}

	/**
	 * Only "default_apn" is answered, and it is read from the global network config rather than
	 * the stored one; any other key gives null.
	 */
	public Object getObjectProperty(String key) {
		if ("default_apn".equals(key)) {
			return NBInternal.getInstance().getNetworkConfig().getDefaultAPN();
		}
		return null;
	}
}
