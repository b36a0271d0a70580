/*
 * Installs the selected patches of a list on a host, each through the manipulator that its
 * contents supply. initialize must run before install, because install reads the properties and
 * writes every outcome into the session taken there. For each patch, install gathers the hardware
 * of its realizations and asks for a strategy, then installs, defers, sequesters or records a
 * refusal; failures are logged, recorded and sent to the listeners. The installer reports back
 * through the ManipulatorListener methods: progress updates the overall percentage, and a failure
 * is held in a field that the private install rethrows once run returns.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.manipulators.Installable;
import com.sun.patchpro.manipulators.InstallerEvent;
import com.sun.patchpro.manipulators.Manipulable;
import com.sun.patchpro.manipulators.ManipulatorEvent;
import com.sun.patchpro.manipulators.ManipulatorListener;
import com.sun.patchpro.manipulators.NoSuchImageException;
import com.sun.patchpro.manipulators.PatchInstallFailedException;
import com.sun.patchpro.manipulators.RemoverEvent;
import com.sun.patchpro.manipulators.VerifierEvent;
import com.sun.patchpro.model.BackoutDirectoryAccessException;
import com.sun.patchpro.model.InstallPatchEvent;
import com.sun.patchpro.model.InstallPatchListener;
import com.sun.patchpro.model.InsufficientFileSystemSpaceException;
import com.sun.patchpro.model.NonRootUserException;
import com.sun.patchpro.model.PatchInstallException;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.SequesterDirectoryAccessException;
import com.sun.patchpro.model.SunOSPkgaddAccessException;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.SignatureValidationUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Installs the selected patches of a list on one host, one after the other. The manipulator of
 * each patch decides under the install policy whether it is installed (1), deferred (2),
 * sequestered (3) or refused (4); the outcome goes to the SessionData of that host.
 * The policy is the interactive one (<code>patchpro.install.types</code>) when the model runs
 * interactively, else the patch service's (<code>patchpro.patch.install.patchtype</code>).
 */
public class PatchBundleInstaller implements ManipulatorListener {

    /**
     * Notified through a clone by dispatch.
     */
    private Vector listeners = new Vector();
    private PatchProLog log = PatchProLog.getInstance();
    private PatchProProperties properties;
    private SessionData sessionData;
    private Percentage progress = new Percentage(0);
    /**
     * The divisor of overall progress, kept at least 1 so that an empty list never divides by
     * zero.
     */
    private int patchCount = 1;
    /**
     * Also install's loop index, so setProgress, when called from installer events during a patch,
     * knows how many entries came before it.
     */
    private int patchesDone = 0;
    /**
     * Set by manipulatorFailed(InstallerEvent) during installer.run and cleared before each run,
     * so one patch's failure never carries over to the next.
     */
    private PatchInstallFailedException failure;

    /**
     * Takes the session of the host the patches go to.
     */
    public void initialize(Host host) {
	sessionData = host.getSessionData();
	properties = sessionData.getProperties();
    }

    /**
     * Installs the selected patches of the list on the host.
     */
    public void install(Host host, PatchList patches, File installDirectory,
			File backoutDirectory, PatchPro model) throws PatchProException {
	install(host, null, patches, installDirectory, backoutDirectory, model);
    }

