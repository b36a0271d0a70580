/*
 * Streams the content of a URL while reporting download progress to registered listeners. The
 * constructor normalizes the URL and reads settings. connectToURL must then be called: it opens
 * the connection, adds authorization headers, sends any POST body and turns HTTP errors into
 * IOExceptions. It also sets up the buffered stream and progress counters that every read, header
 * and status method relies on. The read methods count bytes into totalbytes and fire progress,
 * done and failure events to each DownloadListener under the listeners lock. A cancel flag makes
 * later reads fail, and checkFreeSpace is a standalone static disk space probe.
 */
package com.sun.patchpro.util;

import com.sun.cc.platform.clientsignature.CNSClientSignature;
import com.sun.cc.platform.clientsignature.CNSSignException;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.security.SSLTunnelSocketFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

public class Downloader extends InputStream {
	protected URL sourceURL;

	private String postHeaderString = null;

	private int contentLength;

	private URLConnection connection;

	/**
	 * Bytes read by read(byte[], int, int) since the last progress event; they are moved into
	 * totalbytes once the count reaches getBufferLength().
	 */
	private int numBytesRead;

	/**
	 * Number of bytes that make up one percent of the content, at least 1 once resetProgress has
	 * run; getStatus divides by it.
	 */
	protected int onePercent;

	/**
	 * Running count of bytes credited toward progress, which getStatus reports as a percentage.
	 */
	protected int totalbytes;

	private boolean protocolIsFile = false;

	private boolean fileIsAccessible = false;

	private LocalizedMessages msgcat;

	private String protocol;

	/**
	 * Fraction of the content length (5%) read between progress events in read(byte[], int, int).
	 */
	private final static double PERCENT = 0.05;

	/**
	 * Content length used when the connection reports none, and the upper bound on
	 * getBufferLength.
	 */
	private final static int MAXBUFFERSIZE = 1024 * 1024;

	protected boolean contract;

	protected boolean cancelEnabled;

	protected String user;

	protected String password;

	private Vector listeners;

	protected BufferedInputStream in;

	protected PatchProLog log;

	private PatchProProperties properties;

	private CCRCmdLine ccrCmdLine;

	/**
	 * Set in setSignatureHeader from patchpro.ispatchserver; it chooses the _1 or _0 prefix of the
	 * signature header.
	 */
	boolean isPatchServer = false;

	private boolean debug = false;

	/**
	 * When true, printTaggedMessage writes status lines to standard output; otherwise it prints
	 * nothing.
	 */
	boolean internalStatus = false;

	protected static final int ONE_MINUTE = 1000 * 60;

	public Downloader(URL url) {
		this(url, "", false, "", "");
	}

	/**
	 * An empty headerString means no request body is sent; when contract is true, connectToURL
	 * sends user and password as Basic authorization.
	 */
	public Downloader(URL url, String headerString, boolean contract, String user,
			String password) {
		this.connection = null;
		this.sourceURL = null;
		this.contentLength = 0;
		this.numBytesRead = 0;
		this.protocol = "";
		this.user = null;
		this.password = null;
		this.sourceURL = url;
		this.protocol = this.sourceURL.getProtocol();
		this.postHeaderString = headerString;
		this.contract = contract;
		this.user = user;
		this.password = password;
		this.totalbytes = 0;
		this.cancelEnabled = false;
		this.log = PatchProLog.getInstance();
		this.ccrCmdLine = CCRCmdLine.getInstance();
		String filename = sourceURL.getFile();
		if (!filename.endsWith("/") && protocol.equalsIgnoreCase("https")) {
			try {
				this.sourceURL = new URL(protocol, sourceURL.getHost(), sourceURL.getPort(), filename + "/");
				log.println(this, 4, "appended missing slash to specified source URL");
			} catch (MalformedURLException mfe) {
				this.sourceURL = url;
			}
		}
		properties = PatchProProperties.getInstance();
		msgcat = new LocalizedMessages(properties.getLocale());
		debug = properties.getProperty("patchpro.debug","false").equals("true");
		String internal = properties.getProperty("patchpro.internal.statustags", "false");
		if (internal.equals("true")) {
                        internalStatus = true;
                }


		// For file URLs, readability is checked once here, and getResponseCode later answers 200
		// or 404 from this result rather than from the connection.
		if (protocol.compareTo("file") == 0) {
			this.protocolIsFile = true;
			File f = new File(sourceURL.getFile());
			if (f.exists() && f.canRead()) {
				this.fileIsAccessible = true;
			}
		}
		listeners = new Vector();
	}

