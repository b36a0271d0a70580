/*
 * Downloads required patches for a target host and then for each of its associates, one host at a
 * time, through a fresh PatchServerProxy per host. Each proxy reports back through this object's
 * DownloadPatchListener methods, which turn per-host progress into one overall percentage and
 * re-dispatch it to listeners registered here. Download failures for a host mark its patches
 * unavailable in that host's session data and record the failure on the model, then the loop moves
 * on. The done event reaches listeners only after every host has reported done, and cancel() is
 * checked only between hosts.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchEvent;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.Messagable;
import com.sun.patchpro.model.PatchProModel;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.BundleDownloader;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * GroupPatchDownloader is an object that co-ordinates downloading patches for
 * a target host and its associated hosts.
 */

public class GroupPatchDownloader implements DownloadPatchListener {
    /**
     * Number of hosts in the current run and how many have not yet reported done; downloadPatches
     * resets both and the progress formula reads both.
     */
    private int hostCount = 1;
    private int hostsRemaining = 1;
    /**
     * Replaced with a new Percentage on each progress event rather than updated in place.
     */
    private Percentage progress = new Percentage(0);
    /**
     * Proxy for the host now downloading; replaced for each host, and downloadPatchProgress reads
     * its progress.
     */
    private PatchServerProxy patchServerProxy;
    private BundleDownloader bundleDownloader;
    private Vector listeners;
    private PatchProLog log;
    private PatchProProperties properties;
    private LocalizedMessages msgcat;
    /**
     * Volatile so a cancel() from another thread is seen by the associate loop.
     */
    private volatile boolean cancel = false;
    private ReadOnlyHost targetHost;
    private PatchProModel model;

    public GroupPatchDownloader(PatchProModel model, ReadOnlyHost targetHost) {
	SessionData sessionData;
        sessionData = targetHost.getSessionData();
	properties = sessionData.getProperties();
        log = PatchProLog.getInstance();
        listeners = new Vector();
	this.targetHost = targetHost;
	this.model = model;
	msgcat = new LocalizedMessages(properties.getLocale());
    }

    public synchronized void downloadPatches() throws Exception {

        // The target host counts as one, so a target with 2 associates gives 3.
        hostsRemaining = targetHost.getAssociateCount() + 1;
	hostCount = hostsRemaining;
	cancel = false;


	log.println(this, 7,
		"There are " + hostCount + " hosts.");

	SessionData sessionData = targetHost.getSessionData();
	PatchProProperties properties = sessionData.getProperties();
	PatchList patchesRequired = sessionData.getPatchesRequired();

	boolean needAuthentification =
		properties.getProperty("patchpro.patch.download.authenticate",
			"true").equals("true");

	// The target downloads into its session's latest destination, while associates use a property
	// instead.
	String destination = sessionData.getLatestDownloadDestination().getPath();

	log.println(this, 7,
		"Current patch list is " + patchesRequired);

	// If building the proxy throws, the exception leaves this method before any listener is added
	// or any associate is tried.
	patchServerProxy = new PatchServerProxy(properties);
	bundleDownloader = null;
	try {
	    patchServerProxy.addDownloadPatchListener(this);
	    log.println(this, 7,
		"Calling patchServerProxy.downloadPatches(" +
		patchesRequired + ", " + destination + ", " +
		sessionData + ")");
	    patchServerProxy.downloadPatches(
		patchesRequired, destination, sessionData);
	} catch(DownloadPatchException dpe) {
	    log.printStackTrace(this,
		2, dpe);
	    sessionData.setPatchesUnavailable(patchesRequired,
		msgcat.getMessage("PsUnavailablePatch",
				  "This patch could not be found"));
	    model.setPatchProFailure(dpe);

	} catch(NotSupportedException nse) {
	    log.printStackTrace(this,
		2, nse);
	    sessionData.setPatchesUnavailable(patchesRequired,
		msgcat.getMessage("PsUnavailablePatch",
				  "This patch could not be found"));
	    model.setPatchProFailure(nse);

	} finally {
	    patchServerProxy.removeDownloadPatchListener(this);
	    String d = (String) patchServerProxy.getDownloadDestination();
	    sessionData.setLatestDownloadDestination(new File(d));
	}

	// Null when the provider does not collect exceptions, in which case the session's collection
	// is left untouched.
	Collection associateExceptions = patchServerProxy.getPatchProExceptions();
	if (associateExceptions != null)
		sessionData.setPatchProExceptions(associateExceptions);


	// Cancel is checked only before each associate; a download already running is not interrupted.
	for (Enumeration e = targetHost.getAssociates();
		!cancel && e.hasMoreElements(); ) {
	    ReadOnlyHost associate = (ReadOnlyHost) e.nextElement();

	    sessionData = associate.getSessionData();
	    properties = sessionData.getProperties();
	    patchesRequired = sessionData.getPatchesRequired();
	    needAuthentification =
		properties.getProperty("patchpro.patch.download.authenticate",
			"true").equals("true");
	    // Associates take their destination from their own properties, defaulting to
	    // /var/sadm/spool.
	    destination = properties.getProperty("patchpro.download.directory",
			"/var/sadm/spool");
	    patchServerProxy = new PatchServerProxy(properties);
	    bundleDownloader = null;
	    try {
		patchServerProxy.addDownloadPatchListener(this);

		log.println(this, 7,
			"Hosts remaining: " + hostsRemaining);
		log.println(this, 7,
		    "Calling patchServerProxy.downloadPatches(" +
		    patchesRequired + ", " + destination + ", " +
		    sessionData + ")");
		patchServerProxy.downloadPatches(patchesRequired, destination,
						sessionData);
	    } catch(DownloadPatchException dpe) {
		log.printStackTrace(this,
		    2, dpe);
		sessionData.setPatchesUnavailable(patchesRequired,
		    msgcat.getMessage("PsUnavailablePatch",
				      "This patch could not be found"));
		model.setPatchProFailure(dpe);

	    } catch(NotSupportedException nse) {
		log.printStackTrace(this,
		    2, nse);
		sessionData.setPatchesUnavailable(patchesRequired,
		    msgcat.getMessage("PsUnavailablePatch",
				      "This patch could not be found"));
		model.setPatchProFailure(nse);

	    } finally {
		patchServerProxy.removeDownloadPatchListener(this);
		String d = (String) patchServerProxy.getDownloadDestination();
		sessionData.setLatestDownloadDestination(new File(d));
	    }
	    associateExceptions = patchServerProxy.getPatchProExceptions();
	    if (associateExceptions != null)
		sessionData.setPatchProExceptions(associateExceptions);

	}
    }

