package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProProperties;

import java.io.File;

/*
* Shutdown thread that removes a remaining foot print file.
*/

public class ShutDownThread extends Thread {
	boolean debug = false;
	PatchProProperties properties = null;
	FootPrints footPrints = FootPrints.getInstance();
	File footPrintFile = null;
	
	/**
	 * Marks the shutdown in the properties and removes the foot print file, if any.
	*/ 
	public synchronized void run() {
		try {
			// get the properties
			properties = PatchProProperties.getInstance();
			debug = properties.getProperty("patchpro.debug").equals("true");
			// record that a shutdown has taken place
			properties.setProperty("patchpro.internal.shutdown", "true");
			
			// remove any existing foot prints because we are 
			// about to terminate the application.
			footPrintFile = footPrints.getPatchFile();
			if(footPrintFile != null){
				if(debug) {System.err.println("Shutdown process needs to remove the foot print file : " + footPrintFile.getAbsolutePath());}
				
				// The delete result is ignored, so the next message prints even if the file
				// remains.
				footPrintFile.delete();
				
				if(debug) {System.err.println("Foot print file : " + footPrintFile.getAbsolutePath() + " has been removed.");}
			}
		}
		catch(Exception e) {
			// Failures are only reported on stderr and nothing is rethrown.
			System.err.println("Unexpected exception detected: " + e.getMessage());
		}
	}
}
