/*
 * Opens a URL in an external browser by trying launch commands in turn until one starts. execURL
 * rejects a malformed URL first. It then tries a desktop web client at a fixed path, a browser
 * found through the PATH, and the same browser at two fixed install locations, with launchMozilla
 * making each browser attempt. A true result means only that a process was started, not that the
 * page loaded.
 */
package com.sun.cns.basicreg.wizard.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

public class Web {
	private static final Logger LOG = Logger.getLogger(Web.class.getName());
	
    public static boolean execURL(String url)
    {
	LOG.info("execute the link: " + url);
    URL urlURL = null;
    
    try {
		urlURL = new URL(url);
    } catch(MalformedURLException ex) {
    	LOG.severe("Unable to create URL from String: " + url);
		return(false);
    }   

    try
    {
    	String[] browserExec = {"/usr/dt/bin/sdtwebclient", url};
        // If the program is absent, exec throws, and control falls through to the browser
        // attempts.
        Runtime.getRuntime().exec(browserExec);
        return true;
    }
   	catch (Exception ex)
   	{
   		LOG.info("stdwebclient  failed: " + ex.getMessage());
    }

    if(launchMozilla("mozilla", url)) {
		return(true);
    }

    if(launchMozilla("/usr/sfw/bin/mozilla", url)) {
		return(true);
    }    

    if(launchMozilla("/usr/local/bin/mozilla", url)) {
		return(true);
    }    

    LOG.severe("Unable to launch URL: " + url);
    return(false);
    }    

	private static boolean launchMozilla(String mozillaPath, String url) {
        try
        {
        	
    		// An absolute path is checked for existence first, so a missing install is skipped
    		// without running anything. A bare name is left to exec's PATH lookup.
    		if(mozillaPath.startsWith("/")) {
    			LOG.info("CHECKING: " + mozillaPath);
    			File mozillaFile = new File(mozillaPath);
				
    			if(!mozillaFile.exists()) {
					return(false);
    			}
    		}
    		
        	String[] isRunningCmd = {mozillaPath, "-remote", "openURL(" + url + ",new-window)"};
        	String[] basicCmd = {mozillaPath, url};
        	
        	// This first asks an already-running browser to open the URL in a new window and waits
        	// for that command. A nonzero exit starts a fresh browser with the URL instead. If the
        	// wait is interrupted, exitCode keeps its initial 1 and the fresh launch runs.
        	int exitCode = 1;
        	Process p = Runtime.getRuntime().exec(isRunningCmd);
        	
        	try {
        		exitCode = p.waitFor();
			} catch(InterruptedException ex) {
			}
        	
        	if(exitCode != 0) {
        		Runtime.getRuntime().exec(basicCmd);
        	}
        	
            return true;
        }
       	catch (Exception ex)
       	{
       		LOG.info(mozillaPath + " failed: " + ex.getMessage());
        }	
		
		return(false);
	}
}