    public void cancel() {
	cancel = true;
    }

    public Percentage getStatus() {
	return progress;
    }

    public void addDownloadPatchListener(DownloadPatchListener listener) {
	// Registration locks the vector so concurrent adds and removes do not collide.
	synchronized (listeners) {
	    listeners.addElement(listener);
	}
    }

    public void removeDownloadPatchListener(DownloadPatchListener listener) {
	synchronized (listeners) {
	    listeners.removeElement(listener);
	}
    }

    /**
     * Turns one host's percentage into overall progress; a null event counts as that host being
     * complete.
     */
    public void downloadPatchProgress(DownloadPatchEvent event) {
	int p;

	if (event == null) {
	    p = 100;
	} else if (patchServerProxy != null) {
	    p =  patchServerProxy.getProgress().getPercentage();
	} else if (bundleDownloader != null) {
	    BundleDownloader bd = (BundleDownloader) event.getSource();
	    p =  bd.getStatus().getPercentage();
	} else {
	    p = 100;
	}

	// overall progress: completed hosts plus the current host's share
	synchronized(progress) {
	    // Each finished host adds a full 100 and the current host adds p, averaged over all hosts:
	    // with 3 hosts, 2 remaining and p 50, (100 + 50) / 3 gives 50.
	    progress = new Percentage((int) ((100.0 * (hostCount - hostsRemaining) + p) / hostCount));
	}

	System.out.println(progress);

	// Listeners see this object as source; a non-null event's error message is carried across.
	if (event == null) {
	    dispatchProgressEvent(new DownloadPatchEvent(this));
	} else {
	    dispatchProgressEvent(
	    new DownloadPatchEvent(this, event.getErrorMessage()));
	}
    }

    public void downloadPatchDone(DownloadPatchEvent event) {
	// Each host's done call lowers the count, so listeners get one done event only when the last
	// host finishes.
	if (--hostsRemaining == 0) {
	    dispatchDoneEvent(new DownloadPatchEvent(this));
	}
    }

    public void downloadPatchFailed(DownloadPatchEvent event) {
	// The provider's event is passed on unchanged, so its source is not this object.
	dispatchFailedEvent(event);
    }

    private void dispatchProgressEvent(DownloadPatchEvent event) {
	for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
	    DownloadPatchListener listener = (DownloadPatchListener) e.nextElement();
	    listener.downloadPatchProgress(event);
	}
    }

    private void dispatchDoneEvent(DownloadPatchEvent event) {
	for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
	    DownloadPatchListener listener = (DownloadPatchListener) e.nextElement();
	    listener.downloadPatchDone(event);
	}
    }

    private void dispatchFailedEvent(DownloadPatchEvent event) {
	for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
	    DownloadPatchListener listener = (DownloadPatchListener) e.nextElement();
	    listener.downloadPatchFailed(event);
	}
    }
}
