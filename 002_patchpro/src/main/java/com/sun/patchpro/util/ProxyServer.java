/*
 * Copies the proxy host and port from the PatchPro properties into the JVM system properties, for
 * both HTTP and HTTPS, when the instance is built.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProProperties;

public class ProxyServer
{
    private static ProxyServer proxyServer;
    protected PatchProProperties properties;

    public ProxyServer()
    {
        properties = PatchProProperties.getInstance();

	String host = properties.getProperty("patchpro.proxy.host");
	String port = properties.getProperty("patchpro.proxy.port");
        // If either value is null or empty, the system properties are left untouched, so no proxy
        // is configured here.
        if (host == null || port == null || host.compareTo("") == 0 || port.compareTo("") == 0 )
	    // properties not set, default to no proxy server
            return;

	System.getProperties().put("http.proxyHost", host);
	System.getProperties().put("http.proxyPort", port);
	System.getProperties().put("https.proxyHost", host);
	System.getProperties().put("https.proxyPort", port);
    }

    /**
     * Synchronized so that concurrent first callers of getInstance share a single instance.
     */
    public synchronized static ProxyServer getInstance()
    {
	if (proxyServer == null)
	   proxyServer = new ProxyServer();

	return(proxyServer);
    }
}
