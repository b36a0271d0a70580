/*
 * A background thread reads standard input line by line until a trimmed line equals the cancel
 * string, then flags cancellation both locally and in the CancelManager singleton and stops.
 * listenMode is true only while the read loop runs, and stopListen interrupts the thread captured
 * by run.
 */
package com.sun.patchpro.cli;

import com.sun.patchpro.model.CancelManager;
import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class StdInListener extends Thread {

	private PatchProProperties properties;
	private boolean listenMode = false;
	private boolean cancelRequested = false;
	private String cancelString = "patchpro.internal.cancel=true";
	private Thread myself;
	private boolean debug = false;

	/*
	 * Listen the STDIN in a loop to wait for the cancel message.
	 * Upon getting it, set the cancel request to the cancel manager.
	 */
	public void run() {
		String line = null;

		BufferedReader br = null;
		// This is set only once run starts, so stopListen called earlier does nothing.
		myself = Thread.currentThread();
		printMsg("Listen to STDIN for cancel message .... ");
		try {
			br = new BufferedReader(new InputStreamReader(System.in));
			listenMode = true;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// Trimming first lets the cancel string match despite surrounding whitespace.
				if (line != null && line.equals(cancelString)) {
					printMsg("Cancel command received.");
					cancelRequested = true;
					CancelManager.getInstance().setCancelRequested(true);
					break;
				}
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			// This clears the flag on end of input, on cancel, or on any exception.
			listenMode = false;
		}
	}

	public void stopListen() {
		if (myself != null && myself.isAlive()) myself.interrupt();
	}

	public boolean isListenMode() {
		return listenMode;
	}

	public StdInListener() {
		properties = PatchProProperties.getInstance();
		// Any value other than exactly "true", including a missing property, leaves debug output
		// off.
		debug = (properties.getProperty("patchpro.debug", "false").equals("true"));
	}

	private void printMsg(String msg) {
		if (debug) System.out.println(msg);
	}
}