	public void connectToURL() throws IOException {

		connection = sourceURL.openConnection();

		// When both https.proxyHost and https.proxyPort are set and non-empty, HTTPS traffic is
		// tunnelled through that proxy by a custom socket factory.
		if (connection instanceof HttpsURLConnection) {
			String proxy_host = System.getProperty("https.proxyHost");
			String proxy_port = System.getProperty("https.proxyPort");
			if ((proxy_host != null) && (proxy_port != null)
					&& (proxy_host.length() > 0) && (proxy_port.length() > 0)) {
				((HttpsURLConnection)connection)
						.setSSLSocketFactory(new SSLTunnelSocketFactory(
								proxy_host, proxy_port));
			}
		}

		connection.setAllowUserInteraction(true);

		if (contract == true) {
			setAuthentication(user, password);
		}

		// A failed asset id lookup is fatal: each exception type prints its own tagged status code
		// and the process exits with status 1. A lock error first waits one minute before exiting.
		String assetId = "";
		try {
			assetId = ccrCmdLine.get("cns.assetid");
		} catch (Exception ex) {
			log.printStackTrace(this, 3, (Throwable) ex);
			if (ex instanceof PropertyNotDefinedException) {
				printTaggedMessage("STATUS ANALYZE END", "ANALYZE.6", "\""+msgcat.getMessage("tagstatusmsg.ANALYZE_CODE_CCR_PROPERTY_NOT_DEFINED" ,"Error occured while retrieving the system assetid. The assetid property is not defined in declarations. Client configuration registry returned error code 1.")+"\"",(String)null);  
			} else if (ex instanceof PropertyNotSpecifiedException) {
				printTaggedMessage("STATUS ANALYZE END", "ANALYZE.7", "\""+msgcat.getMessage("tagstatusmsg.ANALYZE_CODE_CCR_PROPERTY_NOT_SPECIFIED" ,"Error occured while retrieving the system assetid. The assetid property is declared but not overridden. Client configuration registry returned error code: 2.")+"\"",(String)null);
			} else if (ex instanceof LockException) {
				printTaggedMessage("STATUS ANALYZE END", "ANALYZE.8", "\""+msgcat.getMessage("tagstatusmsg.ANALYZE_CODE_CCR_ERROR_LOCKED_RC3" ,"Error occured while retrieving the system assetid. The system cannot access the client configuration registry. Retry. CCR returned error code: 3.")+"\"",(String)null);
				try {
		      			Thread.sleep(ONE_MINUTE);
                  		} catch (java.lang.InterruptedException e) { 
					log.printStackTrace(this, 3, (Throwable) e);
				}
			} else if(ex instanceof InvalidParameterException) {
				printTaggedMessage("STATUS ANALYZE END", "ANALYZE.9", "\""+msgcat.getMessage("tagstatusmsg.ANALYZE_CODE_CCR_ERROR_INVALID_PARAMETER" ,"Error occured while retrieving the system assetid. The SUNWcnsPltfmCCR installed on the system is incompatible with this version of smpatch. CCR returned error code: 4.")+"\"",(String)null);
			} else if(ex instanceof CCRIOException) {
				printTaggedMessage("STATUS ANALYZE END", "ANALYZE.10", "\""+msgcat.getMessage("tagstatusmsg.ANALYZE_CODE_CCR_ERROR_IO" ,"Error occured while retrieving the system assetid. Verify if the system is registered. CCR returned error code: 5.")+"\"",(String)null);
			} else if(ex instanceof PrivilegedAccessDeniedException) {
				printTaggedMessage("STATUS ANALYZE END", "ANALYZE.11", "\""+msgcat.getMessage("tagstatusmsg.ANALYZE_CODE_CCR_ERROR_PRIVILEGED_ACCESS_DENIED" ,"Error occured while retrieving the system assetid. Verify the permissions to access the assetid. CCR returned error code: 6.")+"\"",(String) null);
			} else {
				printTaggedMessage("STATUS ANALYZE END", "ANALYZE.8", "\""+msgcat.getMessage("tagstatusmsg.ANALYZE_CODE_CCR_ERROR_LOCKED_RC7" ,"Error occured while retrieving the system assetid. CCR returned error code: 7.")+"\"",(String)null);
			}
			System.exit(1);
		}

		// A null or single-space asset id counts as none, so no signature is generated and the
		// header carries an empty id and signature.
		if (assetId == null || assetId.equals(" ")) {	
			assetId = "";
		}

		String signature = "";
		String errorCode = null;

		if (!assetId.equals("")) {
			byte[] brandIDs = null;
			brandIDs = assetId.getBytes();
			// The signature is computed over the asset id bytes in the platform default charset;
			// if signing fails, the header is still set with an empty signature.
			try {
				signature = CNSClientSignature.genSigString(brandIDs);
			} catch (CNSSignException ex) {
				log.printStackTrace(this, 3, (Throwable) ex);
			}
		}
		setSignatureHeader(assetId, signature);

		// A non-empty header string is sent as the request body; setDoOutput must precede
		// getOutputStream, which otherwise refuses to open an output stream.
		if (postHeaderString.compareTo("") != 0) {
			connection.setDoOutput(true);
			// A PrintWriter is used so that checkError can be called.
			PrintWriter outStream = new PrintWriter(connection.getOutputStream());
			outStream.print(postHeaderString);
			outStream.flush();
			if (outStream.checkError() == true) {
				log.println(this, 4, "PrinterWriter error!");
			}
			outStream.close();
		}

		// Turn an HTTP error into an IOException carrying the response message.
		try {
			// Fetching the input stream sends the request. For HTTP connections, an error status
			// is rethrown as an IOException whose message is the server's response message, with
			// the original as cause. Other connection types, or a missing message, rethrow the
			// original exception.
			InputStream iS = connection.getInputStream();
		} catch (IOException ex) {
			InputStream err = null;
			String errorMsg;

			if (!(this.connection instanceof HttpURLConnection)) {
				throw ex;
			}

			errorMsg = ((HttpURLConnection)this.connection).getResponseMessage();
			if (debug) {
				System.err.println("... Caught IO Exception.");
				System.err.println("((HttpURLConnection)connection).getResponseCode() : " + ((HttpURLConnection)this.connection).getResponseCode());
				System.err.println("((HttpURLConnection)connection).getResponseMessage() : " +((HttpURLConnection)this.connection).getResponseMessage());
			}

			if (errorMsg == null) {
				throw ex;
			}

			IOException ioe = new IOException(errorMsg);
			ioe.initCause(ex);
			throw ioe;
		}

		// Runs only after the request succeeded, so the content length used for the progress
		// counters comes from the actual response.
		resetProgress();

		try {
			in = new BufferedInputStream(connection.getInputStream());
		} catch (Exception e) {
			// Any non-IOException from getInputStream is rewrapped, so callers need to handle only
			// IOException.
			if (e instanceof IOException) {
				throw (IOException) e;
			} else {
				log.println(this, 4,"URLConnection.getInputStream threw an exception which is not of type IOException as described in the Java API specification.");
				throw new IOException(e.toString());
			}
		}
	}

