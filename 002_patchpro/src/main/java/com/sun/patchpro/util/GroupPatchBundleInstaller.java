/*
 * Installs the required patches on a host and then on each of its associates, one host at a time,
 * and merges the per-host progress into a single progress value and a single done event for its
 * own listeners. A new PatchBundleInstaller is created for each host that is not marked ignored.
 * This object registers as that installer's listener for the duration of its install call, so
 * callbacks arrive in installPatchProgress, installPatchDone and installPatchFailed. The hostCount
 * and hostsRemaining counters join those callbacks to the overall result. The static nowInstalling
 * flag stops a second install from starting while one is running.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.manipulators.InstallFailedException;
import com.sun.patchpro.model.InstallPatchEvent;
import com.sun.patchpro.model.InstallPatchListener;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchList;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Helper class to Install patches on a Host and its associates
 * each host's latest download destination is where its patches are installed from
 * patchpro.backout.directory	is where the backout files are placed
 */
public class GroupPatchBundleInstaller
	implements InstallPatchListener
{

	/**
	 * Static, so it is shared by every instance: while it is true, install on any instance throws
	 * instead of starting.
	 */
	static public boolean nowInstalling = false;
	/**
	 * Total number of hosts in the current run (primary plus associates), set once per install and
	 * used as the divisor for overall progress.
	 */
	private	int hostCount = 1;
	/**
	 * Counts down in installPatchDone; reaching zero is what fires this object's done event.
	 */
	private	int hostsRemaining = 1;
	/**
	 * Replaced with a new Percentage on each progress callback rather than updated in place.
	 */
	private Percentage progress = new Percentage(0);
	private PatchProProperties properties;
        private PatchProProperties associateProperties;
	private Vector listeners;
	private PatchProLog log;
	private boolean debug = false;
	private PatchPro model;
        private PatchBundleInstaller   patchInstaller;
	private File installDirectory;
	private	File backoutDirectory;
        private Enumeration associateHosts;
        private Host    primaryHost;
        private Host    associateHost;

        
	public GroupPatchBundleInstaller(PatchPro incomingModel) {
	
		properties = PatchProProperties.getInstance();
		log = PatchProLog.getInstance();
		listeners = new Vector();
		model = incomingModel;
		// Debug logging is turned on only when the property is exactly the string "true".
		if (properties.getProperty("patchpro.debug", "false").equals("true"))
			debug = true;
	}

	/**
	 * Install the patches on the specified host
	 */
	public void install(Host theHost) throws InstallFailedException {
            // Refuses to start while another install is running, without touching the counters or
            // the flag.
            if(nowInstalling)
                throw new InstallFailedException ("Already Running");
            
            nowInstalling = true;
            
            // For example, a host with 2 associates gives hostCount = hostsRemaining = 3, so three
            // done callbacks are needed before the done event fires.
            hostCount = hostsRemaining = theHost.getAssociateCount() + 1;
            
            try {
		// A host whose status is ignored gets no installer; installPatchDone(null) still counts it
		// as finished so hostsRemaining can reach zero.
		if (!theHost.getSessionData().getIgnoreStatus()) {
                    
                    PatchList patches = theHost.getSessionData().getPatchesRequired();
                    
                    installDirectory = theHost.getSessionData().getLatestDownloadDestination();

                    backoutDirectory = new File(
                            properties.getProperty("patchpro.backout.directory"));
                    
                    if (debug) {
                        log.println(this, 7, "# of patches to Install is " + patches.size());
                        log.println(this, 7, "installDirectory is " + installDirectory);
                        log.println(this, 7, "backoutDirectory is " + backoutDirectory);
                    }
                    
                    // A fresh installer per host, registered before install so its progress and
                    // done callbacks reach this object while it runs.
                    patchInstaller = new PatchBundleInstaller();
                    patchInstaller.addListener(this);
                    patchInstaller.initialize(theHost);
                    patchInstaller.install(
                            theHost, patches, installDirectory,
                            backoutDirectory, model);
                    // Unregisters so callbacks from this host's installer no longer reach this
                    // object once the next host starts.
                    patchInstaller.removeListener(this);
		} else {
                    installPatchDone(null);
		}

                associateHosts = theHost.getAssociates();
                
                while (associateHosts.hasMoreElements()) {
                    associateHost = (Host)associateHosts.nextElement();
                    
                    if (!associateHost.getSessionData().getIgnoreStatus()) {
                        
                        PatchList patches = associateHost.getSessionData().getPatchesRequired();
                        
                        // Each associate's backout directory is read from properties for that
                        // associate, not from the primary host's properties.
                        properties = properties.getHostSpecificProperties(associateHost);
                        
                        installDirectory = associateHost.getSessionData().getLatestDownloadDestination();
                        
                        backoutDirectory = new File(
                                properties.getProperty("patchpro.backout.directory"));
                        
                        patchInstaller = new PatchBundleInstaller();
                        patchInstaller.addListener(this);
                        patchInstaller.initialize(associateHost);
                        // The associate form of install receives both the primary host and the
                        // associate being patched.
                        patchInstaller.install(
                                theHost, associateHost, patches, installDirectory,
                                backoutDirectory, model);
                        patchInstaller.removeListener(this);
                    } else {
                        installPatchDone(null);
                    }
                    
                }
                
            }  catch (Exception e) {
                // Any failure on any host stops the loop; the flag is cleared first so a later
                // install can run, and the cause's message is rethrown as InstallFailedException.
                log.println(this, 2, "GroupPatchBundleInstaller: Internal error. Unknown Error");
                log.printStackTrace(this, 2, e);
                nowInstalling = false;
                throw new InstallFailedException(e.getMessage());
            } finally {
                // Also unregisters from the most recent installer when an exception skipped the
                // normal removeListener call.
                if (patchInstaller != null)
                    patchInstaller.removeListener(this);
            }
            
            // Reached only when every host finished without an exception.
            nowInstalling = false;
	}

	/**
	 * @return the percent complete
	 */
	public Percentage percentComplete() {
		return progress;
	}

	/**
	 * Adds a listener for this event source
	 *
	 * @param listener			class to add to the listener queue
	 */
	public void addListener(InstallPatchListener listener) {
		synchronized(listeners) {
			listeners.addElement(listener);
		}
	}

	/**
	 * Removes a listener for this event source
	 *
	 * @param listener			class to remove from the listener queue
	 */
	public void removeListener(InstallPatchListener listener) {
		synchronized(listeners) {
			listeners.removeElement(listener);
		}
	}

	/**
	 * implements the Install Listener progress method
	 */
	public void installPatchProgress(InstallPatchEvent e) {
                int oneHostComplete;
		// a null event counts the current host as fully complete
		if (e == null) {
			// Used when a host is skipped or no event is supplied.
			oneHostComplete= 100;
		} else {
			// The event source is the per-host installer; its own percentage is the progress of
			// the host now being installed.
			PatchBundleInstaller s = (PatchBundleInstaller)e.getSource();
			oneHostComplete = s.installProgress().getPercentage();
		}
		synchronized(progress) {
                    // Finished hosts count 100 each, plus the current host's share, averaged over
                    // all hosts: with hostCount 3, hostsRemaining 2 and the current host at 50,
                    // this gives (1*100 + 50) / 3 = 50.
                    progress = new Percentage((int)((((hostCount - hostsRemaining)*100)+(double)oneHostComplete)/(double)hostCount));
		}
		// Every progress callback, including the null case, is forwarded as a new event whose
		// source is this object.
		dispatchProgressEvent(new InstallPatchEvent(this, "Installing updates"));
	}


	/**
	 * Implements the Install Listener patch Done Event
	 */
        public void installPatchDone(InstallPatchEvent e) {
            // Pre-decrement, so with hostCount 3 the first two calls only count down and the third
            // fires the done event.
            if (--hostsRemaining == 0)
                dispatchDoneEvent(new InstallPatchEvent(this));
	}

	/**
	 * Implements the Install Patch Listener failed method
	 */
	public void installPatchFailed(InstallPatchEvent e)
	{
		// A failure is passed on to this object's listeners as the same event object, without
		// changing the counters.
		dispatchFailedEvent(e);
	}


	/**
	 * Calls each registered listener in the order it was added; the dispatchDoneEvent and
	 * dispatchFailedEvent methods below work the same way.
	 */
	private void dispatchProgressEvent(InstallPatchEvent event) {
		Enumeration els = listeners.elements();
		InstallPatchListener l;

		while (els.hasMoreElements()) {
			l = (InstallPatchListener)els.nextElement();
			l.installPatchProgress(event);
		}

	}

	private void dispatchDoneEvent(InstallPatchEvent event) {
		Enumeration els = listeners.elements();
		InstallPatchListener l;

		while (els.hasMoreElements()) {
			l = (InstallPatchListener)els.nextElement();
			l.installPatchDone(event);
		}
	}

	private void dispatchFailedEvent(InstallPatchEvent event) {
		Enumeration els = listeners.elements();
		InstallPatchListener l;

		while (els.hasMoreElements()) {
			l = (InstallPatchListener)els.nextElement();
			l.installPatchFailed(event);
		}
	}

}
