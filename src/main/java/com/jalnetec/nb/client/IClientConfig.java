/*
 * Gives the client its NetworkConfig, a template stream, formatters, and property lookups keyed by
 * IClientProperties; BuildConfig reads flags through isEnabled and getProperty.
 */
package com.jalnetec.nb.client;

import java.io.InputStream;

public interface IClientConfig {

    public NetworkConfig getNetworkConfig();

    public InputStream getTemplateStream();

    public boolean isEnabled(int property);

    public String getProperty(int property);

    public String formatPhoneNum(Object object);

    public String formatLocation(Object object);

    public String formatRouteSettings(Object object);

}