	/**
	 * Joins the parts with spaces, stopping at the first null part after statusCode. For example,
	 * ("STATUS ANALYZE END", "ANALYZE.9", msg, null) prints STATUS ANALYZE END ANALYZE.9 followed
	 * by the quoted msg. Prints only when internalStatus is set.
	 */
	private void printTaggedMessage(String statusCode, String analyzeErrorCode, String msg, String statusInfo) {
		String nsStatusString = "";

		if (debug) System.out.println("Entered printTaggedMessage()");
		if (internalStatus) {
			if (analyzeErrorCode == null) {
				nsStatusString = statusCode;
			} else { 
				if (msg == null) {
					nsStatusString = statusCode + " " + analyzeErrorCode;
				} else {
					if (statusInfo == null) {
						nsStatusString = statusCode + " " + analyzeErrorCode + " " + msg;
					} else {
						nsStatusString = statusCode + " " + analyzeErrorCode + " " + msg + " " +statusInfo;
		
						if (debug) System.out.println("printTaggedMessage(): msg: " + nsStatusString);;
					}
				}
			}
			System.out.println(nsStatusString.trim());	
		}
	} 
					

	/**
	 * Adding and removing lock the listeners vector, the same lock the event methods hold while
	 * notifying, so the list can't change mid-notification.
	 */
	public void addListener(DownloadListener l) {
		synchronized (listeners) {
			listeners.addElement(l);
		}
	}

	public void removeListener(DownloadListener l) {
		synchronized (listeners) {
			listeners.removeElement(l);
		}
	}

