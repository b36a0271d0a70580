/*
 * Opens SSL connections through an HTTP proxy. Every socket-creating overload funnels into the
 * four-argument createSocket, which connects a plain socket to the proxy, sends CONNECT and checks
 * the reply, then hands the tunnelled socket to the platform's default SSL factory. Cipher suite
 * queries go to that same default factory.
 */
package com.sun.patchpro.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * <code>SSLTunnelSocketFactory</code> makes SSL sockets through an https proxy: a socket to the
 * proxy is tunnelled with CONNECT to the server, and SSL is layered on top of it.
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {
    private String tunnelHost;
    private int tunnelPort;
    private SSLSocketFactory dfactory;

    /**
     * @param proxyHost host of the https proxy
     * @param proxyPort port of the https proxy
     */
    public SSLTunnelSocketFactory(String proxyHost, String proxyPort) {
	tunnelHost = proxyHost;
	tunnelPort = Integer.parseInt(proxyPort);
	dfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public Socket createSocket(String host, int port) throws IOException {
	return createSocket(null, host, port, true);
    }

    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException {
	return createSocket(null, host, port, true);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
	return createSocket(null, host.getHostName(), port, true);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort) throws IOException {
	return createSocket(null, address.getHostName(), port, true);
    }

    /**
     * Layers SSL over <code>s</code>, which is already tunnelled to the server; when it is null,
     * the tunnel through the proxy is made first.
     */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
	// Only a null socket triggers a new proxy connection and CONNECT; a socket passed in by the
	// caller is assumed to be tunnelled already.
	if (s == null) {
	    s = new Socket(tunnelHost, tunnelPort);
	    doTunnelHandshake(s, host, port);
	}
	// The SSL layer is given the real server's host and port, not the proxy's, so the SSL session
	// is set up for the server.
	return dfactory.createSocket(s, host, port, autoClose);
    }

    /**
     * Asks the proxy to CONNECT to host:port and reads its reply headers.
     *
     * @throws IOException if the proxy does not answer 200.
     */
    private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
	OutputStream out = tunnel.getOutputStream();
	out.write(("CONNECT " + host + ":" + port + " HTTP/1.0\r\n"
		   + "User-Agent: " + System.getProperty("java.version") + "\r\n\r\n").getBytes("US-ASCII"));
	out.flush();

	// The reply headers end with an empty line.
	InputStream in = tunnel.getInputStream();
	StringBuffer reply = new StringBuffer();
	int newlines = 0;
	// Counts consecutive line feeds and ignores carriage returns, so both "\n\n" and "\r\n\r\n"
	// end the loop; any other character resets the count. For "HTTP/1.0 200 OK\r\n\r\n" the count
	// reaches 2 at the last \n. Reading one byte at a time leaves nothing past the headers unread
	// for the SSL layer.
	while (newlines < 2) {
	    int c = in.read();
	    if (c < 0)
		throw new IOException("Unexpected EOF from proxy " + tunnelHost + ":" + tunnelPort);
	    if (c == '\n')
		newlines++;
	    else if (c != '\r')
		newlines = 0;
	    reply.append((char) c);
	}
	String status = reply.toString();
	int eol = status.indexOf('\n');
	if (eol >= 0)
	    status = status.substring(0, eol).trim();
	// Only the first line is checked. "HTTP/1.1 200 Connection established" passes, while
	// "HTTP/1.0 407 Proxy Authentication Required" closes the socket and throws.
	if (!status.startsWith("HTTP/") || status.indexOf(" 200") < 0) {
	    tunnel.close();
	    throw new IOException("Unable to tunnel through " + tunnelHost + ":" + tunnelPort
				  + ". Proxy returns \"" + status + "\"");
	}
    }

    public String[] getDefaultCipherSuites() {
	return dfactory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
	return dfactory.getSupportedCipherSuites();
    }
}
