/*
 * Reads and writes the http and https proxy system properties as one Properties set.
 * setProxySettings first checks that an enabled proxy accepts a TCP connection, then copies every
 * key across, then installs or removes a default Authenticator for the proxy user.
 * getProxySettings reads the same keys back, so a caller can save the current set and restore it
 * later.
 */
package com.sun.cns.basicreg.common;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Keeps the http and https proxy settings as the Java system properties that every later
 * URLConnection of this virtual machine uses, with the proxy user and password answered through
 * the default Authenticator.
 */
public class ProxyManager {

    private static final Logger LOG = Logger.getLogger(ProxyManager.class.getName());

    /**
     * These are the suffixes handled, each under both http. and https.; for example, proxyHost
     * gives http.proxyHost and https.proxyHost.
     */
    private static final String[] KEYS = {
        "proxySet", "proxyHost", "proxyPort", "proxyUser", "proxyPassword"
    };

    private static ProxyManager instance = null;

    private ProxyManager() {
    }

    public static synchronized ProxyManager getInstance() {
        if (instance == null) instance = new ProxyManager();
        return instance;
    }

    /**
     * The current http.* and https.* proxy settings; a key that is not set is left out.
     */
    public Properties getProxySettings() {
        Properties props = new Properties();
        // Each key is copied only when it is set, because copy removes an absent key from the new
        // set.
        for (int i = 0; i < KEYS.length; i++) {
            copy(System.getProperties(), props, "http." + KEYS[i]);
            copy(System.getProperties(), props, "https." + KEYS[i]);
        }
        return props;
    }

    /**
     * Applies the given http.* and https.* proxy settings. When a proxy is enabled
     * (http.proxySet "true") it must accept a connection first; otherwise nothing changes and
     * false is returned. A disabled proxy clears the host and port, so connections go direct.
     */
    public boolean setProxySettings(Properties props) {
        // Only the http.* values decide whether the proxy is on and which host and port are
        // probed. The https.* values are copied without a check.
        boolean enabled = "true".equals(props.getProperty("http.proxySet"));
        if (enabled) {
            try {
                // A plain socket connect with a 5000 ms timeout. A missing host, or a missing or
                // non-numeric port, also throws here and returns false before anything is changed.
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(props.getProperty("http.proxyHost"),
                    Integer.parseInt(props.getProperty("http.proxyPort").trim())), 5000);
                socket.close();
            } catch (Exception e) {
                LOG.severe("proxy connection failed: " + e);
                return false;
            }
        }
        // copy removes keys that props lacks, so the applied set replaces the old one rather than
        // merging with it.
        for (int i = 0; i < KEYS.length; i++) {
            copy(props, System.getProperties(), "http." + KEYS[i]);
            copy(props, System.getProperties(), "https." + KEYS[i]);
        }
        // When the proxy is off, the host properties are cleared even if props supplied them, so
        // later connections have no proxy host to use.
        if (!enabled) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("https.proxyHost");
        }
        final String user = props.getProperty("http.proxyUser");
        // The password defaults to empty, so toCharArray never sees null.
        final String password = props.getProperty("http.proxyPassword", "");
        // The Authenticator is process-wide. With no user, or with the proxy off, it is removed so
        // no earlier credentials answer later prompts.
        if (enabled && (user != null) && (user.trim().length() > 0)) {
            Authenticator.setDefault(new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Server prompts get null, so the proxy user and password are given only to
                    // the proxy.
                    if (getRequestorType() != RequestorType.PROXY) return null;
                    return new PasswordAuthentication(user, password.toCharArray());
                }
            });
        } else {
            Authenticator.setDefault(null);
        }
        return true;
    }

    /**
     * Copies one key, or deletes it from to when from lacks it.
     */
    private static void copy(Properties from, Properties to, String key) {
        String value = from.getProperty(key);
        if (value != null) {
            to.setProperty(key, value);
        } else {
            to.remove(key);
        }
    }
}