    /**
     * Installs the selected patches of the list on the associate of the primary host, or on the
     * primary host when the associate is null.
     */
    public void install(Host primary, Host associate, PatchList patches, File installDirectory,
			File backoutDirectory, PatchPro model) throws PatchProException {
	// Stays null when install authentication is off; the same value goes to every manipulator.
	SignatureValidationUtil verifier = null;
	if (properties.installAuthenticationRequired()) {
	    try {
		verifier = SignatureValidationUtil.getValidationUtility(properties, null);
	    } catch (NoKeystorePresentException e) {
		// its message is the key of its text
		throw new PatchProException(new LocalizedMessages(properties.getLocale()).getMessage(e.getMessage(), e.getMessage()), e);
	    }
	}
	// an empty setting leaves the backout data where the installer keeps it by default
	if (backoutDirectory != null && backoutDirectory.getPath().length() == 0)
	    backoutDirectory = null;

	// Counts every entry, selected or not, so each takes an equal share: with 4 entries, finishing
	// the one at index 2 gives (2*100+100)/4 = 75%, even if index 1 was skipped.
	patchCount = Math.max(patches.size(), 1);
	for (patchesDone = 0; patchesDone < patches.size(); patchesDone++) {
	    if (!patches.getSelectionStatus(patchesDone))
		continue;
	    Patch patch = patches.getPatchAt(patchesDone);
	    // the patch is aimed at the hardware of the realizations it was found for
	    Vector hardware = new Vector();
	    // Collects every hardware component of every realization, duplicates included.
	    for (Enumeration r = ((IPatch) patch).getRealizations(); r.hasMoreElements(); )
		for (Enumeration h = ((Realization) r.nextElement()).getHardwareComponents(); h.hasMoreElements(); )
		    hardware.addElement(h.nextElement());
	    try {
		Manipulable manipulator = patch.getPatchContents().getManipulator(installDirectory,
		    primary, associate, hardware.elements(), verifier);
		// Any value other than 1, 2 or 3 counts as a refusal in the branches below.
		int strategy = manipulator.getStrategy(model.isInteractive());
		if (strategy == 1) {
		    // Throws the failure the installer reported, which the PatchInstallFailedException
		    // catch below records.
		    install(manipulator, patch, backoutDirectory);
		} else if (strategy == 2 || strategy == 3) {
		    try {
			if (strategy == 2) {
			    manipulator.defer();
			    sessionData.addPatchDeferred(patch);
			} else {
			    manipulator.sequester();
			    sessionData.addPatchSequestered(patch);
			}
		    } catch (IOException e) {
			// defer() moves the image into the sequester directory too
			failed(patch, e.getMessage(), new SequesterDirectoryAccessException("SequesterDirectoryAccessException",
			    SequesterDirectoryAccessException.MESSAGE, SequesterDirectoryAccessException.REMEDY, 1));
		    }
		} else {
		    sessionData.addPatchWithBadProperties(patch, "The install policy does not allow this patch.");
		}
	    } catch (NoSuchImageException e) {
		// not downloaded: the download has reported it as unavailable
		log.println(this, 4, "No image of " + patch.getPatchID().getPatchID() + " in " + installDirectory);
	    } catch (PatchInstallFailedException e) {
		// The installer's reason code selects the specific model exception.
		failed(patch, e.getMessage(), exceptionFor(e.getReasonCode()));
	    } catch (Exception e) {
		// Any other exception is recorded as the generic PatchInstallException.
		failed(patch, e.getMessage(), exceptionFor(PatchInstallFailedException.NO_REASON_CODE));
	    }
	    // Runs after every selected patch whatever its outcome, moving progress to the end of that
	    // patch's share.
	    setProgress(100);
	}
	progress = new Percentage(100);
	// The done event is sent once even when every patch failed; each failure was already reported
	// on its own.
	dispatch(new InstallPatchEvent(this), 1);
    }

    /**
     * Runs the installer of the patch and records the outcome.
     */
    private void install(Manipulable manipulator, Patch patch, File backoutDirectory) throws IOException {
	Installable installer = manipulator.getInstaller();
	installer.setBackoutDirectory(backoutDirectory);
	// Cleared before the listener is added, so only this run's failure counts; the finally block
	// removes the listener even if run throws.
	failure = null;
	installer.addListener(this);
	try {
	    installer.run();
	} finally {
	    installer.removeListener(this);
	}
	// A failure that run throws propagates directly; one reported only through the event is
	// rethrown here.
	if (failure == null)
	    sessionData.addPatchInstalled(patch);
	else
	    throw failure;
    }