	public String getContentType() {
		return this.connection.getContentType();
	}

	/**
	 * Returns MAXBUFFERSIZE (1048576) when the length is unknown (-1) or the call throws, so
	 * callers never see -1.
	 */
	public int getContentLength() {
		int content_length;
		try {
			if ((content_length = this.connection.getContentLength()) == -1) {
				content_length = MAXBUFFERSIZE;
			}
		} catch (Exception e) {
			log.println(this, 4,"URLConnection.getContentLength threw an exception instead of returning -1 as described in the Java API specification.");
			content_length = MAXBUFFERSIZE;
		}
		return content_length;
	}

	/**
	 * Five percent of the content length, at least 1 and capped at 1 MiB. For example, 200000 bytes
	 * gives 10000, and 40 MiB gives 1 MiB.
	 */
	public int getBufferLength() {
		double size = (getContentLength() * PERCENT);
                if (size > MAXBUFFERSIZE) {

			size = MAXBUFFERSIZE;
		}
		return Math.max(1, (int)size);
	}

	/**
	 * Always reports one byte available, whatever is actually buffered.
	 */
	public int available() {

		return 1;
	}

	/**
	 * Whole percent read so far: totalbytes 125000 with onePercent 2500 gives 50. If a Percentage
	 * can't be built from the value, 100 is reported instead. resetProgress must have run first so
	 * that onePercent is set.
	 */
	public Percentage getStatus() {
		int value = (int) ((long) totalbytes / onePercent);
		Percentage retvalue;
		try {
			retvalue = new Percentage(value);
		} catch (Exception pe) {
			log.println(this, 4,"Downloader.getStatus(): Unable to create a Percentage from " + value + ".");
			retvalue = new Percentage(100);
		}

		return retvalue;
	}

	public Percentage getProgress() {
		return getStatus();
	}

	/**
	 * Called from connectToURL; caches the content length, derives onePercent from it and clears
	 * the batch counter.
	 */
	protected void resetProgress() {
		this.contentLength = getContentLength();
		// Integer division: 250000 gives 2500; any length under 100 gives 1.
		onePercent = Math.max(1, contentLength / 100);
		numBytesRead = 0;
	}

	/**
	 * After cancelDownload, every call fires a failure event and returns -1 without reading.
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {

		if (cancelEnabled) {
			sendFailureEvent();
			return -1;
		}

		int bytes_read = in.read(buffer, offset, length);

		// At end of stream, a done event fires if the cached content length is non-negative, else
		// a failure event; -1 is still returned to the caller.
		if (bytes_read == -1) {
			if (contentLength >= 0) {
				sendDoneEvent();
			} else {
				sendFailureEvent();
			}
		}

		// Bytes are batched. With a 200000-byte body getBufferLength is 10000, so totalbytes
		// advances and a progress event fires about every 10000 bytes rather than on every call.
		numBytesRead += bytes_read;
		if (numBytesRead >= getBufferLength()) {

			totalbytes += numBytesRead;
			numBytesRead = 0;
			updateProgress();
		}

		return bytes_read;
	}

	/**
	 * Single-byte read with the same cancel and end-of-stream handling; every call adds one to
	 * totalbytes.
	 */
	public int read() throws IOException {

		if (cancelEnabled) {

			sendFailureEvent();
			return -1;
		}

		int byte_read = in.read();

		if (byte_read == -1) {
			if (contentLength >= 0) {
				sendDoneEvent();
			} else {
				sendFailureEvent();
			}
		}

		totalbytes++;

		// Progress fires whenever totalbytes hits a multiple of five percent; onePercent 2500
		// gives an event every 12500 bytes.
		if (totalbytes % (onePercent * 5) == 0) {
			updateProgress();
		}

		return byte_read;
	}

	public void close() throws IOException {
		in.close();
	}

