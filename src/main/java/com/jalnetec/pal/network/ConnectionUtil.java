/*
 * Turns a host string into a URL for one given scheme and can splice a port into it. fixHostName
 * adds the scheme when none is present and yields null for empty input or another scheme;
 * appendHostPort then inserts the port after the host.
 */
package com.jalnetec.pal.network;

/**
 * Utility class for common operations related to opening connections.
 */
public class ConnectionUtil {

    private ConnectionUtil() {
    };

    public static String fixHostName(String httpScheme, String hostName) {        
        if (hostName == null || hostName.length() == 0) {
            return null;
        }
        
        if (hostName.indexOf("://") == -1) {
            hostName = httpScheme + hostName;
        } else if (!hostName.startsWith(httpScheme)) {
            hostName = null;
        }

        return hostName;
    }
    
    public static String appendHostPort(String httpScheme, String hostName, int portNumber) {
        String fixedUrl = hostName;
        // A zero or negative port leaves the URL unchanged.
        if (portNumber > 0) {
            int idx = hostName.indexOf("/", httpScheme.length());
            if (idx == -1) {
                idx = hostName.length();
            }
            StringBuffer url = new StringBuffer(hostName);
            url.insert(idx, ":" + portNumber);
            fixedUrl = url.toString().toString();
        }
        
        return fixedUrl;
    }        
}