    private void failed(Patch patch, String detail, PatchProException e) {
	log.println(this, 3, "Patch " + patch.getPatchID().getPatchID() + " was not installed: " + detail);
	// Records the patch both as failing, with its detail, and through the model exception, then
	// sends a failure event that reads "<patch id>: <localized message>".
	sessionData.addPatchFailingInstall(patch, detail);
	sessionData.addPatchProException(e);
	dispatch(new InstallPatchEvent(this, patch.getPatchID().getPatchID() + ": " + e.getLocalizedMessage()), 2);
    }

    /**
     * The model's exception for a reason code of the installer.
     */
    static PatchProException exceptionFor(int reasonCode) {
	switch (reasonCode) {
	case PatchInstallFailedException.PATCHADD_NON_ROOT_UID:
	    return new NonRootUserException("NonRootUserException",
		NonRootUserException.MESSAGE, NonRootUserException.REMEDY, reasonCode);
	case PatchInstallFailedException.PATCHADD_SAVES_FILES_FAILED:
	    return new BackoutDirectoryAccessException("BackoutDirectoryAccessException",
		BackoutDirectoryAccessException.MESSAGE, BackoutDirectoryAccessException.REMEDY, reasonCode);
	case PatchInstallFailedException.PATCHADD_PKGADD_NOT_FOUND:
	    return new SunOSPkgaddAccessException("SunOSPkgaddAccessException",
		SunOSPkgaddAccessException.MESSAGE, SunOSPkgaddAccessException.REMEDY, reasonCode);
	case PatchInstallFailedException.PATCHADD_NOT_ENOUGH_SPACE:
	    return new InsufficientFileSystemSpaceException("InsufficientFileSystemSpaceException",
		InsufficientFileSystemSpaceException.MESSAGE, InsufficientFileSystemSpaceException.REMEDY, reasonCode);
	// Also covers NO_REASON_CODE and any code not listed above.
	default:
	    return new PatchInstallException("PatchInstallException",
		PatchInstallException.MESSAGE, PatchInstallException.REMEDY, reasonCode);
	}
    }

    /**
     * @return the part of the list done, the current patch's own progress included
     */
    public Percentage installProgress() {
	return progress;
    }

    public void addListener(InstallPatchListener listener) {
	listeners.addElement(listener);
    }

    public void removeListener(InstallPatchListener listener) {
	listeners.removeElement(listener);
    }

    private void setProgress(int patchPercent) {
	// For example, the entry at index 2 of 4 at 40% gives (200+40)/4 = 60%; the result is capped
	// at 100.
	progress = new Percentage(Math.min(100, (patchesDone * 100 + patchPercent) / patchCount));
	dispatch(new InstallPatchEvent(this, "Installing updates"), 0);
    }

    /**
     * Tells the listeners: 0 progress, 1 done, 2 failed.
     */
    private void dispatch(InstallPatchEvent event, int kind) {
	// Iterates over a snapshot, so listeners may change the list while being notified.
	for (Enumeration e = ((Vector) listeners.clone()).elements(); e.hasMoreElements();) {
	    InstallPatchListener l = (InstallPatchListener) e.nextElement();
	    if (kind == 0)
		l.installPatchProgress(event);
	    else if (kind == 1)
		l.installPatchDone(event);
	    else
		l.installPatchFailed(event);
	}
    }

    /*
     * the installer's events
     */

    public void manipulatorProgress(ManipulatorEvent e) {
	// The event's source must be the Installable; its percentage becomes the current patch's
	// share.
	setProgress(((Installable) e.getSource()).getProgress().getPercentage());
    }

    public void manipulatorDone(ManipulatorEvent e) {
    }

    public void manipulatorFailed(ManipulatorEvent e) {
    }

    /**
     * The source of the event is the installer's exception.
     */
    public void manipulatorFailed(InstallerEvent e) {
	// Keeps the installer's own exception so that its reason code reaches exceptionFor; otherwise
	// a new one is built from the event's error message.
	failure = (e.getSource() instanceof PatchInstallFailedException)
	    ? (PatchInstallFailedException) e.getSource()
	    : new PatchInstallFailedException(e.getErrorMessage());
    }

    public void manipulatorFailed(VerifierEvent e) {
    }

    public void manipulatorFailed(RemoverEvent e) {
    }
}