	/**
	 * Each listener gets a new DownloadEvent sourced from this stream, called on the reading
	 * thread while the listeners lock is held.
	 */
	protected void updateProgress() {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {

                                ((DownloadListener) listeners.elementAt(i))
						.downloadProgress(new DownloadEvent(this));
			}
		}

	}

	protected void sendDoneEvent() {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {

				((DownloadListener) listeners.elementAt(i))
						.downloadDone(new DownloadEvent(this));
			}
		}

	}

	protected void sendFailureEvent() {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {

				((DownloadListener) listeners.elementAt(i))
						.downloadFailed(new DownloadEvent(this));
			}
		}

	}

	/**
	 * Uses the same downloadFailed callback as sendFailureEvent, so listeners get no separate
	 * signal for authentication failures.
	 */
	public void sendAuthenticationFailureEvent() {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {

				((DownloadListener) listeners.elementAt(i))
						.downloadFailed(new DownloadEvent(this));
			}
		}
	}

	/**
	 * Only sets a flag; the stream stays open, and the next read call fires the failure event.
	 */
	public void cancelDownload() {
		cancelEnabled = true;
	}

	public boolean isCancelEnabled() {
		return cancelEnabled;
	}

	/**
	 * Returns the text between the first double quote and the header's last character; Basic
	 * realm="patches" gives patches.
	 */
	public String getAuthenticationDomain() {
		String main_str = this.connection.getHeaderField("WWW-Authenticate");
		int start_quote = main_str.indexOf('"');
		String domain_str = main_str.substring(start_quote + 1, main_str
				.length() - 1);
		return domain_str;
	}

	/**
	 * Builds _1 or _0, then assetID, a colon and the signature, then sends it Base64-encoded as a
	 * Basic Authorization header. A non-patch-server with asset A1 and signature S gives _0A1:S.
	 */
	public void setSignatureHeader(String assetID, String signature) {
		StringBuffer authrBuff = new StringBuffer();
		String authrInitString = "_";
		isPatchServer = properties.getProperty("patchpro.ispatchserver").equals("true");
		if (isPatchServer) {
			authrInitString += "1";
		} else {
			authrInitString += "0";
		}
		authrBuff.append(authrInitString).append(assetID).append(':').append(
				signature);

		Base64 base64 = new Base64();
		String strBase64 = base64.encodePart(authrBuff.toString().getBytes());
		this.connection.setRequestProperty("Authorization", "Basic "
				+ strBase64);
	}

	/**
	 * Sends username:pswd Base64-encoded as a Basic Authorization header; the connection must be
	 * open but not yet connected, as in connectToURL.
	 */
	public void setAuthentication(String username, String pswd) {
		StringBuffer authrBuff = new StringBuffer();
		String userPassword = null;
		authrBuff.append(username).append(':').append(pswd);
		Base64 encoder = new Base64();
		userPassword = encoder.encodePart(authrBuff.toString().getBytes());

		this.connection.setRequestProperty("Authorization", "Basic "
				+ userPassword);
	}

	/**
	 * File URLs answer from the constructor's readability check; other URLs are treated as HTTP.
	 * An IOException while asking yields 500.
	 */
	public int getResponseCode() {
		int responseCode = 0;
		try {
			if (this.protocolIsFile) {
				if (fileIsAccessible) {
					responseCode = 200;
				} else {
					responseCode = 404;
				}
			} else {
				responseCode = ((HttpURLConnection)connection)
						.getResponseCode();
		 	log.println(this,4,"response code is "+ responseCode);
			}

		} catch (IOException exp) {
			log.println(this, 3,"Downloader.getResponseCode() : IOException"+exp.getMessage());
			responseCode = 500;
		}
		return responseCode;
	}

	public String getHeaderField(String key) {
		return this.connection.getHeaderField(key);
	}

	/**
	 * Checks for room for length bytes by sizing a probe file named after patchFile with a .raf
	 * suffix, and returns true if setLength succeeded. Synchronized on the class, so two checks
	 * can't use a probe file at once.
	 */
	public final static synchronized boolean checkFreeSpace(File patchFile, long length) {
		boolean rc = false;
		File rafFile = null;
		RandomAccessFile raf = null;

		try {
			rafFile = new File(patchFile.getAbsolutePath() + ".raf");
			
			// Removes any probe left by an earlier check so the new one starts empty.
			rafFile.delete();
			raf = new RandomAccessFile(rafFile, "rw");
			raf.setLength(length);
			rc = true;
		} catch (FileNotFoundException fnfe) {
			PatchProLog.getInstance().printStackTrace(fnfe, 3, (Throwable)fnfe);
		} catch (IOException ioe) {
		} finally {
			// The probe is deleted whenever it was opened, including when setLength threw, in
			// which case false is returned.
			if (raf != null) {
				try {
					raf.close();
					rafFile.delete();
				} catch (IOException ioe) {
				}
				raf = null;
				rafFile = null;
			}
		}

		return rc;
	}
}
